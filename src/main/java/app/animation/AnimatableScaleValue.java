/*
 * Holds ScaleXY keyframes and builds a ScaleKeyframeAnimation over them, with the same type for
 * keyframe and output.
 */
package app.animation;

import java.util.List;

import animation.model.Keyframe;
import animation.model.ScaleXY;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.ScaleKeyframeAnimation;

public class AnimatableScaleValue extends BaseAnimatableValue<ScaleXY, ScaleXY> {

    public AnimatableScaleValue(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseAnimation<ScaleXY, ScaleXY> createAnimation() {
        return new ScaleKeyframeAnimation(keyframes);
    }
}
