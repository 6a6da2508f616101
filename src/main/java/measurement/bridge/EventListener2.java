/*
 * Forwards measurement events to the owner's Bridge, repackaged as a Bundle with name,
 * timestampInMillis and the original params nested under params.
 */
package measurement.bridge;

import android.os.Bundle;

import analytics.EventConnector.Bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventListener2 implements AppMeasurementSdk.OnEventListener {
    public final EventBridge owner;

    @Override
    public final void onEvent(String origin, String eventName, Bundle bundle, long timestamp) {
        // Events are dropped when their origin is null, when the origin is "crash", or when
        // ImageSources.isEventAllowed rejects the name.
        if (origin != null && !origin.equals("crash") && ImageSources.isEventAllowed(eventName)) {
            Bundle eventBundle = new Bundle();
            eventBundle.putString("name", eventName);
            eventBundle.putLong("timestampInMillis", timestamp);
            eventBundle.putBundle("params", bundle);
            Bridge bridge = EventBridge.getBridge(this.owner);
            bridge.dispatch(3, eventBundle);
        }
    }

    public EventListener2(EventBridge eventBridge) {
        this.owner = eventBridge;
    }
}
