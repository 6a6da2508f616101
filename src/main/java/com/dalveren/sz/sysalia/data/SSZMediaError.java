package com.dalveren.sz.sysalia.data;

/** An error a host's data provider reports to the SDK: its code and message. */
public class SSZMediaError {
    public int errorCode;
    public String errorMsg;

    public SSZMediaError() {
    }

    public SSZMediaError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
