/*
 * Adapts one request into a Runnable for a dispatcher: the constructor picks a connection
 * implementation from the request path, run delivers the result through the callback, and execute
 * returns it to the caller instead.
 */
package com.dalveren.shpssdk.upload.task;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.network.NetworkClient;
import com.dalveren.shpssdk.net.http.Request2;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.network.https.BaseHttpConnection;
import com.dalveren.shpssdk.network.https.HttpUrlConnectionImpl;
import com.dalveren.shpssdk.network.https.HttpsUrlConnectionImpl;

import java.io.IOException;

public class CallTask implements Runnable {

    private final Request2 request;
    private final Callback2 callback;
    private final BaseHttpConnection worker;

    public CallTask(NetworkClient client, Request2 request, Callback2 callback, ProgressListener listener) {
        this.callback = callback;
        this.request = request;
        // Paths starting with the prefix decoded here get HttpsUrlConnectionImpl; every other path
        // gets HttpUrlConnectionImpl, and both share the same client, request and listener.
        this.worker = request.getPath().startsWith(XorHexCodec.decodeXor("1D03020506", "uwvuuvvuu")) ?
            new HttpsUrlConnectionImpl(client, request, listener)
            : new HttpUrlConnectionImpl(client, request, listener);
    }

    @Override
    public boolean equals(Object key) {
        // Two tasks count as equal when their request paths match ignoring case; any other
        // argument falls back to the inherited comparison.
        if (key != null && key instanceof CallTask) {
            return this.request.getPath()
                .equalsIgnoreCase(((CallTask) key).getRequest().getPath());
        } else {
            return super.equals(key);
        }
    }

    @Override
    public void run() {
        worker.runWithCallback(callback);
    }

    public BaseHttpConnection getWorker() {
        return worker;
    }

    public ResponseData execute() throws IOException {
        return worker.execute();
    }

    public Request2 getRequest() {
        return request;
    }
}
