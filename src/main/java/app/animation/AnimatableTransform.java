/*
 * Groups the nine optional animated properties of a transform, each null when absent.
 * createAnimation hands the whole object to TransformKeyframeAnimation, which reads these values.
 * As a content model it yields no drawable content of its own.
 */
package app.animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import app.animation.keyframe.TransformKeyframeAnimation;
import app.content.Content;
import app.drawable.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import lottie.shape.ContentModel;

public class AnimatableTransform implements ContentModel {

  @Nullable public final AnimatablePathValue anchorPoint;
  /**
   * Typed as the AnimatableValue interface, so it can hold either an AnimatablePathValue or an
   * AnimatableSplitDimensionPathValue.
   */
  @Nullable public final AnimatableValue<PointF, PointF> position;
  @Nullable public final AnimatableScaleValue scale;
  @Nullable public final AnimatableFloatValue rotation;
  /**
   * Opacity uses integer keyframes, while startOpacity and endOpacity use float keyframes.
   */
  @Nullable public final AnimatableIntegerValue opacity;
  @Nullable public final AnimatableFloatValue skew;
  @Nullable public final AnimatableFloatValue skewAngle;
  @Nullable public final AnimatableFloatValue startOpacity;
  @Nullable public final AnimatableFloatValue endOpacity;

  /**
   * Every property is null, meaning a transform with nothing set.
   */
  public AnimatableTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  public AnimatableTransform(
      @Nullable AnimatablePathValue anchorPoint,
      @Nullable AnimatableValue<PointF, PointF> position,
      @Nullable AnimatableScaleValue scale,
      @Nullable AnimatableFloatValue rotation,
      @Nullable AnimatableIntegerValue opacity,
      @Nullable AnimatableFloatValue skew,
      @Nullable AnimatableFloatValue skewAngle,
      @Nullable AnimatableFloatValue startOpacity,
      @Nullable AnimatableFloatValue endOpacity
  ) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
    this.startOpacity = startOpacity;
    this.endOpacity = endOpacity;
  }

  /**
   * Each call builds a new TransformKeyframeAnimation bound to this object.
   */
  public TransformKeyframeAnimation createAnimation() {
    return new TransformKeyframeAnimation(this);
  }

  @Override
  @Nullable
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return null;
  }

  /**
   * The getters return the same references as the public fields.
   */
  @Nullable
  public AnimatablePathValue getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable public AnimatableFloatValue getSkewAngle() {
    return skewAngle;
  }

  @Nullable public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  @Nullable public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable
  public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable
  public AnimatableScaleValue getScale() {
    return scale;
  }

  @Nullable
  public AnimatableFloatValue getStartOpacity() {
    return startOpacity;
  }

  @Nullable
  public AnimatableFloatValue getEndOpacity() {
    return endOpacity;
  }

  @Nullable
  public AnimatableFloatValue getSkew() {
    return skew;
  }
}
