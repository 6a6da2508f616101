package com.dalveren.react.sdk.bridge.modules.base;

import com.dalveren.react.sdk.util.GsonUtil;
import com.facebook.react.bridge.Promise;

/**
 * Resolves a JS promise with the JSON form of a typed result (JS parses the string).
 */
public class PromiseResolver<T> {
    private final Promise promise;

    public PromiseResolver(Promise promise) {
        this.promise = promise;
    }

    public void resolve(T data) {
        if (promise == null) {
            return;
        }
        promise.resolve(data == null ? null : GsonUtil.GSON.toJson(data));
    }
}
