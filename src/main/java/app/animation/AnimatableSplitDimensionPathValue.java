/*
 * Builds a point animation from two separate float values, one per axis. createAnimation makes a
 * fresh animation for each axis and passes both to SplitDimensionPathKeyframeAnimation. There is
 * no single keyframe list, so getKeyframes throws, and the whole value counts as static only when
 * both axes are.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;
import app.animation.keyframe.SplitDimensionPathKeyframeAnimation;

public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
  public final AnimatableFloatValue xDimension;
  public final AnimatableFloatValue yDimension;

  public AnimatableSplitDimensionPathValue(AnimatableFloatValue xDimension,
      AnimatableFloatValue yDimension) {
    this.xDimension = xDimension;
    this.yDimension = yDimension;
  }

  @Override
  public BaseAnimation<PointF, PointF> createAnimation() {
    // Each call creates new x and y animations, so animations built by separate calls do not share
    // state.
    return new SplitDimensionPathKeyframeAnimation(xDimension.createAnimation(),
        yDimension.createAnimation());
  }

  @Override
  public List<Keyframe<PointF>> getKeyframes() {
    throw new UnsupportedOperationException(
        "Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    return xDimension.isStatic() && yDimension.isStatic();
  }
}
