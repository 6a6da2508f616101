package com.dalveren.sz.sysalia.base;

/**
 * The SSZMediaOutputSpec values that its callers set and read.
 */
public class SSZMediaOutputSpec {

    private int outputHeight;
    private int outputWidth;

    public SSZMediaOutputSpec() {
    }

    public SSZMediaOutputSpec(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }
}
