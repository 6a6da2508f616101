/*
 * Mutable width and height pair with value equality; hashCode is width * 65537 + 1 + height, so
 * changing a field after the object is used as a hash key moves its hash.
 */
package frame;

public class FrameSize {
  public int width;
  public int height;

  public FrameSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof FrameSize)) {
      return false;
    }

    FrameSize other = (FrameSize) object;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    return width * 65537 + 1 + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
