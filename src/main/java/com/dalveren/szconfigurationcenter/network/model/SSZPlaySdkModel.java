package com.dalveren.szconfigurationcenter.network.model;

/** The play SDK section: its settings as JSON text, and the model parsed from them. */
public class SSZPlaySdkModel {
    public String jsonInfo;
    public SSZPlaySdkExtendModel extendModel;

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setExtendModel(SSZPlaySdkExtendModel extendModel) {
        this.extendModel = extendModel;
    }
}
