package com.dalveren.szconfigurationcenter.network.model;

/** The configuration center's sections, one per SDK, and the common one. */
public class SSZConfigureData {
    public SSZPushSdkModel pushSdk;
    public SSZConvertSdkModel convertSdk;
    public SSZPlaySdkModel playSdk;
    public SSZCommonModel common;

    public SSZPushSdkModel getPushSdk() {
        return pushSdk;
    }

    public void setPushSdk(SSZPushSdkModel pushSdk) {
        this.pushSdk = pushSdk;
    }

    public SSZConvertSdkModel getConvertSdk() {
        return convertSdk;
    }

    public void setConvertSdk(SSZConvertSdkModel convertSdk) {
        this.convertSdk = convertSdk;
    }

    public SSZPlaySdkModel getPlaySdk() {
        return playSdk;
    }

    public void setPlaySdk(SSZPlaySdkModel playSdk) {
        this.playSdk = playSdk;
    }

    public SSZCommonModel getCommon() {
        return common;
    }
}
