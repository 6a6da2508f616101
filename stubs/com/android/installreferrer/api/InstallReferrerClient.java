package com.android.installreferrer.api;

import android.content.Context;

/**
 * Stand-in for Google's install-referrer client (com.android.installreferrer:installreferrer, served from Google's
 * repository only), which asks the Play Store's install-referrer service how the app was installed. A JVM run has no
 * Play Store: a connection is answered SERVICE_UNAVAILABLE, as on a device without the store, and the client never
 * becomes ready.
 */
public final class InstallReferrerClient {

    /** InstallReferrerResponse.SERVICE_UNAVAILABLE: could not connect to the install-referrer service. */
    private static final int SERVICE_UNAVAILABLE = 1;

    private boolean closed;

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    /** Never connected: there is no service to connect to. */
    public boolean isReady() {
        return false;
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException(closed ? "Client was already closed."
                : "Service not connected. Please start a connection before using the service.");
    }

    public void endConnection() {
        closed = true;
    }

    public static final class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
