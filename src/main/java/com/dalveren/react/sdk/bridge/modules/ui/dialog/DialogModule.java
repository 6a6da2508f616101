package com.dalveren.react.sdk.bridge.modules.ui.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalveren.react.anotation.XReactModule;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;
import com.dalveren.react.sdk.bridge.protocol.PopupData;
import com.dalveren.react.sdk.util.GsonUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * JS "GAPopup": showPopup(type, json) shows a popup through the host's DialogHelper.
 */
@XReactModule("GAPopup")
public abstract class DialogModule extends ReactBaseModule<DialogHelper> {

    public DialogModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showPopup(int type, String data, Promise promise) {
        PopupData popupData = data == null ? null : GsonUtil.GSON.fromJson(data, PopupData.class);
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            DialogHelper helper = getHelper();
            if (activity != null && helper != null) {
                helper.showDialog(activity, getReactApplicationContext(), type, popupData,
                        new PromiseResolver<>(promise));
            } else {
                promise.reject("E_NO_ACTIVITY", "No current activity or dialog helper to show the popup");
            }
        });
    }
}
