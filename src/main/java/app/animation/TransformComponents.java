/*
 * Plain holder of four optional transform parts: position split into separate x and y dimension
 * values, plus one float value each for scale and rotation. It has no behaviour.
 */
package app.animation;

import androidx.annotation.Nullable;

public class TransformComponents {
  @Nullable
  public final AnimatableDimensionValue positionX;
  @Nullable
  public final AnimatableDimensionValue positionY;
  @Nullable
  public final AnimatableFloatValue scale;
  @Nullable
  public final AnimatableFloatValue rotation;

  public TransformComponents(@Nullable AnimatableDimensionValue positionX,
      @Nullable AnimatableDimensionValue positionY, @Nullable AnimatableFloatValue scale, @Nullable AnimatableFloatValue rotation) {
    this.positionX = positionX;
    this.positionY = positionY;
    this.scale = scale;
    this.rotation = rotation;
  }
}
