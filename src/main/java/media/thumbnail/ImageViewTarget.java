/*
 * Binds an ImageTarget to a fixed ImageView with empty callbacks, so subclasses override only the
 * events they need; nothing reaches the view unless a subclass draws it.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageViewTarget implements ImageTarget {

    public final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable error) {

    }

    @Override
    public void onResourceReady(Bitmap bitmap) {

    }
}
