/*
 * Fills a solid rectangle whose size comes from layerModel.o() and layerModel.n(), in the color
 * value layerModel.m() gives. Bounds map that rectangle through m, while drawing maps its corners
 * through parentMatrix and fills them as a path. Alpha combines the color's own alpha, an optional
 * opacity percentage and the parent's alpha; a color filter set through the property hook is
 * applied on draw.
 */
package app.animation.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.Layer;

import animation.model.ValueCallback2;

import lottie.animation.KeyframeAnimation;
import lottie.animation.ValueCallbackAnimation;
import lottie.core.AnimationProperty;
import lottie.core.CompositionDrawable;
import lottie.paint.LayerPaint;

public class ShapeLayer extends com.airbnb.lottie.model.layer.a_2 {
    public final RectF bounds = new RectF();
    public final Paint fillPaint = new LayerPaint();
    /**
     * Reused on every draw to hold the four corners as x,y pairs.
     */
    public final float[] pointsBuffer = new float[8];
    public final Path path = new Path();
    public final Layer layerModel;

    @Nullable
    public KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ShapeLayer(CompositionDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);
        this.layerModel = layerModel;
        fillPaint.setAlpha(0);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(layerModel.m());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void c(T property, @Nullable ValueCallback2<T> callback) {
        super.c(property, callback);
        if (property == AnimationProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackAnimation<>((ValueCallback2<ColorFilter>) callback);
            }
        }
    }

    @Override
    public void e(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
        super.e(outBounds, parentMatrix, applyParentTransformation);
        // The mapped rectangle replaces whatever super.e wrote to outBounds.
        bounds.set(0, 0, layerModel.o(), layerModel.n());
        m.mapRect(bounds);
        outBounds.set(bounds);
    }

    @Override
    public void t(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int layerAlpha = Color.alpha(layerModel.m());
        if (layerAlpha == 0) {
            // Fully transparent layer, no reason to draw.
            return;
        }
        float backgroundOpacity = layerAlpha / 255f;
        // The percentage defaults to 100 when v.getOpacity() is null.
        int tr = v.getOpacity() == null ? 100 : v.getOpacity().getValue();
        float opacity = backgroundOpacity * tr / 100f;

        // Worked example: color alpha 255, opacity 50 and parentAlpha 255 give 1.0 * 0.5 * 255 =
        // 127.5, truncated to 127.
        int color = (int) ((parentAlpha / 255f) * opacity * 255f);
        fillPaint.setAlpha(color);
        if (colorFilterAnimation != null) {
            fillPaint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Truncation can bring a tiny product down to 0, in which case nothing is drawn.
        if (color > 0) {
            // Corners of the solid rectangle, mapped into canvas space
            pointsBuffer[0] = 0;
            pointsBuffer[1] = 0;
            pointsBuffer[2] = layerModel.o();
            pointsBuffer[3] = 0;
            pointsBuffer[4] = layerModel.o();
            pointsBuffer[5] = layerModel.n();
            pointsBuffer[6] = 0;
            pointsBuffer[7] = layerModel.n();
            // Mapping each corner, instead of drawing an axis-aligned rect, keeps any rotation or
            // skew from parentMatrix in the filled shape.
            parentMatrix.mapPoints(pointsBuffer);

            // reset clears the previous draw's outline from the shared path.
            path.reset();
            path.moveTo(pointsBuffer[0], pointsBuffer[1]);
            path.lineTo(pointsBuffer[2], pointsBuffer[3]);
            path.lineTo(pointsBuffer[4], pointsBuffer[5]);
            path.lineTo(pointsBuffer[6], pointsBuffer[7]);
            path.lineTo(pointsBuffer[0], pointsBuffer[1]);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }
}
