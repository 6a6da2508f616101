/*
 * Forwards measurement events whose name is in the owner's events set. Each match goes to the
 * owner's Bridge as a Bundle holding, under the key "events", only the value
 * ImageSources.getEventName returns for that name. Origin, params and timestamp are not passed on.
 */
package measurement.bridge;

import android.os.Bundle;

import analytics.EventConnector.Bridge;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final FilteredEventBridge owner;

    @Override
    public final void onEvent(String origin, String eventName, Bundle bundle, long timestamp) {
        if (this.owner.events.contains(eventName)) {
            Bundle eventBundle = new Bundle();
            eventBundle.putString("events", ImageSources.getEventName(eventName));
            Bridge bridge = FilteredEventBridge.getBridge(this.owner);
            bridge.dispatch(2, eventBundle);
        }
    }

    public FilteredEventListener(FilteredEventBridge filteredEventBridge) {
        this.owner = filteredEventBridge;
    }
}
