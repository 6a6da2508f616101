/*
 * Shared AncillaryCallback whose methods do nothing, for callers that must pass a callback but
 * ignore its start, result and scan events.
 */
package app.spot.listener;

import androidx.annotation.NonNull;

import camera.api.AncillaryCallback;
import camera.api.ScanResult2;

import java.util.List;

public class NoOpSpotCallback implements AncillaryCallback {
    public static final NoOpSpotCallback instance = new NoOpSpotCallback();
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(@NonNull Object o) {

    }

    @Override
    public void onScanResults(List<ScanResult2> result) {

    }
}
