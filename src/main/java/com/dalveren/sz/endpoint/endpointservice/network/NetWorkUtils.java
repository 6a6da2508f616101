package com.dalveren.sz.endpoint.endpointservice.network;

import android.content.Context;

import trackingutil.NetworkTypeUtil;

/** The endpoint service's network type: 0 none or unknown, 1 Wi-Fi, 2-5 for 2G-5G. */
public final class NetWorkUtils {
    private NetWorkUtils() {
    }

    public static int getNetworkType(Context context) {
        return NetworkTypeUtil.getNetworkType(context);
    }
}
