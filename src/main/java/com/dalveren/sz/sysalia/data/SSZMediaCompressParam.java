package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaCompressParam values that its callers set and read.
 */
public class SSZMediaCompressParam {

    private int android;

    public int getAndroid() {
        return android;
    }
}
