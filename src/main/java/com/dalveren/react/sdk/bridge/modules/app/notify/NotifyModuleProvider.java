package com.dalveren.react.sdk.bridge.modules.app.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells a JS page whether the user lets the app post notifications.
 */
public class NotifyModuleProvider {
    private final Context context;

    public NotifyModuleProvider(Context context) {
        this.context = context;
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
