package com.dalveren.react.sdk.bridge.modules.base;

import android.app.Activity;

import com.dalveren.react.sdk.activity.IReactHost;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A native module whose work is done by a helper per host screen. The helper is built by
 * initHelper for the current activity when that is an IReactHost, once per react tag.
 */
public abstract class ReactBaseModule<H> extends AnnotationReactModule {
    private final Map<Integer, H> helpers = new HashMap<>();

    public ReactBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract H initHelper(IReactHost host);

    protected IReactHost getReactHost() {
        Activity activity = getCurrentActivity();
        return activity instanceof IReactHost ? (IReactHost) activity : null;
    }

    public H getHelper() {
        IReactHost host = getReactHost();
        if (host == null) {
            return null;
        }
        int tag = host.getReactTag();
        H helper = helpers.get(tag);
        if (helper == null) {
            helper = initHelper(host);
            if (helper != null) {
                helpers.put(tag, helper);
            }
        }
        return helper;
    }

    public boolean isMatchingReactTag(int reactTag) {
        IReactHost host = getReactHost();
        return host != null && host.getReactTag() == reactTag;
    }
}
