/*
 * Wraps an SSLSocketFactory so that every socket it creates passes through enableProtocols, while
 * cipher suite queries go straight to the delegate. enableProtocols reads a socket's enabled and
 * supported protocol lists. When a socket supports PREFERRED_PROTOCOL but does not have it
 * enabled, the enabled list is replaced with PROTOCOLS_TO_ENABLE. The wrapped delegate is public
 * and final, so callers can reach it, but it cannot be replaced.
 */
package com.dalveren.shpssdk.network.https;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.DeviceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactoryWrapper extends SSLSocketFactory {

    private static final String PREFERRED_PROTOCOL = XorHexCodec.decodeXor("233B2603445944", "wwuuuwvwu");
    /**
     * A one-element array, so when it is applied every other protocol is disabled on that socket.
     */
    private static final String[] PROTOCOLS_TO_ENABLE = {XorHexCodec.decodeXor("233A2401445944", "wvwwuwvvv")};

    public final SSLSocketFactory delegate;

    public SslSocketFactoryWrapper(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return enableProtocols(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i2) throws IOException {
        return enableProtocols(delegate.createSocket(s, i, inetAddress, i2));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return enableProtocols(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        return enableProtocols(delegate.createSocket(inetAddress, i, inetAddress2, i2));
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        // Layers TLS over an existing socket; the host, port and autoClose flag pass through
        // unchanged.
        return enableProtocols(delegate.createSocket(socket, s, i, b));
    }

    // enables the preferred protocol when the socket supports it but does not have it enabled yet
    private Socket enableProtocols(Socket socket) {
        // Sockets that are not SSLSockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] enabledProtocols = sslSocket.getEnabledProtocols();
            // A null or empty enabled list counts as lacking the preferred protocol.
            if (enabledProtocols == null || enabledProtocols.length <= 0 || !DeviceInfo.toList(enabledProtocols).contains(PREFERRED_PROTOCOL)) {
                String[] supportedProtocols = sslSocket.getSupportedProtocols();
                // Acts only when the supported list is non-empty and contains the preferred
                // protocol; otherwise the socket keeps its current protocols.
                if (!(supportedProtocols == null || supportedProtocols.length <= 0 || !DeviceInfo.toList(supportedProtocols).contains(PREFERRED_PROTOCOL))) {
                    sslSocket.setEnabledProtocols(PROTOCOLS_TO_ENABLE);
                }
            }
        }
        return socket;
    }
}
