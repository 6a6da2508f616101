/*
 * Holds ShapeData keyframes and builds a ShapeKeyframeAnimation whose output type is Path, so
 * keyframe data and animated output differ in type.
 */
package app.animation;

import android.graphics.Path;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.ShapeKeyframeAnimation;
import lottie.shape.ShapeData;

public class AnimatableShapeValue extends BaseAnimatableValue<ShapeData, Path> {

    public AnimatableShapeValue(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<ShapeData, Path> createAnimation() {
        return new ShapeKeyframeAnimation(keyframes);
    }
}
