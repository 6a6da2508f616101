/*
 * Callbacks a load reports to: its start with a placeholder, a failure with an error drawable, or
 * success with the decoded bitmap.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageTarget {

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Bitmap bitmap);
}
