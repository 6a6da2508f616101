/*
 * Describes a solid fill by name, enabled flag, path fill rule, optional animatable fill value and
 * opacity, and a hidden flag. toContent turns it into a FillContent for a drawable and layer.
 */
package lottie.shape;

import android.graphics.Path;

import androidx.annotation.Nullable;

import animatable.AnimatableFillValue;
import app.animation.AnimatableIntegerValue;
import content.Content;
import content.FillContent;
import drawable.AnimatedDrawable;

public class ShapeFill implements ContentModel {
  /**
   * Nullable, like opacity, so code building content from this model has to handle a fill without
   * a color.
   */
  @Nullable public final AnimatableFillValue color;
  public final String name;
  /**
   * Has no getter; it is read through the public field and appears in toString.
   */
  public final boolean fillEnabled;
  public final Path.FillType fillType;
  @Nullable public final AnimatableIntegerValue opacity;
  public final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType,
      @Nullable AnimatableFillValue color,
      @Nullable AnimatableIntegerValue opacity, boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Nullable public AnimatableFillValue getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  @Nullable public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new FillContent(drawable, layer, this);
  }

  @Override
  public String toString() {
    return "ShapeFill{" +
        "color=" + color +
        ", fillEnabled=" + fillEnabled +
        '}';
  }
}
