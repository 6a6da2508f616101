package com.dalveren.szconfigurationcenter.network;

import java.util.HashMap;
import java.util.Map;

/** Named switches, each an int status. */
public class SSZCommonSwitchModel {
    public final Map<String, Integer> useInfoMap = new HashMap<>();
}
