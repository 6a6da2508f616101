package com.google.android.play.core.integrity;

import android.content.Context;

/**
 * Stand-in for Google Play Integrity's factory (com.google.android.play:integrity, served from Google's repository
 * only). Play Integrity is a Play Store service of the device: this host has none, so the manager it makes answers that
 * the integrity service is unavailable, as on a device without Play.
 */
public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {
    }

    public static StandardIntegrityManager createStandard(Context context) {
        return new StandardIntegrityManager();
    }
}
