package com.dalveren.szconfigurationcenter.network.model;

/** The convert SDK section: its settings as JSON text, and the model parsed from them. */
public class SSZConvertSdkModel {
    public String jsonInfo;
    public SSZConvertSdkExtendModel extendModel;

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setExtendModel(SSZConvertSdkExtendModel extendModel) {
        this.extendModel = extendModel;
    }
}
