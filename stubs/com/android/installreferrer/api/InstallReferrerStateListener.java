package com.android.installreferrer.api;

/**
 * Stand-in for Google's install-referrer client (served from Google's repository only; see InstallReferrerClient):
 * the setup callback of a connection to the Play Store's install-referrer service.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
