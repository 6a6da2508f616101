/*
 * Shared CameraScanCallback whose methods all do nothing. It can be passed wherever a listener is
 * required but the camera start, spot, success, error and stop events are not needed, so callers
 * need no null checks.
 */
package app.spot.listener;

import androidx.annotation.NonNull;

import camera.api.CameraScanCallback;
import camera.api.ScanResult2;

import java.util.List;

public class NoOpSpotListener implements CameraScanCallback {
    public static final NoOpSpotListener instance = new NoOpSpotListener();
    @Override
    public void onStartCamera() {

    }

    @Override
    public void onStartCameraSuccess() {

    }

    @Override
    public void onStartCameraError(Exception e) {

    }

    @Override
    public void onStartSpot() {

    }

    @Override
    public void onSpotSuccess(@NonNull List<ScanResult2> result) {

    }

    @Override
    public void onSpotError(Exception e) {

    }

    @Override
    public void onStopSpot() {

    }
}
