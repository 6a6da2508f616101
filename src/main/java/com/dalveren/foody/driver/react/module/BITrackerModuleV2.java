/*
 * React Native bridge module that gives JavaScript three tracking calls. Each call logs the raw
 * string at debug level and forwards the data to PerformanceReporter or PerformanceTracker. It
 * then hands the raw string to TrackerUtils.launchSaveTracking, tagged as an RN client, under
 * USER_BEHAVIOR for trackAction and trackActions and under PERFORMANCE for trackPerformanceEvent.
 * Parsing errors never reach JavaScript as exceptions: trackActions only logs them, and
 * trackPerformanceEvent answers through its promise.
 */
package com.dalveren.foody.driver.react.module;

import app.log.LoggerFacade;
import app.tracking8.TrackerUtils;

import perf.PerformanceReporter;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.android.base.common.gson.Gsons;
import com.dalveren.foody.driver.driverdebugonly.service.TrackingClientType;
import com.dalveren.foody.driver.driverdebugonly.service.TrackingType;
import com.dalveren.foody.driver.react.module.tracker.AppPerfMonData;
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker;
import com.dalveren.foody.driver.react.module.tracker.PerformanceTrackingResult;
import com.dalveren.react.anotation.XReactModule;
import com.dalveren.react.module.BaseReactModule;

import app.level.DataResponse2;

import kotlin.jvm.functions.Function0;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@XReactModule(value = BITrackerModuleV2.NAME)
public class BITrackerModuleV2 extends BaseReactModule {
    public static final String NAME = "GAShopeeBITrackerV2";
    private final static String TAG = "BITrackerModuleV2";

    public BITrackerModuleV2(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void trackAction(final String action) {
        LoggerFacade.debug(TAG, new Function0<String>() {
            public String invoke() {
                return "[" + NAME + "]" + action;
            }
        });

        PerformanceReporter.instance.report(action);

        // The saved record is built from the unmodified action string, the same one just reported.
        TrackerUtils.INSTANCE.launchSaveTracking(() -> TrackerUtils.INSTANCE.buildTimedJson(action),
                TrackingClientType.RN.getValue(), TrackingType.USER_BEHAVIOR.getValue());
    }

    /**
     * The action is parsed as JsonObject. Each element is reported on its own, then the whole raw
     * string is saved once.
     */
    @ReactMethod
    public void trackActions(final String action) {
        LoggerFacade.debug(TAG, new Function0<String>() {
            public String invoke() {
                return "[" + NAME + "]" + action;
            }
        });

        try {
            final JsonObject informations = Gsons.INSTANCE.getDefault().fromJson(action, JsonObject.class);
            // A null result or an object with no members reports nothing, but the save below still
            // runs with the raw string.
            if (informations != null && informations.size() != 0) {
                // Only the values are reported, each serialised again, and the keys are dropped:
                // for {"a":{"x":1},"b":2} the reporter gets {"x":1} and then 2.
                for (JsonElement information : informations.asMap().values()) {
                    PerformanceReporter.instance.report(Gsons.INSTANCE.getDefault().toJson(information));
                }
            }

            TrackerUtils.INSTANCE.launchSaveTracking(() -> TrackerUtils.INSTANCE.buildTimedJson(action),
                    TrackingClientType.RN.getValue(), TrackingType.USER_BEHAVIOR.getValue());
        } catch (final Exception e1) {
            if (e1.getMessage() != null) {
                LoggerFacade.error(TAG, new Function0<String>() {
                    public String invoke() {
                        return e1.getMessage();
                    }
                });
            }
        }
    }

    @ReactMethod
    public void trackPerformanceEvent(final String action, Promise promise) {
        LoggerFacade.debug(TAG, new Function0<String>() {
            public String invoke() {
                return "[" + NAME + "]" + action;
            }
        });

        try {
            final JsonObject jsonObject = Gsons.INSTANCE.getDefault().fromJson(action, JsonObject.class);
            // subtype and payload are required: a missing key makes get return null, the next call
            // throws, and the catch resolves the promise with code 1.
            final int subtype = jsonObject.get("subtype").getAsInt();
            final JsonObject data = jsonObject.get("payload").getAsJsonObject();
            final JsonElement sampleRate = jsonObject.get("sampleRate");
            // sampleRate is optional, so {"subtype":3,"payload":{}} uses the reporter's current
            // sample rate.
            final int sampleRateInt = sampleRate != null ? sampleRate.getAsInt() : PerformanceReporter.instance.getSampleRate();

            final PerformanceTrackingResult performanceTrackingResult = PerformanceTracker.track(new AppPerfMonData(subtype, data), sampleRateInt);

            if(performanceTrackingResult instanceof PerformanceTrackingResult.Success) {
                promise.resolve(DataResponse2.Companion.empty().toString());
            } else if(performanceTrackingResult instanceof PerformanceTrackingResult.Failed) {
                promise.resolve(DataResponse2.Companion.createMessage(((PerformanceTrackingResult.Failed) performanceTrackingResult).getError(),
                        ((PerformanceTrackingResult.Failed) performanceTrackingResult).getErrorMessage()).toString());
            }

            // The save runs after the promise is answered, whether tracking succeeded or failed.
            TrackerUtils.INSTANCE.launchSaveTracking(() -> TrackerUtils.INSTANCE.buildTimedJson(action),
                    TrackingClientType.RN.getValue(), TrackingType.PERFORMANCE.getValue());
        } catch (final Exception e1) {
            if (e1.getMessage() != null) {
                LoggerFacade.error(TAG, new Function0<String>() {
                    public String invoke() {
                        return e1.getMessage();
                    }
                });
            }
            // Errors resolve rather than reject, so JavaScript always gets a DataResponse2 string,
            // here with code 1 and the exception text.
            promise.resolve(DataResponse2.Companion.create(1, null, "Unable to parse request: " + e1.toString()).toString());
        }
    }
}
