package com.dalveren.szconfigurationcenter.network.model;

import org.json.JSONArray;

/** The transport SDK's user shares and P2P settings. */
public class MMSTransportSdkUserPercentageModel {
    public int Transport;
    public int P2P;
    public int httpTop2pCacheTime;
    public int p2pDANGERTime;
    public int p2pQuickOffset;
    public String stunServer;
    public JSONArray domainArray;
    public int mmcPlayer;
}
