package com.miui.referrer.api;

/**
 * Stand-in for Xiaomi's GetApps install-referrer client (see GetAppsReferrerClient): the setup callback of a
 * connection to the store's referrer service.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
