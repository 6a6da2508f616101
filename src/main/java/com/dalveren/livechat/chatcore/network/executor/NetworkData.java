package com.dalveren.livechat.chatcore.network.executor;

import androidx.annotation.Keep;

/**
 * The live chat server's reply envelope: {"code": 0, "msg": "...", "data": {...}}; code 0 is
 * success and data then holds the call's result.
 */
@Keep
public class NetworkData<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
