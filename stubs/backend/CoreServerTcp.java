package backend;

import com.dalveren.protocol.action.BizChatRecvData;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.action.Notification;
import com.dalveren.protocol.action.ResponseCommon;
import com.dalveren.protocol.coreserver.protocol.MessageHeader;
import com.dalveren.protocol.coreserver.protocol.MessageType;
import com.squareup.wire.Wire;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The core server's TCP endpoint of the driver server stand-in (DriverServer.core), on loopback.
 * Frames both ways are the app's own: little-endian length of the rest, one command byte (188),
 * little-endian header length, a MessageHeader, little-endian body length, the body. Each request
 * is kept in {@link #received} and answered with a ResponseCommon for its request id (tag 1 of
 * every request) under the same command; {@link #notify} sends a Notification frame to every
 * open connection.
 */
public final class CoreServerTcp implements AutoCloseable {

    /** One frame the server read. */
    public static final class Frame {
        public final MessageHeader header;
        public final byte[] body;

        Frame(MessageHeader header, byte[] body) {
            this.header = header;
            this.body = body;
        }
    }

    private static final int FRAME_COMMAND = 188;
    /** The app's ConnectedProcessor command. */
    private static final int CONNECTED_COMMAND = 235;

    public final List<Frame> received = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final Wire wire = new Wire();
    /** Chat messages sent here, and the answers to chat commands. */
    public final ChatStore chat = new ChatStore();
    /** Login's long commands (client stats, tob-token login). */
    public final CoreLogin login = new CoreLogin();
    private final AtomicLong notificationId = new AtomicLong(5000);
    private ServerSocket serverSocket;
    /** Why the last connection ended. */
    public volatile Exception lastError;

    public synchronized CoreServerTcp start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "core-server-stub");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** host:port, the form of the remote config's core_server_config servers[].url. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public int openConnections() {
        return connections.size();
    }

    /** Closes every open connection, as the server does when it drops its clients. */
    public void dropConnections() {
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends a notification with the given code, task name and custom data; returns the connections reached. */
    public int notify(int noticode, String taskName, String customData) {
        return notify(new Notification.Builder()
                .noticode(noticode)
                .task_name(taskName)
                .custom_data(customData));
    }

    /**
     * Sends the notification being built (its other fields as the caller set them: push title and
     * content, action category …) with the next id and the current time, as {@link #notify(int, String, String)}.
     */
    public int notify(Notification.Builder builder) {
        Notification n = builder
                .id(notificationId.incrementAndGet())
                .ctime((int) (System.currentTimeMillis() / 1000))
                .build();
        MessageHeader header = new MessageHeader.Builder()
                .cmd(Command.CMD_NOTIFICATION.getValue())
                .message_type(MessageType.MESSAGE_TYPE_NOTIFICATION.getValue())
                .build();
        byte[] frame = frame(header, n.toByteArray());
        int sent = 0;
        for (Socket s : connections) {
            if (write(s, frame)) sent++;
        }
        return sent;
    }

    /**
     * Sends the server's connected notice (command 235, no body) to every open connection, as the
     * server tells a client its link is ready. Returns the connections reached.
     */
    public int connected() {
        MessageHeader header = new MessageHeader.Builder()
                .cmd(CONNECTED_COMMAND)
                .message_type(MessageType.MESSAGE_TYPE_NOTIFICATION.getValue())
                .build();
        byte[] frame = frame(header, new byte[0]);
        int sent = 0;
        for (Socket s : connections) {
            if (write(s, frame)) sent++;
        }
        return sent;
    }

    /**
     * Delivers a chat message sent to the driver (kept in {@link #chat} like a sent one) to every open
     * connection, as the chat service pushes it: an extended-service frame of service 2, message 13
     * (chat arrived) whose body is a BizChatRecvData. Returns the connections reached.
     */
    public int deliverChat(ChatMsg msg) {
        if (msg.msgid != null) chat.messages.put(msg.msgid, msg);
        MessageHeader header = new MessageHeader.Builder()
                .extended_service(true)
                .service_id(2)
                .cmd(13)
                .message_type(MessageType.MESSAGE_TYPE_NOTIFICATION.getValue())
                .build();
        byte[] frame = frame(header, new BizChatRecvData.Builder().chat_msg(msg).build().toByteArray());
        int sent = 0;
        for (Socket s : connections) {
            if (write(s, frame)) sent++;
        }
        return sent;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                connections.add(s);
                Thread t = new Thread(() -> serve(s), "core-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int total = readLength(in);
                if (total < 9) throw new IOException("short frame: " + total);
                byte[] rest = new byte[total];
                in.readFully(rest);
                int headerLength = le(rest, 1);
                MessageHeader header = wire.parseFrom(rest, 5, headerLength, MessageHeader.class);
                int bodyLength = le(rest, 5 + headerLength);
                byte[] body = new byte[bodyLength];
                System.arraycopy(rest, 9 + headerLength, body, 0, bodyLength);
                received.add(new Frame(header, body));
                answer(s, header, body);
            }
        } catch (IOException | RuntimeException e) {
            // connection closed or broken, or a frame that is no core-server frame
            lastError = e;
        } finally {
            connections.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(Socket s, MessageHeader request, byte[] body) throws IOException {
        // Chat ready carries its request id in field 5; every other request in field 1.
        boolean chatReady = !Boolean.TRUE.equals(request.extended_service) && request.cmd != null
                && request.cmd == Command.CMD_CHAT_READY.getValue();
        String requestId = requestId(body, chatReady ? 5 : 1);
        if (requestId == null) return;
        byte[] reply = login.answer(wire, request, body);
        if (reply == null) reply = chat.answer(wire, request.cmd == null ? -1 : request.cmd, body);
        if (reply == null) reply = new ResponseCommon.Builder()
                .requestid(requestId)
                .errcode(Errcode.OK.getValue())
                .build()
                .toByteArray();
        MessageHeader header = new MessageHeader.Builder()
                .cmd(request.cmd)
                .extended_service(request.extended_service)
                .service_id(request.service_id)
                .message_type(MessageType.MESSAGE_TYPE_RESPONSE.getValue())
                .build();
        write(s, frame(header, reply));
    }

    /** The string field [field] of a request body, its requestid; null when it has none. */
    private static String requestId(byte[] body, int field) {
        int[] pos = {0};
        while (pos[0] < body.length) {
            long tag = varint(body, pos);
            int type = (int) (tag & 7);
            if (type == 0) {
                varint(body, pos);
            } else if (type == 1 || type == 5) {
                pos[0] += type == 1 ? 8 : 4;
            } else if (type == 2) {
                int length = (int) varint(body, pos);
                if (tag >>> 3 == field) return new String(body, pos[0], length, java.nio.charset.StandardCharsets.UTF_8);
                pos[0] += length;
            } else {
                return null;
            }
        }
        return null;
    }

    private static long varint(byte[] b, int[] pos) {
        long v = 0;
        for (int shift = 0; pos[0] < b.length; shift += 7) {
            byte x = b[pos[0]++];
            v |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) break;
        }
        return v;
    }

    private static byte[] frame(MessageHeader header, byte[] body) {
        byte[] h = header.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLe(out, 1 + 4 + h.length + 4 + body.length);
        out.write(FRAME_COMMAND);
        writeLe(out, h.length);
        out.write(h, 0, h.length);
        writeLe(out, body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static boolean write(Socket s, byte[] frame) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int readLength(InputStream in) throws IOException {
        byte[] b = new byte[4];
        new DataInputStream(in).readFully(b);
        return le(b, 0);
    }

    private static int le(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static void writeLe(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    @Override
    public void close() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
