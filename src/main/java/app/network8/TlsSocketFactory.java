/*
 * Every socket-creating overload follows the same path: the delegate builds the socket, and then,
 * only when the result is an SSLSocket, the cached protocol list is applied to it. That list is
 * computed once when the class loads, by probing a throwaway socket from the platform default
 * factory, and it is shared statically by all instances. Any non-SSL socket the delegate returns
 * is passed through untouched.
 */
package app.network8;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/*
    Wraps another SSLSocketFactory and enables only the supported protocols
    that are not SSL on every socket it creates.
* */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Performs the actual socket creation for every overload; it is public and can be reassigned
     * after construction.
     */
    public SSLSocketFactory delegate;

    /**
     * Both arrays are static, so every TlsSocketFactory instance shares the same protocol list and
     * cipher-suite value.
     */
    public static String[] cipherSuites=null;
    public static String  enabledProtocols[]=null;

    static {
        // Runs once per class load. If anything throws, enabledProtocols stays null and
        // enableProtocols becomes a no-op.
        SSLSocket sock = null;
        try {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            sock = (SSLSocket) factory.createSocket();
            if(sock != null) {
                String[] enablesProtocols = sock.getSupportedProtocols();
                List<String> properProtocols = new LinkedList<>();
                // The match is case-insensitive and applies to the whole name. For example,
                // supported ["SSLv3", "TLSv1.2", "TLSv1.3"] leaves ["TLSv1.2", "TLSv1.3"].
                for(String protocol : enablesProtocols) {
                    // Avoid to use SSLv* protocols
                    if(protocol.toUpperCase().contains("SSL")) continue;
                    properProtocols.add(protocol);
                }
                enabledProtocols = properProtocols.toArray(new String[properProtocols.size()]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The probe socket is only used to read the protocol list, so it is closed either way,
            // and a failure to close is ignored.
            try{
                if(sock != null) sock.close();
            } catch (Exception e){}
        }
    }

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces the socket's enabled set with the cached list, and so also switches on any filtered
     * protocol the delegate had disabled.
     */
    public final void enableProtocols(SSLSocket socket) {
        if (enabledProtocols != null) {
            socket.setEnabledProtocols(enabledProtocols);
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The protocol restriction is applied after the delegate returns, so it holds no matter
        // how the delegate configured the socket.
        Socket resultSocket = delegate.createSocket(s, host, port, autoClose);
        if(resultSocket instanceof  SSLSocket) enableProtocols((SSLSocket)resultSocket);
        return resultSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket resultSocket = delegate.createSocket(host, port);
        if(resultSocket instanceof  SSLSocket) enableProtocols((SSLSocket)resultSocket);
        return resultSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        Socket resultSocket = delegate.createSocket(host, port, localAddress, localPort);
        if(resultSocket instanceof  SSLSocket) enableProtocols((SSLSocket)resultSocket);
        return resultSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket resultSocket = delegate.createSocket(host, port);
        if(resultSocket instanceof  SSLSocket) enableProtocols((SSLSocket)resultSocket);
        return resultSocket;

    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket resultSocket = delegate.createSocket(address, port, localAddress, localPort);
        if(resultSocket instanceof  SSLSocket) enableProtocols((SSLSocket)resultSocket);
        return resultSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {

        // Returns the shared static array directly, without asking the delegate;
        // getSupportedCipherSuites returns the same reference.
        return cipherSuites;

    }


    @Override
    public String[] getSupportedCipherSuites() {

        return cipherSuites;


    }
}
