/*
 * Contract for a cancellable request that runs either synchronously through execute or
 * asynchronously through enqueue.
 */
package com.dalveren.shpssdk.upload.task;

import com.dalveren.shpssdk.network.cache.ResponseData;

import java.io.IOException;

public interface Call2 {

    void cancel();

    Call2 setProgressListener(ProgressListener eProgressListener);

    void enqueue(Callback2 callback2);

    ResponseData execute() throws IOException;
}
