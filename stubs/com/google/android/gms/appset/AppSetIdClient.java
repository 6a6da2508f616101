package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Services' app set id client (served from Google's repository only): a JVM run
 * has no Play Services, so the request fails as on a device without them.
 */
public final class AppSetIdClient {
    AppSetIdClient() {
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Task.forException(new IllegalStateException("Google Play services are not available"));
    }
}
