/*
 * Receives the outcome of RequestManager posts: response data, or an error code and message.
 */
package com.dalveren.shpssdk.network;

import com.dalveren.shpssdk.network.cache.ResponseData;

public interface ResponseCallback {
    void onStart();

    void onSuccess(ResponseData result);

    void onFailure(int code, String msg);
}
