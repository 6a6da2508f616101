package camera.api;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Events of a scan view: the camera starting, spotting starting and stopping, and the codes found.
 */
public interface CameraScanCallback {

    void onStartCamera();

    void onStartCameraSuccess();

    void onStartCameraError(Exception e);

    void onStartSpot();

    void onSpotSuccess(@NonNull List<ScanResult2> result);

    void onSpotError(Exception e);

    void onStopSpot();
}
