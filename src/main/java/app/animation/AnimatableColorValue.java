/*
 * Holds a list of gradient-color keyframes and, when asked, builds a
 * GradientColorKeyframeAnimation over them.
 */
package app.animation;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.GradientColorKeyframeAnimation;
import lottie.shape.GradientColor;

public class AnimatableColorValue extends BaseAnimatableValue<GradientColor, GradientColor> {

    public AnimatableColorValue(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<GradientColor, GradientColor> createAnimation() {
        // Each call builds a new animation and passes it the same keyframes list.
        return new GradientColorKeyframeAnimation(keyframes);
    }
}
