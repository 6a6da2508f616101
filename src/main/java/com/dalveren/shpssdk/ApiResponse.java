package com.dalveren.shpssdk;

/**
 * One answer of the security engine (ApiClient): a status (1: text in data, 3: bytes in payload), the text answer and
 * the byte answer. A fresh one is "nothing detected".
 */
public class ApiResponse {
    public int status;
    public String data;
    public byte[] payload;

    public ApiResponse() {
    }

    public ApiResponse(int status, String data, byte[] payload) {
        this.status = status;
        this.data = data;
        this.payload = payload;
    }
}
