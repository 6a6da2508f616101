/*
 * Holds point keyframes and builds a PointKeyframeAnimation over them, without the path choice
 * that AnimatablePathValue makes.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.PointKeyframeAnimation;

public class AnimatablePointValue extends BaseAnimatableValue<PointF, PointF> {

    public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(keyframes);
    }
}
