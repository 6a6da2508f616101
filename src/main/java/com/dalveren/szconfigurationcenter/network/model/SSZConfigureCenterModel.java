package com.dalveren.szconfigurationcenter.network.model;

/** The configuration center's response: a result code and its data. */
public class SSZConfigureCenterModel {
    public int code;
    public SSZConfigureData data;

    public int getCode() {
        return code;
    }

    public SSZConfigureData getData() {
        return data;
    }
}
