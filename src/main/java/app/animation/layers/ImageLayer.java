/*
 * Draws one bitmap, looked up anew on each bounds or draw call and scaled by the factor from
 * DisplayUtils. A color filter can be attached through the property hook and is applied on the
 * next draw. When no bitmap is found, drawing does nothing and bounds keep whatever the base
 * computed.
 */
package app.animation.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.Layer;

import animation.model.ValueCallback2;

import lottie.animation.KeyframeAnimation;
import lottie.animation.ValueCallbackAnimation;
import lottie.core.AnimationProperty;
import lottie.core.CompositionDrawable;
import lottie.paint.LayerPaint;
import lottie.util.DisplayUtils;

public class ImageLayer extends com.airbnb.lottie.model.layer.a_2 {

    public final Paint fillPaint = new LayerPaint(3);

    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    @Nullable
    public KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ImageLayer(CompositionDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);
    }

    @Nullable
    public final Bitmap loadBitmap() {
        String imagePath = o.k();
        return n.getImageBitmap(imagePath);
    }

    @Override
    public void e(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
        super.e(outBounds, parentMatrix, applyParentTransformation);
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            // Size is scaled before mapping: a 100 x 50 bitmap at scale 2 gives 0,0,200,100, which
            // m.mapRect then transforms.
            outBounds.set(0, 0, bitmap.getWidth() * DisplayUtils.getScale(), bitmap.getHeight() * DisplayUtils.getScale());
            m.mapRect(outBounds);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void c(T property, @Nullable ValueCallback2<T> callback) {
        super.c(property, callback);
        // Compared by identity; only COLOR_FILTER is handled here, and a null callback clears the
        // filter animation.
        if (property == AnimationProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackAnimation<ColorFilter, ColorFilter>((ValueCallback2<ColorFilter>) callback);
            }
        }
    }

    @Override
    public void t(@NonNull Canvas canvas, Matrix parentMatrix, int alpha) {
        Bitmap bitmap = loadBitmap();
        // A recycled bitmap is skipped because Canvas throws when asked to draw one.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        float density = DisplayUtils.getScale();
        fillPaint.setAlpha(alpha);
        if (colorFilterAnimation != null) {
            fillPaint.setColorFilter(colorFilterAnimation.getValue());
        }

        // save and restore keep parentMatrix from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(parentMatrix);

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The int casts truncate: 101 px at scale 1.5 gives 151, not 152.
        dstRect.set(0, 0, (int)(bitmap.getWidth() * density), (int)(bitmap.getHeight() * density));
        canvas.drawBitmap(bitmap, srcRect, dstRect, fillPaint);
        canvas.restore();
    }
}
