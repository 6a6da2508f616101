/*
 * Contract for keyframed properties: build an animation, expose keyframes, report constancy.
 */
package app.animation;

import java.util.List;

import animation.model.Keyframe;
import app.animation.keyframe.BaseAnimation;

public interface AnimatableValue<K, A> {
  BaseAnimation<K, A> createAnimation();

  List<Keyframe<K>> getKeyframes();

  boolean isStatic();
}
