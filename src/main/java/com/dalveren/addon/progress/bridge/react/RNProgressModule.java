/*
 * Exposes a loading overlay to React Native script as showLoading and hideLoading, each settled
 * through a Promise. Both calls move to the UI thread. There they act only when isMatchingReactTag
 * passes for the given tag and a current activity exists. In that case they hand the work to the
 * ProgressHelper, and the helper's PromiseResolver settles the promise. Otherwise the promise is
 * resolved with BridgeResult.failure(). initHelper builds that helper from the injected
 * Overlay.Factory and the host's context.
 */
package com.dalveren.addon.progress.bridge.react;

import app.overlay2.Overlay;
import bridge.BridgeResult;
import progress.ProgressHelper;
import util.JsonUtils;
import net.sydalor.TextResult;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;

@ReactModule(name = RNProgressModule.NAME)
public class RNProgressModule extends ReactBaseModule<ProgressHelper> {

  public static final String NAME = "GAProgress";
  /**
   * Used only in initHelper, to build the overlay that the ProgressHelper wraps.
   */
  private final Overlay.Factory mFactory;

  public RNProgressModule(@NonNull ReactApplicationContext context, Overlay.Factory factory) {
    super(context);
    mFactory = factory;
  }

  @Override
  public ProgressHelper initHelper(IReactHost host) {
    return new ProgressHelper(mFactory.init(host.getContext()));
  }

  @ReactMethod
  public void showLoading(int reactTag, String jsonConfig, Promise promise) {
    // Parsing runs on the calling thread, before the hop to the UI thread, and the parsed
    // TextResult is captured by the Runnable.
    TextResult textResult = JsonUtils.GSON.fromJson(jsonConfig, TextResult.class);
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // If the tag does not match or no activity is current, nothing is shown and the promise
        // is resolved as a failure.
        if (isMatchingReactTag(reactTag)) {
          Activity currentActivity = getCurrentActivity();
          if (currentActivity != null) {
            getHelper()
                .show(currentActivity, getReactApplicationContext(), textResult,
                    new PromiseResolver(promise));
            // Returning here skips the failure resolution below, so the promise is settled only
            // through the helper's resolver.
            return;
          }
        }
        // Reached when the tag check fails or no activity is current.
        new PromiseResolver(promise).resolve(BridgeResult.failure());
      }
    });
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void hideLoading(int reactTag, Promise promise) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Same gating as showLoading, but the tag is also passed on to hide.
        if (isMatchingReactTag(reactTag)) {
          Activity currentActivity = getCurrentActivity();
          if (currentActivity != null) {
            getHelper()
                .hide(currentActivity, getReactApplicationContext(), reactTag,
                    new PromiseResolver(promise));
            return;
          }
        }
        new PromiseResolver(promise).resolve(BridgeResult.failure());
      }
    });
  }
}
