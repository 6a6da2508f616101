package com.dalveren.react.sdk.bridge.modules.ui.navigate;

import android.app.Activity;
import android.content.Intent;

import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule;
import com.facebook.react.bridge.ReactApplicationContext;

import navigation.Navigator;

/**
 * The RN navigation module's base: JS opens (push), replaces (jump) and closes (pop) pages of the
 * screen whose react tag it passes; the work is done by the screen's NavigateHelper.
 */
public abstract class NavigateModule extends ReactBaseActivityResultModule<NavigateHelper> {
    private final Navigator navigator;

    public NavigateModule(ReactApplicationContext reactContext, Navigator navigator) {
        super(reactContext);
        this.navigator = navigator;
    }

    @Override
    public NavigateHelper initHelper(IReactHost host) {
        return new NavigateHelper(navigator);
    }

    public void push(int reactTag, String path, String pushExtra, int pathType, String contextExtra) {
        if (isMatchingReactTag(reactTag)) {
            getHelper().push(getCurrentActivity(), path, pushExtra, pathType);
        }
    }

    public void pop(int reactTag, String data) {
        if (isMatchingReactTag(reactTag)) {
            getHelper().pop(getCurrentActivity(), data);
        }
    }

    public void jump(int reactTag, String path) {
        if (isMatchingReactTag(reactTag)) {
            getHelper().jump(getCurrentActivity(), path);
        }
    }

    public void navigateEldaNor(int reactTag, String navigatePath, String pushExtra) {
        if (isMatchingReactTag(reactTag)) {
            getHelper().navigateEldaNor(getCurrentActivity(), navigatePath, pushExtra);
        }
    }

    public void pushEldaNor(int reactTag, String navigatePath, String pushExtra) {
        navigateEldaNor(reactTag, navigatePath, pushExtra);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }
}
