/*
 * Callback that receives a single captured frame as an Android Bitmap.
 */
package app.camera;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapCaptured(Bitmap bitmap);
}
