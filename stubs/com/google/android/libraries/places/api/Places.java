package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the Places SDK's entry point (served from Google's repository only): it records that
 * it was initialized and with which API key; nothing here talks to Google.
 */
public final class Places {
    private static volatile String apiKey;
    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
