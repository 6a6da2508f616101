package com.dalveren.sdk.modules.app.tracker;

/** Where the chat SDK's reporting hands its tracking events (UserActionTrackerModule logs them). */
public interface ShopeeTrackerModule {

    void logTrackingEvent(TrackingEvent trackingEvent);

    void logEvent(Object data);
}
