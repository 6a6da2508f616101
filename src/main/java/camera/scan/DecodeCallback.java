/*
 * Receives one frame's decoding outcome on a worker thread; the camera view closes the frame when
 * onComplete is called.
 */
package camera.scan;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import camera.api.ScanResult2;

import java.util.List;

public interface DecodeCallback {

    @WorkerThread
    void onResult(@NonNull List<ScanResult2> results);

    @WorkerThread
    void onComplete();

    @WorkerThread
    void onFailure(@NonNull Exception e);
}
