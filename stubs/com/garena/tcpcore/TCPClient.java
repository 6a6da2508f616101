// Replacement for the TCP core library's connection (com.garena.tcpcore, not served): one socket
// to host:port (TLS when asked), a reader thread that hands the stream to the app's frame reader
// until it fails, and synchronized writes of whole frames. The framing is the app's own
// (app.network.logging.PacketReader / CommandPacket).
package com.garena.tcpcore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public final class TCPClient {

    public interface Listener {
        /** Reads and handles one frame; an exception ends the connection. */
        void readFrame(InputStream in) throws Exception;

        void onConnected();

        void onDisconnected(Throwable cause);
    }

    private final Listener listener;
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean closing;

    public TCPClient(Listener listener) {
        this.listener = listener;
    }

    /** Connects (blocking up to timeoutMs) and starts the reader thread. */
    public void connect(String host, int port, boolean ssl, int timeoutMs) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeoutMs);
        if (ssl) {
            s = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, port, true);
        }
        s.setTcpNoDelay(true);
        s.setKeepAlive(true);
        socket = s;
        out = s.getOutputStream();
        closing = false;
        final Socket reading = s;
        Thread reader = new Thread(() -> readLoop(reading), "tcpcore-reader");
        reader.setDaemon(true);
        listener.onConnected();
        reader.start();
    }

    private void readLoop(Socket s) {
        Throwable cause = null;
        try {
            InputStream in = s.getInputStream();
            while (!s.isClosed()) {
                listener.readFrame(in);
            }
        } catch (Throwable t) {
            cause = t;
        }
        boolean wasCurrent = socket == s;
        closeQuietly(s);
        if (wasCurrent) {
            socket = null;
            out = null;
            listener.onDisconnected(closing ? null : cause);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void send(byte[] frame) throws IOException {
        OutputStream o = out;
        if (o == null) {
            throw new IOException("not connected");
        }
        synchronized (this) {
            o.write(frame);
            o.flush();
        }
    }

    public void close() {
        closing = true;
        Socket s = socket;
        if (s != null) {
            closeQuietly(s);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
