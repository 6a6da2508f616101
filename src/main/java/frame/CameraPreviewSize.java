/*
 * Describes a camera preview mode as an NV21 frame size plus a frame-rate range, with value
 * equality and a helper that gives the byte size of an NV21 buffer.
 */
package frame;

import android.graphics.ImageFormat;

public class CameraPreviewSize {

  /**
   * Range values are in thousandths of a frame per second, as toString divides by 1000: (15000,
   * 30000) prints as [15.0:30.0].
   */
  public static class FpsRange {
    public int min;
    public int max;

    public FpsRange(int min, int max) {
      this.min = min;
      this.max = max;
    }

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof FpsRange)) {
        return false;
      }

      FpsRange otherRange = (FpsRange) other;
      return min == otherRange.min && max == otherRange.max;
    }

    @Override
    public int hashCode() {
      return min * 65537 + 1 + max;
    }

    @Override
    public String toString() {
      return "[" + (min / 1000.0f) + ":" + (max / 1000.0f) + "]";
    }
  }

  public final int format;
  public final int width;
  public final int height;
  public final FpsRange fpsRange;

  public CameraPreviewSize(int width, int height, FpsRange fpsRange) {
    this.format = ImageFormat.NV21;
    this.width = width;
    this.height = height;
    if (fpsRange != null) {
      this.fpsRange = fpsRange;
    } else {
      // A null range defaults to (0, 30000), which toString prints as [0.0:30.0].
      this.fpsRange = new FpsRange(0, 30000);
    }

  }

  public static int computeFrameSize(int width, int height, int format) {
    if (format != ImageFormat.NV21) {
      throw new UnsupportedOperationException(
              "Don't know how to calculate "
                      + "the frame size of non-NV21 image formats.");
    }
    // NV21 uses 12 bits per pixel, so 1280x720 needs 1280 * 720 * 12 / 8 = 1,382,400 bytes; the
    // int product overflows once width * height exceeds 178,956,970.
    return (width * height * ImageFormat.getBitsPerPixel(format)) / 8;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof CameraPreviewSize)) {
      return false;
    }

    CameraPreviewSize other = (CameraPreviewSize) object;
    // format is left out because every instance is NV21.
    return width == other.width
            && height == other.height
            && fpsRange.equals(other.fpsRange);
  }

  public int getFrameSize() {
    return computeFrameSize(width, height, ImageFormat.NV21);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal sizes hash alike.
    return ((width * 65497 + height) * 251) + 1 + fpsRange.hashCode();
  }

  @Override
  public String toString() {
    return width + "x" + height + "@" + fpsRange;
  }
}
