/*
 * Lets the user choose among several detected codes by showing the frame and candidates in a
 * ScanSelectorView. select runs on the analysis worker: when at least two results match the
 * configured algorithm types and have four or more points, it converts the frame to a bitmap,
 * marks itself busy and opens the view on the main thread. Otherwise it returns the results
 * unchanged. busy stays true until the user's choice is delivered or cancel runs, and while it is
 * true the camera view drops new frames.
 */
package camera.scan;

import android.graphics.Bitmap;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.camera.core.ImageProxy;

import app.log4.AppLogger;
import app.util4.ImageUtils;

import camera.api.ScanResult2;

import camera.executor.DefaultExecutors;

import java.util.ArrayList;
import java.util.List;

public class GeneralScanSelector implements ScanSelector {

    /**
     * Result types that qualify for selection; a null or empty array means no list is ever offered
     * for a choice.
     */
    public final int[] algorithmTypes;
    public ScanSelectorView scanSelectorView;
    /**
     * Volatile because select and isBusy run on the analysis thread while the view's callback and
     * cancel run on the main thread.
     */
    public volatile boolean busy = false;

    public GeneralScanSelector(int... algorithmTypes) {
        this.algorithmTypes = algorithmTypes;
    }

    @WorkerThread
    @Override
    public void select(@NonNull CameraScanView2 view,
                       @NonNull ImageProxy image,
                       @NonNull List<ScanResult2> results,
                       @NonNull SelectionCallback callback) {
        List<ScanResult2> valid = filterValid(results);
        if (valid.size() >= 2) {
            // The bitmap is rotated by the frame's rotation degrees; if conversion returns null
            // the results pass through as if fewer than two had qualified.
            Bitmap bitmap = ImageUtils.imageProxyToBitmap(image, image.getImageInfo().getRotationDegrees());
            if (bitmap != null) {
                busy = true;
                // select returns at once; the callback fires later, when the view reports the
                // user's choice.
                DefaultExecutors.executeOnMainThread(() -> processAsync(view, bitmap, valid, callback));
                return;
            }
        }
        // The full original list is passed on here, not the filtered one.
        callback.onSelected(results);
        busy = false;
    }

    private void processAsync(@NonNull CameraScanView2 view,
                              Bitmap bitmap,
                              @NonNull List<ScanResult2> scanResults,
                              @NonNull SelectionCallback callback) {
        if (scanSelectorView == null) {
            // Created once on first use and reused for later selections.
            scanSelectorView = new ScanSelectorView(view.getContext());
        }
        scanSelectorView.updateAndShow(view, bitmap, scanResults, result -> notifyResult(callback, result));
    }


    @MainThread
    @Override
    public void cancel() {
        if (scanSelectorView != null) {
            scanSelectorView.hide();
        }
        busy = false;
    }

    private void notifyResult(@NonNull SelectionCallback callback,
                              @NonNull List<ScanResult2> results) {
        callback.onSelected(results);
        // busy is cleared only after the callback has been given the choice.
        busy = false;
    }

    public final List<ScanResult2> filterValid(@NonNull List<ScanResult2> list) {
        List<ScanResult2> result = new ArrayList<>();
        // With no configured types nothing qualifies, so select always falls through.
        if (algorithmTypes == null || algorithmTypes.length == 0) {
            AppLogger.info("GeneralScanSelector","getValidList return empty list when no target algo");
            return result;
        }

        for (ScanResult2 scanResult : list) {
            boolean algoTypeValid = false;
            for (int algorithmType : algorithmTypes) {
                if (algorithmType == scanResult.getType()) {
                    algoTypeValid = true;
                    break;
                }
            }
            // A result is kept only if its type is configured and it has at least four points; one
            // with three points is dropped.
            if (!algoTypeValid || scanResult.getPoints() == null || scanResult.getPoints().length <= 3) {
                continue;
            }
            result.add(scanResult);
        }

        // Logs only when some entries were removed.
        if (list.size() != result.size()) {
            AppLogger.info("GeneralScanSelector","getValidList result: " + result);
        }

        return result;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }
}
