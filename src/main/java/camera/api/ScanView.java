package camera.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import camera.scan.Decoder;
import camera.scan.ScanSelector;

/**
 * A view that scans codes from the camera (the legacy-camera ZXing view and the CameraX view).
 * A view without its own camera start/stop handles starting as spotting, stopping as pausing.
 */
public interface ScanView {

    default void startScan() {
        startSpot();
    }

    default void stopScan() {
        pauseScan();
    }

    void resumeScan();

    void pauseScan();

    default void release() {
        pauseScan();
    }

    default void startSpot() {
        resumeScan();
    }

    /** A view without a torch of its own (the facade) leaves these to the view it holds. */
    default void turnOnTorch() {
    }

    default void turnOffTorch() {
    }

    void setCameraScanAncillaryCallback(AncillaryCallback ancillaryCallback);

    void setCameraScanCallback(CameraScanCallback cameraScanCallback);

    void setCameraXDecoder(@NonNull Decoder decoder);

    void setCameraXSelector(ScanSelector scanSelector);

    void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner);

    void setScanAlgorithmStrategy(int strategy);
}
