/*
 * Lazily builds one CallTask per call and either hands it to the client's dispatcher or runs it on
 * the calling thread; cancel disconnects that task's connection.
 */
package com.dalveren.shpssdk.upload.task;

import com.dalveren.shpssdk.network.NetworkClient;
import com.dalveren.shpssdk.net.http.Request2;
import com.dalveren.shpssdk.network.cache.ResponseData;

import java.io.IOException;

public class UploadCall implements Call2 {

    private final NetworkClient client;
    private final Request2 request;
    private CallTask task;
    private ProgressListener listener;

    public UploadCall(NetworkClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public void cancel() {
        // Does nothing before enqueue or execute has run, since task is assigned there.
        if (task != null) {
            task.getWorker().disconnect();
        }
    }

    @Override
    public Call2 setProgressListener(
        ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void enqueue(Callback2 callback) {
        // The task is built only once, so the callback and listener captured by the first enqueue
        // or execute stay in effect, and a listener set afterwards is not passed to it.
        if (task == null) {
            task = new CallTask(client, request, callback, listener);
        }
        client.getDispatcher().execute(task);
    }

    @Override
    public ResponseData execute() throws IOException {
        if (task == null) {
            // No callback is given because the response is returned directly to the caller.
            task = new CallTask(client, request, null, listener);
        }
        return task.execute();
    }
}
