/*
 * Sends one request over an HttpsURLConnection and turns the reply into a ResponseData.
 * openConnection must run first: it stores the cast connection, installs the NetworkClient's
 * socket factory, and sets the method, timeouts and three fixed headers, one carrying the request
 * tag. When the request's flag is on, it also installs a hostname verifier. writeRequest then
 * sends the body through writeBody, and deliverResponse or getResponse reads the status, headers
 * and length. disconnect and traceRequest release the connection and the inherited output stream
 * and url, and the prepare, finish and cancel hooks do nothing.
 */
package com.dalveren.shpssdk.network.https;

import com.dalveren.shpssdk.network.NetworkClient;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.upload.task.Callback2;
import com.dalveren.shpssdk.upload.task.ProgressListener;
import app.files.IoUtils;
import com.dalveren.shpssdk.upload.writer.MultipartPart;
import com.dalveren.shpssdk.net.http.Request2;
import com.dalveren.shpssdk.codec.XorHexCodec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsUrlConnectionImpl extends BaseHttpConnection {

    /**
     * Passed to the body writer for progress; stays null when the two-argument constructor is
     * used.
     */
    private ProgressListener progressListener;
    private HttpsURLConnection connection;

    public HttpsUrlConnectionImpl(NetworkClient client, Request2 request) {
        super(client, request);
    }

    public HttpsUrlConnectionImpl(
            NetworkClient client,
            Request2 request,
            ProgressListener listener) {
        super(client, request);
        progressListener = listener;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void openConnection(URLConnection connection, String method) throws ProtocolException {
        // The cast throws ClassCastException for a non-HTTPS connection. Every later method reads
        // this field, so openConnection has to run before any of them.
        this.connection = (HttpsURLConnection) connection;
        // The socket factory decides trust, client keys and enabled protocols for this connection.
        // It must be set before the connection opens, or the handshake uses the default factory.
        this.connection.setSSLSocketFactory(client.getSocketFactory());
        this.connection.setRequestMethod(method);
        this.connection.setUseCaches(true);
        this.connection.setConnectTimeout(request.getTimeout());
        // No streaming mode is set here, so HttpsURLConnection buffers the whole body in memory to
        // work out its length before sending.
        this.connection.setReadTimeout(request.getTimeout());
        this.connection.setRequestProperty(XorHexCodec.decodeXor("3616141007035A3914191202141012", "wuwuwwwuu"), XorHexCodec.decodeXor("0C1F5A3639", "vwwuwuvwu"));
        this.connection.setRequestProperty(XorHexCodec.decodeXor("351E1607061301", "vvwuuvuuu"), request.getTag());
        this.connection.setRequestProperty(XorHexCodec.decodeXor("341A191B1215011F1A19", "wuwuwvuvu"), XorHexCodec.decodeXor("3D12100658361A1C0313", "vwuvuwvuu"));
        // When the flag is off, the connection keeps whatever hostname verifier it already had.
        if (request.isEnabled()) {
            this.connection.setHostnameVerifier(
                    (hostname, session) -> HttpsUrlConnectionImpl.allowAllHostnames(hostname, session));
        }
    }

    /**
     * Returns the platform default verifier's verdict for this host and session, so the installed
     * verifier makes no decision of its own.
     */
    private static boolean allowAllHostnames(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    public void writeBody() throws IOException {
        connection.setDoOutput(true);
        // The header must be set before getOutputStream opens the connection, because properties
        // are fixed after that.
        connection.setRequestProperty(XorHexCodec.decodeXor("351A1801131B0258210F0513", "vuvuvuvuu"), resolveContentType(request.getContentType()));
        output = new DataOutputStream(connection.getOutputStream());

        MultipartPart body = request.getBody();
        // With a null body the stream is still opened, so an empty body is sent.
        if (body != null) {
            body.setOutput(output);
            body.writeTo(progressListener);
        }
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void deliverResponse(Callback2 callback) throws IOException {
        // A failure while reading headers is printed and swallowed; headerMap stays null and the
        // response is still built.
        Map<String, List<String>> headerMap = null;
        try {
            headerMap = connection.getHeaderFields();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // An IOException from getResponseCode propagates to the caller, and the callback is never
        // invoked.
        callback.onResponse(new ResponseData(
                connection.getResponseCode(),
                url,
                headerMap,
                request.getTag(),
                connection.getContentLength()));
    }

    @Override
    public void writeRequest() throws IOException {
        writeBody();
    }

    @Override
    public void traceRequest() {
        // Hands the inherited output stream and url to IoUtils.closeAll together.
        IoUtils.closeAll(output, url);
    }

    @Override
    public ResponseData getResponse() throws IOException {
        // Same steps as deliverResponse, but the ResponseData is returned instead of passed to a
        // callback.
        Map<String, List<String>> headerMap = null;
        try {
            headerMap = connection.getHeaderFields();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return new ResponseData(
                connection.getResponseCode(),
                url,
                headerMap,
                request.getTag(),
                connection.getContentLength());
    }
}
