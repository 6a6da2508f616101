/*
 * Models an animated rectangle by its name, animatable position point, animatable size, animatable
 * corner radius and a reversed flag, all final once built. toContent creates a RectangleContent
 * from the model for a given drawable and layer.
 */
package lottie.shape;

import android.graphics.PointF;

import app.animation.AnimatableFloatValue;
import app.animation.AnimatablePointValue;
import app.animation.AnimatableValue;
import content.Content;
import content.RectangleContent;
import drawable.AnimatedDrawable;

public class RectangleShape implements ContentModel {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatablePointValue size;
  public final AnimatableFloatValue cornerRadius;
  public final boolean reversed;

  public RectangleShape(
      String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
      AnimatableFloatValue cornerRadius, boolean reversed) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
    this.reversed = reversed;
  }

  public AnimatableFloatValue getCornerRadius() {
    return cornerRadius;
  }

  public String getName() {
    return name;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatablePointValue getSize() {
    return size;
  }

  public boolean isReversed() {
    return reversed;
  }

  /**
   * Each call builds a separate content object bound to the given drawable and layer.
   */
  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new RectangleContent(drawable, layer, this);
  }

  /**
   * Leaves out name, cornerRadius and reversed, so two rectangles with the same position and size
   * print alike.
   */
  @Override public String toString() {
    return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
  }
}
