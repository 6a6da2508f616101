/*
 * Connects the measurement SDK to a Bridge. The constructor creates an EventListener2 bound to
 * this instance and registers it, so events are delivered as soon as construction finishes; the
 * listener reaches the Bridge through getBridge.
 */
package measurement.bridge;

import analytics.EventConnector.Bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventBridge {
    public final Bridge bridge;
    public final AppMeasurementSdk sdk;
    public final EventListener2 listener;

    public EventBridge(AppMeasurementSdk appMeasurementSdk, Bridge bridge) {
        this.bridge = bridge;
        this.sdk = appMeasurementSdk;
        this.listener = new EventListener2(this);
        appMeasurementSdk.registerOnMeasurementEventListener(this.listener);
    }

    public static Bridge getBridge(EventBridge eventBridge) {
        return eventBridge.bridge;
    }
}
