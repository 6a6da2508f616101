package com.dalveren.szconfigurationcenter.network;

import java.util.ArrayList;
import java.util.List;

/** Video upload settings of the convert SDK section. */
public class SSZVideoUploadModel {
    public final SSZCommonSwitchModel sszCommonSwitchModel = new SSZCommonSwitchModel();
    public final List<Integer> codeList = new ArrayList<>();
    public final List<Long> userIdList = new ArrayList<>();
    public int fsizeMax;
    public boolean isNeadWifi;
    public int failFileSize;
}
