/*
 * Loads an image file into an ImageView and sizes the view to the screen preview area.
 * loadImageInto reads the EXIF rotation and the decoded bounds. When the image is longer than 2500
 * px on its longer side, it asks SSZMediaImageLoader for a downscaled copy whose longer side is
 * 2500 px; otherwise it loads the full size. Once a bitmap is set, fitImageView lays the view out
 * through layoutImageToScreen. Failed loads leave the view as it was.
 */
package app.sysalia.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.files.PathUtils;
import app.files.StringUtils;
import app.lowres.ScreenRatioUtil;
import media.thumbnail.ImageViewTarget;

import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

public class EditImageHelper {

    /**
     * Sets the view to the full preview width and height from ScreenRatioUtil, then positions it
     * vertically.
     */
    public static void layoutImageToScreen(ImageView imageView, int width, int height) {
        Context context = imageView.getContext();

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int previewWidth = ScreenRatioUtil.getPreviewWidth(context);
        int previewHeight = ScreenRatioUtil.getPreviewHeight(context);

        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;

        imageView.setLayoutParams(layoutParams);

        // Height was just set to previewHeight, so the difference is 0 and y becomes 0, which puts
        // the view at the top.
        float y = (previewHeight - layoutParams.height) / 2f;
        imageView.setY(y);
    }

    public static void loadImageInto(final ImageView imageView, String imagePath) {
        int maxW;
        int maxH;
        // Longest side, in pixels, that a bitmap may have before it is downscaled.
        int newMaxPx = 2500;
        Context context = imageView.getContext();

        // An empty path returns before any decoding or load request.
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }

        boolean isNeedRotate = false;
        int rotateDegree = PathUtils.getExifRotation(imagePath);
        // A quarter-turn EXIF rotation swaps the displayed width and height, so the bounds are
        // swapped below to compare the upright size.
        if (rotateDegree == 90 || rotateDegree == 270) {
            isNeedRotate = true;
        }

        BitmapFactory.Options optionBounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels. If
        // decoding fails, both stay -1, so neither branch below matches and the full-size path is
        // taken.
        optionBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, optionBounds);
        if (isNeedRotate) {
            maxW = optionBounds.outHeight;
            maxH = optionBounds.outWidth;
        } else {
            maxW = optionBounds.outWidth;
            maxH = optionBounds.outHeight;
        }

        // Downscaled target size; a zero side means the image is loaded without resizing
        int targetW = 0;
        // targetH starts at 2500 for the portrait branch, which sets only targetW.
        int targetH = newMaxPx;
        // Landscape 5000x3000 gives targetW 2500 and targetH 2500*3000/5000 = 1500. Portrait
        // 3000x5000 gives targetW 1500 and keeps targetH 2500. A square image such as 3000x3000,
        // or any image with no side above 2500, falls to the else branch and loads at full size.
        if (maxW > maxH && maxW > newMaxPx) {
            targetH = newMaxPx * maxH / maxW;
            targetW = newMaxPx;
        } else if (maxW < maxH && maxH > newMaxPx) {
            targetW = newMaxPx * maxW / maxH;
        } else {
            targetH = 0;
        }

        // Both sides are nonzero only when one of the two downscale branches ran.
        if (targetW != 0 && targetH != 0) {
            // Requests the bitmap at the override size with centerInside scaling and high
            // priority.
            SSZMediaImageLoader.getLoader(context)
                    .loadPath(PathUtils.addFileScheme(imagePath))
                    .setPriority(SSZMediaImageLoader.Priority.HIGH)
                    .setOverrideSize(targetW, targetH)
                    .centerInside()
                    .asBuilder()
                    .loadIntoTarget(new ImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            // Reads the size from the drawable now set on the view rather than
                            // from the bitmap argument; with no drawable, layout is skipped.
                            Drawable drawable = imageView.getDrawable();
                            if (drawable == null) {
                                return;
                            }

                            int drawableWidth = drawable.getIntrinsicWidth();
                            int drawableHeight = drawable.getIntrinsicHeight();

                            fitImageView(imageView, drawableWidth, drawableHeight);
                        }

                        // A failed load leaves the view's layout and image unchanged.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                        }
                    });
        } else {
            // Full-size request for images within the 2500 px limit or whose bounds could not be
            // read.
            SSZMediaImageLoader.getLoader(context)
                    .loadPath(PathUtils.addFileScheme(imagePath))
                    .setPriority(SSZMediaImageLoader.Priority.HIGH)
                    .asBuilder()
                    .loadIntoTarget(new ImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            Drawable drawable = imageView.getDrawable();
                            if (drawable == null) {
                                return;
                            }

                            int drawableWidth = drawable.getIntrinsicWidth();
                            int drawableHeight = drawable.getIntrinsicHeight();

                            fitImageView(imageView, drawableWidth, drawableHeight);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                        }
                    });
        }
    }

    /**
     * Passes the drawable's intrinsic size on to layoutImageToScreen.
     */
    public static void fitImageView(ImageView imageView, int drawableWidth, int drawableHeight) {
        layoutImageToScreen(imageView, drawableWidth, drawableHeight);
    }

}
