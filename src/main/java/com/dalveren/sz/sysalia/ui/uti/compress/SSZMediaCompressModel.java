package com.dalveren.sz.sysalia.ui.uti.compress;

/**
 * The SSZMediaCompressModel values that its callers set and read.
 */
public class SSZMediaCompressModel {

    private String modelSource;
    private int modelType;

    public String getModelSource() {
        return modelSource;
    }

    public int getModelType() {
        return modelType;
    }
}
