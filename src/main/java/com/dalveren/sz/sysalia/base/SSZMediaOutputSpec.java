package com.dalveren.sz.sysalia.base;

/**
 * The SSZMediaOutputSpec values that its callers set and read.
 */
public class SSZMediaOutputSpec {

    private int outputHeight;
    private int outputWidth;

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }
}
