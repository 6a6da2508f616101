package com.dalveren.szconfigurationcenter.network;

import java.util.List;

/** Devices an SDK section is turned off on. */
public class CommonBlackListModel {
    public List<SSZDeviceModel> blacklist;

    public void setBlacklist(List<SSZDeviceModel> blacklist) {
        this.blacklist = blacklist;
    }
}
