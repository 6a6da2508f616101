package com.dalveren.shpssdk.device.event;

import com.dalveren.shpssdk.ApiClient;

/** The SDK's event record: each event (an id and its value) is handed to the security engine, which reports it. */
public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(int eventId, Object value) {
        ApiClient.report(eventId, String.valueOf(value));
    }
}
