package camera.api;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Side channel of a scan view: spotting enabled, every frame it receives, and every decoded list
 * (also the ones that do not end the scan).
 */
public interface AncillaryCallback {

    void onStart();

    void onResult(@NonNull Object o);

    void onScanResults(List<ScanResult2> result);
}
