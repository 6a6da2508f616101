package com.dalveren.sz.sysalia.mediautils.network;

/**
 * The SSZNetWorkResult values that its callers set and read.
 */
public class SSZNetWorkResult {

    private String responseString;

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
