/*
 * Receives a Bitmap once it is ready.
 */
package app.render2;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}
