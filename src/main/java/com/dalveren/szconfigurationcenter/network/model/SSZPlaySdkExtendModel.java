package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;

/** The play SDK's settings. */
public class SSZPlaySdkExtendModel {
    public CommonBlackListModel blacklist;
    public MMSTransportSdkUserPercentageModel transportSdkUserPercentage;
    public int cronetSdkUserPercentage;
    public MMCPlayerSdkPercentageModel mmcPlayerSdkPercentage;
    public MMCPlayerNetProtocolTypeModel mmcPlayerHttpNativePercentage;
    public MMSPlayerSdkPercentageModel mmsPlayerSdkPercentage;
    public int configHwCodecPercentage;
    public int videoBlockThreshold;
    public int mmsPlayerCacheSize;
    public int mmsPlayerFragmentSize;
    public int mmsPlayerPlayNonBlockOnCache;

    public void setBlacklist(CommonBlackListModel blacklist) {
        this.blacklist = blacklist;
    }

    public void setTransportSdkUserPercentage(MMSTransportSdkUserPercentageModel transportSdkUserPercentage) {
        this.transportSdkUserPercentage = transportSdkUserPercentage;
    }

    public void setCronetSdkUserPercentage(int cronetSdkUserPercentage) {
        this.cronetSdkUserPercentage = cronetSdkUserPercentage;
    }

    public void setMmcPlayerSdkPercentage(MMCPlayerSdkPercentageModel mmcPlayerSdkPercentage) {
        this.mmcPlayerSdkPercentage = mmcPlayerSdkPercentage;
    }

    public void setMmcPlayerHttpNativePercentage(MMCPlayerNetProtocolTypeModel mmcPlayerHttpNativePercentage) {
        this.mmcPlayerHttpNativePercentage = mmcPlayerHttpNativePercentage;
    }

    public void setMmsPlayerSdkPercentage(MMSPlayerSdkPercentageModel mmsPlayerSdkPercentage) {
        this.mmsPlayerSdkPercentage = mmsPlayerSdkPercentage;
    }

    public void setConfigHwCodecPercentage(int configHwCodecPercentage) {
        this.configHwCodecPercentage = configHwCodecPercentage;
    }

    public void setVideoBlockThreshold(int videoBlockThreshold) {
        this.videoBlockThreshold = videoBlockThreshold;
    }

    public void setMmsPlayerCacheSize(int mmsPlayerCacheSize) {
        this.mmsPlayerCacheSize = mmsPlayerCacheSize;
    }

    public void setMmsPlayerFragmentSize(int mmsPlayerFragmentSize) {
        this.mmsPlayerFragmentSize = mmsPlayerFragmentSize;
    }

    public void setMmsPlayerPlayNonBlockOnCache(int mmsPlayerPlayNonBlockOnCache) {
        this.mmsPlayerPlayNonBlockOnCache = mmsPlayerPlayNonBlockOnCache;
    }
}
