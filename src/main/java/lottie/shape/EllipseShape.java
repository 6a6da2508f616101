/*
 * Holds an ellipse's name, animatable position and size as float values, an animatable transform
 * kept as modifier, and a reversed flag, all set once in the constructor. toContent hands the
 * whole model to a new EllipseShapeContent for the given drawable and layer.
 */
package lottie.shape;

import androidx.annotation.Nullable;

import app.animation.AnimatableFloatValue;
import app.animation.AnimatableTransform;
import content.Content;
import content.EllipseShapeContent;
import drawable.AnimatedDrawable;

public class EllipseShape implements ContentModel {
  public final String name;
  public final AnimatableFloatValue position;
  public final AnimatableFloatValue size;
  public final AnimatableTransform modifier;
  public final boolean reversed;

  public EllipseShape(String name,
      AnimatableFloatValue position,
      AnimatableFloatValue size,
      AnimatableTransform modifier,
      boolean reversed) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.modifier = modifier;
    this.reversed = reversed;
  }

  /**
   * Marked Nullable by the interface contract, though this body always returns a new object.
   */
  @Nullable @Override
  public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new EllipseShapeContent(drawable, layer, this);
  }

  public AnimatableFloatValue getPosition() {
    return position;
  }

  public String getName() {
    return name;
  }

  public AnimatableFloatValue getSize() {
    return size;
  }

  public AnimatableTransform getModifier() {
    return modifier;
  }

  public boolean isReversed() {
    return reversed;
  }
}
