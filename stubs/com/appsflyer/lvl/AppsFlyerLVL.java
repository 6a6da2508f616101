package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's LVL add-on (com.appsflyer:lvl, served from Google's repository only), a licence check
 * against the Play Store's licensing service. The AppsFlyer SDK links it; a JVM run has no licensing service, so the
 * check always refuses: every request ends in {@link resultListener#onLvlFailure}, with no signed answer.
 */
public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    /** Asks for a licence answer for {@code nonce}; here always refused, as without a licensing service. */
    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("AFLVL: not licensed (no licensing service for nonce " + nonce + ")"));
    }

    /** The answer of a licence check: the signed data and its signature, or the failure. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }
}
