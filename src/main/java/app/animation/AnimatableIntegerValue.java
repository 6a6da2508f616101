/*
 * Holds integer keyframes and builds an IntegerKeyframeAnimation over them when an animation is
 * requested.
 */
package app.animation;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.IntegerKeyframeAnimation;

public class AnimatableIntegerValue extends BaseAnimatableValue<Integer, Integer> {

    public AnimatableIntegerValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation(keyframes);
    }
}
