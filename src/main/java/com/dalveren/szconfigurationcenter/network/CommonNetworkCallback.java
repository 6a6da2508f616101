package com.dalveren.szconfigurationcenter.network;

/** Takes the configuration center's response text; save says whether it may be stored. */
public interface CommonNetworkCallback {
    void onResponse(String response, boolean save);
}
