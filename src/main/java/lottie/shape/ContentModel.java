package lottie.shape;

import androidx.annotation.Nullable;

import content.Content;
import drawable.AnimatedDrawable;

/**
 * Implementations may return null from toContent, as its annotation allows.
 */
public interface ContentModel {
  /**
   * Creates the runtime content for this model on the given drawable and layer.
   */
  @Nullable Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer);
}
