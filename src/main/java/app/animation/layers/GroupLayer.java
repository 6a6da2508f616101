/*
 * Wraps a layer's content in one container group and hands key-path lookup, bounds and drawing to
 * that LayerContents, so the layer holds no drawing logic of its own. The constructor must finish
 * building contents before any override runs, since each of them reads it.
 */
package app.animation.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

import lottie.content.LayerContents;
import lottie.core.CompositionDrawable;
import lottie.keypath.PropertyPath;
import lottie.shape.ShapeGroup;

public class GroupLayer extends com.airbnb.lottie.model.layer.a_2 {
    public final LayerContents contents;

    public GroupLayer(CompositionDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);

        ShapeGroup shapeGroup = new ShapeGroup("__container", layerModel.l(), false);
        contents = new LayerContents(drawable, this, shapeGroup);
        // Both arguments are empty lists, so contents receives nothing extra here.
        contents.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void D(PropertyPath keyPath, int depth, List<PropertyPath> accumulator, PropertyPath currentPartialKeyPath) {
        contents.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void e(RectF outBounds, Matrix parentMatrix, boolean applyParentTransformation) {
        super.e(outBounds, parentMatrix, applyParentTransformation);
        // The base result is refined by contents, which is given the inherited m instead of
        // parentMatrix.
        contents.getBounds(outBounds, m, applyParentTransformation);
    }

    @Override
    public void t(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        contents.draw(canvas, parentMatrix, parentAlpha);
    }
}
