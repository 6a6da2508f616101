/*
 * Registers a FilteredEventListener with the measurement SDK on behalf of a Bridge. The listener
 * forwards only events whose names are in the events set held here. That set starts empty, so
 * nothing passes the filter until names are added to it.
 */
package measurement.bridge;

import analytics.EventConnector.Bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.HashSet;
import java.util.Set;

public final class FilteredEventBridge {
    public final Bridge bridge;
    public final AppMeasurementSdk sdk;
    public final FilteredEventListener listener;
    public final Set events;

    public FilteredEventBridge(AppMeasurementSdk appMeasurementSdk, Bridge bridge) {
        this.bridge = bridge;
        sdk = appMeasurementSdk;
        this.listener = new FilteredEventListener(this);
        appMeasurementSdk.registerOnMeasurementEventListener(this.listener);
        this.events = new HashSet();
    }

    public static Bridge getBridge(FilteredEventBridge filteredEventBridge) {
        return filteredEventBridge.bridge;
    }
}
