package com.dalveren.szconfigurationcenter.network.model;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;
import com.dalveren.szconfigurationcenter.network.SSZCommonSwitchModel;
import com.dalveren.szconfigurationcenter.network.SSZVideoUploadModel;

/** The convert SDK's settings. */
public class SSZConvertSdkExtendModel {
    public CommonBlackListModel blacklist;
    public SSZCommonSwitchModel openH264UseInfo;
    public int s264Percentage;
    public SSZVideoUploadModel uploadVideoInfo;

    public void setBlacklist(CommonBlackListModel blacklist) {
        this.blacklist = blacklist;
    }

    public void setOpenH264UseInfo(SSZCommonSwitchModel openH264UseInfo) {
        this.openH264UseInfo = openH264UseInfo;
    }

    public void setS264Percentage(int s264Percentage) {
        this.s264Percentage = s264Percentage;
    }

    public void setUploadVideoInfo(SSZVideoUploadModel uploadVideoInfo) {
        this.uploadVideoInfo = uploadVideoInfo;
    }
}
