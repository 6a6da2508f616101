/*
 * Receives tracking events from React Native as JSON strings and parses each one into a
 * TraceRecord on the network executor. It then reports the record's count, index, timestamp and
 * label through TrackingFacade and logs the raw JSON under a tag built from the index. The promise
 * is resolved straight away, without waiting for parsing or reporting, so the JavaScript side
 * never learns of a failure in either.
 */
package com.dalveren.sz.ssztracking.rn;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;

import javax.annotation.Nonnull;

import app.tracking5.TrackingFacade;

import tracklog.TrackLog;

import app.executor.ThreadPools;

import model3.TraceRecord;

@ReactModule(name = SSZRNTrackingEventModule.NAME)
public class SSZRNTrackingEventModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SSZRNTrackingEventModule";

    public SSZRNTrackingEventModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returning true lets this module replace a module already registered under the same name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void addTrackingEvent(final String json, @NonNull Promise promise) {
        ThreadPools.getNetworkExecutor().submit(new Runnable() {
            @Override
            public void run() {
                TraceRecord record = null;
                // A parse exception is logged and leaves record null, so the task stops below
                // without reporting anything.
                try {
                    record = new Gson().fromJson(json, TraceRecord.class);
                } catch (Exception e) {
                    TrackLog.e(e, "get report json from rn failed");
                }
                if (record == null) {
                    return;
                }
                TrackingFacade.report(record.count, record.index, record.timestamp, record.label);
                TrackLog.tag("SZRNTrack:" + record.index)
                        .d(json);
            }
        });

        // Resolution does not wait for the submitted task, and any throwable raised while
        // resolving is swallowed.
        if (promise!=null) {
            try {
                promise.resolve(null);
            } catch (Throwable ignored) {
            }
        }
    }
}
