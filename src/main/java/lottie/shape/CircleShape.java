/*
 * Models an animated circle by its name, animatable center position and size, and reversed and
 * hidden flags, all fixed at construction. toContent turns it into a CircleShapeContent bound to a
 * given drawable and layer, passing this model in.
 */
package lottie.shape;

import android.graphics.PointF;

import app.animation.AnimatablePointValue;
import app.animation.AnimatableValue;
import content.CircleShapeContent;
import content.Content;
import drawable.AnimatedDrawable;

public class CircleShape implements ContentModel {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final AnimatablePointValue size;
  public final boolean reversed;
  public final boolean hidden;

  public CircleShape(String name,
      AnimatableValue<PointF, PointF> position,
      AnimatablePointValue size,
      boolean reversed,
      boolean hidden) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.reversed = reversed;
    this.hidden = hidden;
  }

  /**
   * Builds new content on every call; the model keeps no reference to any drawable, so one model
   * can back several drawables.
   */
  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new CircleShapeContent(drawable, layer, this);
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

  public boolean isHidden() {
    return hidden;
  }

  public boolean isReversed() {
    return reversed;
  }
}
