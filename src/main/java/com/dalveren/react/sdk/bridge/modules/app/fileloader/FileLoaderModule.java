package com.dalveren.react.sdk.bridge.modules.app.fileloader;

import androidx.annotation.NonNull;

import com.dalveren.react.module.BaseReactModule;
import com.dalveren.react.anotation.XReactModule;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS "GAFileLoader": loadTextAsset(path) answers the asset's text and size.
 */
@XReactModule("GAFileLoader")
public class FileLoaderModule extends BaseReactModule {
    private final FileLoaderModuleProvider provider;

    public FileLoaderModule(@NonNull ReactApplicationContext reactContext, FileLoaderModuleProvider provider) {
        super(reactContext);
        this.provider = provider;
    }

    @ReactMethod
    public void loadTextAsset(String path, Promise promise) {
        try {
            provider.loadTextAsset(path, new PromiseResolver<>(promise));
        } catch (Exception e) {
            promise.reject("load_failed", e);
        }
    }
}
