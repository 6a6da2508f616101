package com.dalveren.szconfigurationcenter.network.model;

/** The push SDK section: its settings as JSON text, and the model parsed from them. */
public class SSZPushSdkModel {
    public String jsonInfo;
    public SSZPushSdkExtendModel extendModel;

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setExtendModel(SSZPushSdkExtendModel extendModel) {
        this.extendModel = extendModel;
    }
}
