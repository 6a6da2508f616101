package com.dalveren.shpssdk.network.https;

import android.text.TextUtils;

import com.dalveren.shpssdk.net.http.Request2;
import com.dalveren.shpssdk.network.NetworkClient;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.upload.task.Callback2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

/**
 * One request's transport: opens the request's URL (through the client's proxy when set), lets the subclass set up
 * the connection and write the body (POST), then hands the response (its stream kept in {@code url}) to the callback
 * or the caller. HttpUrlConnectionImpl and HttpsUrlConnectionImpl are the two kinds.
 */
public abstract class BaseHttpConnection {

    public enum Method2 {
        GET,
        POST
    }

    protected final NetworkClient client;
    protected final Request2 request;
    /** The response body's stream. */
    protected InputStream url;
    protected DataOutputStream output;

    public BaseHttpConnection(NetworkClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    public abstract void onPrepare();

    public abstract void onFinish();

    public abstract void onCancel();

    public abstract void openConnection(URLConnection connection, String method) throws ProtocolException;

    public abstract void writeBody() throws IOException;

    public abstract void disconnect();

    public abstract void deliverResponse(Callback2 callback) throws IOException;

    public abstract void writeRequest() throws IOException;

    public abstract void traceRequest();

    public abstract ResponseData getResponse() throws IOException;

    /** The request's content type, or the form type HttpURLConnection itself sends with a body. */
    public String resolveContentType(String contentType) {
        return TextUtils.isEmpty(contentType) ? "application/x-www-form-urlencoded" : contentType;
    }

    public void runWithCallback(Callback2 callback) {
        onPrepare();
        try {
            connect();
            if (callback != null) {
                deliverResponse(callback);
            }
        } catch (Exception e) {
            onCancel();
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            onFinish();
        }
    }

    public ResponseData execute() throws IOException {
        onPrepare();
        try {
            connect();
            return getResponse();
        } finally {
            onFinish();
        }
    }

    private void connect() throws IOException {
        URL target = new URL(request.getPath());
        URLConnection connection = client.getProxy() != null ? target.openConnection(client.getProxy()) : target.openConnection();
        openConnection(connection, request.getMethod().name());
        if (request.getMethod() == Method2.POST) {
            writeRequest();
            traceRequest();
        }
        int code = ((HttpURLConnection) connection).getResponseCode();
        url = code >= HttpURLConnection.HTTP_BAD_REQUEST
                ? ((HttpURLConnection) connection).getErrorStream()
                : connection.getInputStream();
    }
}
