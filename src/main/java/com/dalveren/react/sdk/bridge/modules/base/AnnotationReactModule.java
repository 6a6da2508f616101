package com.dalveren.react.sdk.bridge.modules.base;

import com.dalveren.react.module.BaseReactModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A native module of the SDK named by its @XReactModule (or setName); base of ReactBaseModule.
 */
public abstract class AnnotationReactModule extends BaseReactModule {
    public AnnotationReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
