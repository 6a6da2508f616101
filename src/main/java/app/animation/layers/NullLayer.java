/*
 * A layer that draws nothing and reports an empty box, so it sits in the layer tree with no
 * visible content.
 */
package app.animation.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

import lottie.core.CompositionDrawable;

public class NullLayer extends com.airbnb.lottie.model.layer.a_2 {
    public NullLayer(CompositionDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);
    }

    @Override
    public void t(Canvas canvas, Matrix parentMatrix, int parentAlpha) {

    }

    @Override
    public void e(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
        super.e(outBounds, parentMatrix, applyParentTransformation);
        // Runs after super.e and replaces whatever it wrote with an empty rect.
        outBounds.set(0, 0, 0, 0);
    }
}
