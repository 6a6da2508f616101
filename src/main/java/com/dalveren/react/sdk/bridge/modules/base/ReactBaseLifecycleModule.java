package com.dalveren.react.sdk.bridge.modules.base;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A ReactBaseModule that also hears its React host's lifecycle (resume, pause, destroy); a module
 * overrides the events it needs.
 */
public abstract class ReactBaseLifecycleModule<H> extends ReactBaseModule<H> implements LifecycleEventListener {

    public ReactBaseLifecycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }
}
