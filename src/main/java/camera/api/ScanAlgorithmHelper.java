package camera.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.log4.AppLogger;

import camera.scan.Decoder;
import camera.scan.ScanSelector;

import com.dalveren.sca.camerascanner.core.CameraScanView;

import scanview.ImageSources;

/**
 * Applies scan settings to the view that can use them: the strategy picks the facade's view
 * (1 legacy camera, 2 CameraX, else by device); the legacy ZXing view takes the ancillary callback
 * and the lifecycle owner, and has no CameraX decoder or selector.
 */
public final class ScanAlgorithmHelper {

    private static final String TAG = "ScanAlgorithmHelper";

    private ScanAlgorithmHelper() {
    }

    public static void applyStrategy(@NonNull ScanView view, int strategy) {
        if (view instanceof CameraScanView) {
            ((CameraScanView) view).initStrategy(strategy);
        } else {
            AppLogger.info(TAG, "strategy " + strategy + " is fixed for " + view.getClass().getSimpleName());
        }
    }

    public static void setScanAlgorithmStrategy(@NonNull ScanView view, int strategy) {
        applyStrategy(view, strategy);
    }

    public static void setCameraScanAncillaryCallback(@NonNull ImageSources view, AncillaryCallback callback) {
        view.ancillaryCallback = callback;
    }

    public static void setCameraXDecoder(@NonNull ScanView view, @NonNull Decoder decoder) {
        AppLogger.info(TAG, "no CameraX decoder on " + view.getClass().getSimpleName());
    }

    public static void setCameraXSelector(@NonNull ScanView view, ScanSelector selector) {
        AppLogger.info(TAG, "no CameraX selector on " + view.getClass().getSimpleName());
    }

    public static void setLifecycleOwner(@NonNull ImageSources view, LifecycleOwner lifecycleOwner) {
        view.lifecycleOwner = lifecycleOwner;
    }
}
