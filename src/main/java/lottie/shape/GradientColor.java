/*
 * Stores a gradient as parallel arrays of stop positions and int colors and can blend two
 * gradients stop by stop into itself.
 */
package lottie.shape;

import utils.ColorEvaluator;
import utils.MathUtils;

public class GradientColor {
  public final float[] positions;
  public final int[] colors;

  public GradientColor(float[] positions, int[] colors) {
    this.positions = positions;
    this.colors = colors;
  }

  /**
   * Writes into this object's own arrays instead of allocating; inputs need equal color counts,
   * and this object's arrays and both inputs' positions must be that long or indexing throws.
   */
  public void interpolateWith(GradientColor gc1, GradientColor gc2, float progress) {
    if (gc1.colors.length != gc2.colors.length) {
      throw new IllegalArgumentException(
          "Cannot interpolate between gradients. Lengths vary (" + gc1.colors.length + " vs " +
              gc2.colors.length + ")");
    }

    for (int i = 0; i < gc1.colors.length; i++) {
      // For example progress 0.5 between positions 0.2 and 0.6 gives 0.4.
      positions[i] = MathUtils.lerp(gc1.positions[i], gc2.positions[i], progress);
      colors[i] = ColorEvaluator.evaluate(progress, gc1.colors[i], gc2.colors[i]);
    }
  }

  public int[] getColors() {
    return colors;
  }

  public float[] getPositions() {
    return positions;
  }

  public int getSize() {
    return colors.length;
  }
}
