package com.dalveren.react.module;

import android.view.View;

import androidx.annotation.NonNull;

import com.dalveren.react.anotation.ReactViewManager;
import com.facebook.react.uimanager.SimpleViewManager;

/**
 * Base of the app's view managers. JS finds a manager by getName(): the name given by setName,
 * else the value of the class's @ReactViewManager.
 */
public abstract class BaseViewManager<T extends View> extends SimpleViewManager<T> {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        ReactViewManager annotation = getClass().getAnnotation(ReactViewManager.class);
        return annotation != null ? annotation.value() : getClass().getSimpleName();
    }
}
