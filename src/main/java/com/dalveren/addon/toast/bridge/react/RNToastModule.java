/*
 * Shows a toast described by a JSON config and resolves the Promise with ToastResult.success()
 * only when the config parses, has non-empty text, and show returns without throwing. Every other
 * path resolves ToastResult.failure().
 */
package com.dalveren.addon.toast.bridge.react;

import app.init2.ModuleInitializer;
import toast.ToastConfig;
import toast.ToastResult;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.util.GsonUtil;

@ReactModule(name = RNToastModule.NAME)
public class RNToastModule extends ReactContextBaseJavaModule {

  public static final String NAME = "GAToast";

  private final ModuleInitializer mToastProvider;

  public RNToastModule(ReactApplicationContext reactApplicationContext, ModuleInitializer toastProvider) {
    super(reactApplicationContext);
    mToastProvider = toastProvider;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void showToast(String jsonConfig, Promise promise) {
    PromiseResolver resolver = new PromiseResolver(promise);
    // The current activity is preferred, and the application context is the fallback when none is
    // current.
    Context context = getCurrentActivity();
    if (context == null) {
      context = getReactApplicationContext().getApplicationContext();
    }

    // A null or empty JSON string skips parsing and goes straight to failure.
    if (context != null && jsonConfig != null && !jsonConfig.isEmpty()) {
      try {
        ToastConfig config = GsonUtil.GSON.fromJson(jsonConfig, ToastConfig.class);
        // A config with empty or null text resolves failure without showing anything.
        if (!TextUtils.isEmpty(config.getText())) {
          mToastProvider.show(context, config);
          resolver.resolve(ToastResult.success());
          return;
        }
      } catch (Exception e) {
        // Any exception from parsing or showing is printed and falls through to the failure
        // resolution below.
        e.printStackTrace();
      }
    }

    resolver.resolve(ToastResult.failure());
  }
}
