/*
 * Wraps a float as a dimension; create returns its input unchanged.
 */
package app.ui.units;

import kotlin.jvm.JvmInline;

@JvmInline
public final class Dimension {
  public static float create(float value) {
    return value;
  }

}
