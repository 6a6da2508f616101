/*
 * Holds float keyframes and builds a FloatKeyframeAnimation over them.
 */
package app.animation;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.FloatKeyframeAnimation;

public class AnimatableFloatValue extends BaseAnimatableValue<Float, Float> {

    /**
     * Makes a constant value: a single keyframe built from 0f through BaseAnimatableValue's value
     * constructor.
     */
    public AnimatableFloatValue() {
        super(0f);
    }

    public AnimatableFloatValue(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
