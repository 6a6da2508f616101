/*
 * Receives a text result, or an error code with a message.
 */
package com.dalveren.shpssdk.network;

public interface TextCallback {
    void onSuccess(String text);

    void onFailure(int code, String msg);
}
