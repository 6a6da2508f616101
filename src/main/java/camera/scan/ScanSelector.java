/*
 * Lets the camera view hand a detected result list to a chooser on the worker thread; while isBusy
 * is true the view drops new frames, and cancel runs on the main thread.
 */
package camera.scan;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.camera.core.ImageProxy;

import camera.api.ScanResult2;

import java.util.List;

public interface ScanSelector {
    boolean isBusy();
    interface SelectionCallback {

        @AnyThread
        void onSelected(@NonNull List<ScanResult2> results);
    }

    @WorkerThread
    void select(@NonNull CameraScanView2 view,
                @NonNull ImageProxy image,
                @NonNull List<ScanResult2> results,
                @NonNull SelectionCallback callback);

    @MainThread
    void cancel();
}
