package com.dalveren.sz.sysalia.ui.uti.compress;

/**
 * What a job hands to its compress task (see CompressManager): type 0 carries the edit page's
 * bottom bar entities, type 1 a compose entity.
 */
public class SSZMediaCompressModel {

    private Object modelSource;
    private int modelType;

    public SSZMediaCompressModel() {
    }

    public SSZMediaCompressModel(int modelType, Object modelSource) {
        this.modelType = modelType;
        this.modelSource = modelSource;
    }

    public Object getModelSource() {
        return modelSource;
    }

    public int getModelType() {
        return modelType;
    }
}
