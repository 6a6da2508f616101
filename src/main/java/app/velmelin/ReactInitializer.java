package app.velmelin;

import com.dalveren.react.sdk.config.IReactInitListener;

import rnpreload.ReactInitHelper;

/**
 * Single shared instance: it passes itself to ReactInitHelper before React starts, and starts
 * ReactTask once React is ready.
 */
public final class ReactInitializer implements IReactInitListener {
    public static final ReactInitializer INSTANCE = new ReactInitializer();

    @Override
    public void beforeReactInit() {
        ReactInitHelper.onBeforeReactInit(this);
    }

    @Override
    public final void onReactReady() {
        ReactTask.INSTANCE.start();
    }
}
