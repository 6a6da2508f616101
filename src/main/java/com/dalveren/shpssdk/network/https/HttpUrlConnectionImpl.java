/*
 * Sends one request over a plain HttpURLConnection and turns the reply into a ResponseData.
 * openConnection must run first: it stores the cast connection and sets the method, timeouts,
 * 1024-byte chunked streaming and three fixed headers, one of which carries the request tag.
 * writeRequest then sends the body through writeBody. Afterwards deliverResponse or getResponse
 * reads the status, headers and length, and disconnect and traceRequest release the connection and
 * the inherited output stream and url. The prepare, finish and cancel hooks do nothing.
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
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpUrlConnectionImpl extends BaseHttpConnection {

    private HttpURLConnection connection;
    /**
     * Passed to the body writer for progress; stays null when the two-argument constructor is
     * used.
     */
    private ProgressListener progressListener;

    public HttpUrlConnectionImpl(NetworkClient client, Request2 request) {
        super(client, request);
    }

    public HttpUrlConnectionImpl(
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
        // The cast throws ClassCastException for any other connection type. Every later method
        // reads this field, so each of them needs openConnection to have run first.
        this.connection = (HttpURLConnection) connection;
        this.connection.setRequestMethod(method);
        this.connection.setUseCaches(true);
        // The same request timeout is used for both connecting and each read; zero means no limit
        // for HttpURLConnection.
        this.connection.setConnectTimeout(request.getTimeout());
        this.connection.setReadTimeout(request.getTimeout());
        // Chunked mode sends the body in 1024-byte chunks without knowing its total length, so the
        // body is not buffered in memory first; it has to be set before the connection opens.
        this.connection.setChunkedStreamingMode(1024);
        this.connection.setRequestProperty(XorHexCodec.decodeXor("341414130503583B141B1002171212", "uwwvuwuwu"), XorHexCodec.decodeXor("0D1F5A3638", "wwwuvvuww"));
        this.connection.setRequestProperty(XorHexCodec.decodeXor("351F1605051001", "vwwwvuuwu"), request.getTag());
        this.connection.setRequestProperty(XorHexCodec.decodeXor("3518181B1216021F1A18", "vwvuwuvvu"), XorHexCodec.decodeXor("3D1012055A371B1E0113", "vuwuwvwww"));
    }

    @Override
    public void writeBody() throws IOException {
        connection.setDoOutput(true);
        // The content type header is set before getOutputStream, because request properties can no
        // longer change once that call opens the connection.
        connection.setRequestProperty(XorHexCodec.decodeXor("361A1902131B035B210C0512", "uuwvvuwvu"), resolveContentType(request.getContentType()));
        output = new DataOutputStream(connection.getOutputStream());

        MultipartPart body = request.getBody();
        // With a null body the output stream is still opened, so an empty body is sent.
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
        // A failure while reading headers is printed and swallowed; headerMap then stays null and
        // the response is still built.
        Map<String, List<String>> headerMap = null;
        try {
            headerMap = connection.getHeaderFields();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // getResponseCode can throw IOException; that reaches the caller and the callback is never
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
        // Builds the same ResponseData as deliverResponse but returns it instead of passing it to
        // a callback.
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
