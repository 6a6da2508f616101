/*
 * Immutable pairing of an integer count with a float scale.
 */
package app.size;

public class Dimension {

  public final int count;
  public final float scale;

  public Dimension(int count, float scale) {
    this.count = count;
    this.scale = scale;
  }

}
