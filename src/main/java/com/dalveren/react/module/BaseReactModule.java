package com.dalveren.react.module;

import androidx.annotation.NonNull;

import com.dalveren.react.anotation.XReactModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Base of the app's native modules. JS finds a module by getName(): the name given by setName,
 * else the value of the class's @XReactModule.
 */
public abstract class BaseReactModule extends ReactContextBaseJavaModule {
    private String name;

    public BaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        XReactModule annotation = getClass().getAnnotation(XReactModule.class);
        return annotation != null ? annotation.value() : getClass().getSimpleName();
    }
}
