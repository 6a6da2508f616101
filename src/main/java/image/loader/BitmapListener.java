/*
 * Callbacks for one bitmap load: start, then result or cancel, then finish.
 */
package image.loader;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onStart();

    void onResult(Bitmap bitmap);

    void onCancel();

    void onFinish();
}
