package com.miui.referrer.api;

import android.content.Context;

/**
 * Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer:homereferrer, not served here), which asks
 * the GetApps store's service how the app was installed. The AppsFlyer SDK links it. A JVM run has no GetApps store:
 * a connection is answered SERVICE_UNAVAILABLE, as on a device without the store, and the client never becomes ready.
 * The library is Kotlin: its builder is reached through the {@code Companion} object.
 */
public final class GetAppsReferrerClient {

    /** The response code for "could not connect to the store's referrer service". */
    private static final int SERVICE_UNAVAILABLE = 1;

    public static final Companion Companion = new Companion();

    private boolean closed;

    private GetAppsReferrerClient() {
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    /** Never connected: there is no service to connect to. */
    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException(closed ? "Client was already closed." : "Service not connected.");
    }

    public void endConnection() {
        closed = true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        private Builder() {
        }

        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
