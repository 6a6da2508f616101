/*
 * Holds point keyframes for a position and chooses the animation type from the first keyframe: a
 * point animation when it has no interpolator, otherwise a path animation.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.PathKeyframeAnimation;
import app.animation.keyframe.PointKeyframeAnimation;

public class AnimatablePathValue implements AnimatableValue<PointF, PointF> {
  public final List<Keyframe<PointF>> keyframes;

  public AnimatablePathValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  /**
   * Reads the first keyframe, so the list must not be empty.
   */
  public BaseAnimation<PointF, PointF> createAnimation() {
    if (keyframes.get(0).hasNoInterpolator()) {
      return new PointKeyframeAnimation(keyframes); // no interpolator on the first keyframe: animate as plain points
    } else {
      return new PathKeyframeAnimation(keyframes);
    }
  }

  @Override
  public List<Keyframe<PointF>> getKeyframes() {
    return keyframes;
  }

  /**
   * An empty list gives false here, unlike BaseAnimatableValue.isStatic, which treats an empty
   * list as static.
   */
  public boolean isStatic() {
    return keyframes.size() == 1 && keyframes.get(0).hasNoInterpolator();
  }
}
