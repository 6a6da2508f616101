/*
 * Holds one animatable path shape with its name, an integer index and a hidden flag; toContent
 * turns it into a ShapePathContent for a drawable and layer.
 */
package lottie.shape;

import app.animation.AnimatableShapeValue;
import content.Content;
import content.ShapePathContent;
import drawable.AnimatedDrawable;

public class ShapePath implements ContentModel {
  public final String name;
  /**
   * Has no getter; within this class only toString reads it.
   */
  public final int index;
  public final AnimatableShapeValue shapePath;
  public final boolean hidden;

  public ShapePath(String name, int index, AnimatableShapeValue shapePath, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shapePath = shapePath;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public AnimatableShapeValue getShapePath() {
    return shapePath;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new ShapePathContent(drawable, layer, this);
  }

  @Override
  public String toString() {
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }
}
