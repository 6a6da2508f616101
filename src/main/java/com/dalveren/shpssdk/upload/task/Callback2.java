/*
 * Receives an asynchronous call's outcome: its response or its failure.
 */
package com.dalveren.shpssdk.upload.task;

import com.dalveren.shpssdk.network.cache.ResponseData;

public interface Callback2 {

    void onResponse(ResponseData response);

    void onFailure(Exception e);
}
