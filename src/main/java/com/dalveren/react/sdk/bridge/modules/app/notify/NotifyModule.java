package com.dalveren.react.sdk.bridge.modules.app.notify;

import androidx.annotation.NonNull;

import com.dalveren.react.anotation.XReactModule;
import com.dalveren.react.module.BaseReactModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS "GANotify": isNotificationEnabled() answers 1 when the app may post notifications, else 0.
 */
@XReactModule("GANotify")
public class NotifyModule extends BaseReactModule {
    private final NotifyModuleProvider provider;

    public NotifyModule(@NonNull ReactApplicationContext reactContext, NotifyModuleProvider provider) {
        super(reactContext);
        this.provider = provider;
    }

    @ReactMethod
    public void isNotificationEnabled(Promise promise) {
        promise.resolve(provider.areNotificationsEnabled() ? 1 : 0);
    }
}
