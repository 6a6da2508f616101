package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Messaging's entry point (firebase-messaging is served from Google's
 * repository only): a JVM run reaches no FCM server, so asking for a token or a topic fails as on
 * a device without Google services. Offline pushes reach the app through FcmService (or the adb
 * mock receiver) instead.
 */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
