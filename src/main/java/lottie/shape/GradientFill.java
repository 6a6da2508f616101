/*
 * Describes a gradient fill: gradient type, path fill rule, animatable color value, opacity, start
 * and end points, optional highlight length and angle, a name and a hidden flag. Every field is
 * final and set by the single constructor, and toContent wraps the model in a GradientFillContent
 * for a given drawable and layer.
 */
package lottie.shape;

import android.graphics.Path;

import androidx.annotation.Nullable;

import app.animation.AnimatableColorValue;
import app.animation.AnimatableFloatValue;
import app.animation.AnimatableIntegerValue;
import app.animation.AnimatablePointValue;
import content.Content;
import content.GradientFillContent;
import drawable.AnimatedDrawable;

import com.airbnb.lottie.model.content.GradientType;

public class GradientFill implements ContentModel {
  public final GradientType type;
  /**
   * Path.FillType decides which regions count as inside when the path crosses itself, such as
   * WINDING or EVEN_ODD.
   */
  public final Path.FillType fillType;
  public final AnimatableColorValue color;
  public final AnimatableIntegerValue opacity;
  public final AnimatablePointValue startPoint;
  public final AnimatablePointValue endPoint;
  public final String name;
  /**
   * May be null, and neither this nor highlightAngle has a getter, so code reading them uses the
   * public fields and must check for null.
   */
  @Nullable public final AnimatableFloatValue highlightLength;
  @Nullable public final AnimatableFloatValue highlightAngle;
  public final boolean hidden;

  public GradientFill(String name, GradientType type, Path.FillType fillType,
      AnimatableColorValue color, AnimatableIntegerValue opacity,
      AnimatablePointValue startPoint, AnimatablePointValue endPoint,
      @Nullable AnimatableFloatValue highlightLength,
      @Nullable AnimatableFloatValue highlightAngle, boolean hidden) {
    this.type = type;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.name = name;
    this.highlightLength = highlightLength;
    this.highlightAngle = highlightAngle;
    this.hidden = hidden;
  }

  public AnimatablePointValue getEndPoint() {
    return endPoint;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public AnimatableColorValue getColor() {
    return color;
  }

  public GradientType getGradientType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public AnimatablePointValue getStartPoint() {
    return startPoint;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Returns a fresh content object per call with this model passed in, so all content built from
   * one model reads the same animatable values.
   */
  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new GradientFillContent(drawable, layer, this);
  }
}
