package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;
import com.dalveren.szconfigurationcenter.network.SSZCommonSwitchModel;

/** The push SDK's settings. */
public class SSZPushSdkExtendModel {
    public CommonBlackListModel blacklist;
    public CommonBlackListModel agcBlacklist;
    public SSZCommonSwitchModel openH264UseInfo;
    public int dropFrameStrategy;
    public int s264Percentage;
    public int rtlLevel;

    public void setBlacklist(CommonBlackListModel blacklist) {
        this.blacklist = blacklist;
    }

    public void setAgcBlacklist(CommonBlackListModel agcBlacklist) {
        this.agcBlacklist = agcBlacklist;
    }

    public void setOpenH264UseInfo(SSZCommonSwitchModel openH264UseInfo) {
        this.openH264UseInfo = openH264UseInfo;
    }

    public void setDropFrameStrategy(int dropFrameStrategy) {
        this.dropFrameStrategy = dropFrameStrategy;
    }

    public void setS264Percentage(int s264Percentage) {
        this.s264Percentage = s264Percentage;
    }

    public void setRtlLevel(int rtlLevel) {
        this.rtlLevel = rtlLevel;
    }
}
