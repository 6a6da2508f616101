/*
 * Base for keyframed values that stores the keyframe list by reference, without copying it.
 * isStatic treats an empty list, or a single keyframe without an interpolator, as constant.
 */
package app.animation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import animation.model.Keyframe;

public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {
  public final List<Keyframe<V>> keyframes;

  public BaseAnimatableValue(V value) {
    // Wraps one value in an immutable single-keyframe list.
    this(Collections.singletonList(new Keyframe<>(value)));
  }

  public BaseAnimatableValue(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).hasNoInterpolator());
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // With no keyframes the result is an empty string.
    if (!keyframes.isEmpty()) {
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }
}
