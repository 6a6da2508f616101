package com.google.android.gms.appset;

import android.content.Context;

/** Stand-in for Play Services' AppSet entry point (served from Google's repository only). */
public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient();
    }
}
