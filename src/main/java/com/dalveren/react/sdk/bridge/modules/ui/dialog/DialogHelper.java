package com.dalveren.react.sdk.bridge.modules.ui.dialog;

import android.app.Activity;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.PopupData;
import com.dalveren.react.sdk.bridge.protocol.PopupResponse;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Shows the popup a DialogModule was asked for, on the host's activity, and answers the resolver.
 */
public abstract class DialogHelper extends ReactBaseModuleHelper {
    public abstract void showDialog(Activity activity, ReactApplicationContext reactContext, int type,
                                    PopupData data, PromiseResolver<PopupResponse> resolver);
}
