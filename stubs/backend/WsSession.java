package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Server side of one push-channel WebSocket (RFC 6455) for the {@link DriverServer} stand-in:
 * the upgrade handshake, text/ping/close frames from the client (masked), unmasked frames back.
 */
final class WsSession {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final DriverServer server;
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private volatile boolean closed;

    WsSession(DriverServer server, Socket socket, InputStream in, OutputStream out) {
        this.server = server;
        this.socket = socket;
        this.in = in;
        this.out = out;
    }

    boolean handshake(DriverServer.Request req) throws IOException {
        String key = req.header("sec-websocket-key");
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return false;
        }
        Object required = server.state.get("ws.requiredToken");
        if (required != null && !String.valueOf(required).equals(req.header("authorization"))) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return false;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        String resp = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n";
        synchronized (out) {
            out.write(resp.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        return true;
    }

    void readLoop() {
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (!closed) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0f;
                boolean masked = (b1 & 0x80) != 0;
                long len = b1 & 0x7f;
                if (len == 126) len = ((in.read() & 0xff) << 8) | (in.read() & 0xff);
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | (in.read() & 0xff);
                }
                byte[] mask = masked ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) len);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                switch (opcode) {
                    case 0x0: // continuation
                    case 0x1: // text
                        message.write(payload);
                        if (fin) {
                            server.onSocketText(this, message.toString(StandardCharsets.UTF_8));
                            message.reset();
                        }
                        break;
                    case 0x8: // close: answer with the same code
                        int code = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1000;
                        close(code, "");
                        return;
                    case 0x9: // ping -> pong
                        frame(0xA, payload);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException ignored) {
            // connection dropped
        } finally {
            closed = true;
            server.onSocketClosed(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    void sendText(String text) {
        try {
            frame(0x1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            closed = true;
        }
    }

    void close(int code, String reason) {
        if (closed) return;
        byte[] r = reason.getBytes(StandardCharsets.UTF_8);
        byte[] p = new byte[2 + r.length];
        p[0] = (byte) (code >> 8);
        p[1] = (byte) code;
        System.arraycopy(r, 0, p, 2, r.length);
        try {
            frame(0x8, p);
        } catch (IOException ignored) {
        }
        closed = true;
        server.onSocketClosed(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void frame(int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i)));
        }
        f.write(payload);
        synchronized (out) {
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
