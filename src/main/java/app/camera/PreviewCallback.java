/*
 * Reports status text and crop-region changes from the camera preview.
 */
package app.camera;

import android.graphics.Rect;

public interface PreviewCallback {
    void onStatusChanged(String status);
    void onCropRegionChanged(Rect cropRegion);
}
