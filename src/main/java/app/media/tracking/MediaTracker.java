package app.media.tracking;

import android.content.Context;

import com.dalveren.sdk.modules.app.tracker.TrackingEvent;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.external.SSZMediaTrackEventEntity;

import java.util.concurrent.Callable;

import app.log3.MediaLog;
import app.media.track.MediaEventTracker;
import runtime.AppRuntimeConfig;

public class MediaTracker {

    /**
     * This is created when the class first loads, so SysaLiaSupportLibrary must already provide
     * an application context by then. It is stored as a MediaEventTracker and handed out as a
     * Tracker.
     */
    public static MediaEventTracker trackingClient =
            new MediaEventTracker(SysaLiaSupportLibrary.get().getApplicationContext());

    public static void trackEvent(Context context, com.google.gson.JsonObject data, SSZMediaTrackEventEntity event) {
        bolts.Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The event is built from the entity's operation, page section, page type and
                // target type, plus data.
                TrackingEvent.TrackingInfo info = new TrackingEvent.TrackingInfo.Builder()
                        .operation(event.getOperation())
                        .data(data)
                        .pageSection(event.getPage_section())
                        .pageType(event.getPage_type())
                        .targetType(event.getTarget_type())
                        .build();

                // The timestamp is read inside call(), so it records when the callable runs, not
                // when trackEvent was invoked.
                TrackingEvent trackingEvent = new TrackingEvent.Builder()
                        .info(info)
                        .type("v3")
                        .source("android")
                        .timestamp(System.currentTimeMillis())
                        .build();

                AppRuntimeConfig.getInstance().getTrackingModule().logTrackingEvent(trackingEvent);
                return null;
            }
        }).continueWith(new bolts.Continuation<Object, Object>() {
            @Override
            public Object then(bolts.Task<Object> task) throws Exception {
                // Only a non-null task.getError() is logged, as verbose text. then() itself always
                // returns null and throws nothing here.
                if (task.getError() != null) {
                    MediaLog.logVerbose("media sdk", task.getError().toString());
                }
                return null;
            }
        });
    }

    public static Tracker getTrackingClient() {
        return trackingClient;
    }

    public static MediaTrackingService getTracker() {
        return new MediaTrackingService(trackingClient);
    }
}
