package com.android.installreferrer.api;

import android.os.Bundle;

/**
 * Stand-in for Google's install-referrer client (see InstallReferrerClient): the install details the Play Store's
 * service answers with, read from its answer bundle. No service answers on the JVM, so none is made there.
 */
public class ReferrerDetails {
    private final Bundle details;

    public ReferrerDetails(Bundle details) {
        this.details = details;
    }

    public String getInstallReferrer() {
        return details.getString("install_referrer");
    }

    public long getReferrerClickTimestampSeconds() {
        return details.getLong("referrer_click_timestamp_seconds");
    }

    public long getReferrerClickTimestampServerSeconds() {
        return details.getLong("referrer_click_timestamp_server_seconds");
    }

    public long getInstallBeginTimestampSeconds() {
        return details.getLong("install_begin_timestamp_seconds");
    }

    public long getInstallBeginTimestampServerSeconds() {
        return details.getLong("install_begin_timestamp_server_seconds");
    }

    public String getInstallVersion() {
        return details.getString("install_version");
    }

    public boolean getGooglePlayInstantParam() {
        return details.getBoolean("google_play_instant");
    }
}
