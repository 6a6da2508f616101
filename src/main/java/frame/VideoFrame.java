/*
 * Holds one video frame, either as a byte array handed back through a FrameReleaser or as a buffer
 * index, with its raw size, transform, rotation, flip mode and timestamp; release hands the array
 * back and resets the frame.
 */
package frame;

import com.dalveren.sz.math.SSZMatrix4;

import app.camera.FrameReleaser;

public class VideoFrame {
  public int format;
  public byte[] data;
  public int bufferIndex;
  public final int rawWidth;
  public final int rawHeight;
  public final SSZMatrix4 transformMatrix;
  public final int rotation;
  public final long timestampUs;
  public FrameReleaser frameRef;
  public int flipMode;
  public long frameId;

  public void release() {
    // Index and format become -1, the same value the array constructor uses for no buffer index.
    bufferIndex = -1;
    format = -1;
    if (frameRef != null) {
      // The array is handed back before data is cleared, and frameRef is cleared so a second
      // release does not hand it back again.
      frameRef.release(data);
      frameRef = null;
    }
    data = null;
  }

  public VideoFrame(int format, byte[] data, int rawWidth, int rawHeight,
                    SSZMatrix4 transformMatrix, int rotation,
                    long timestampUs, int flipMode, FrameReleaser frameRef) {
    this.format = format;
    this.data = data;
    this.bufferIndex = -1;
    this.rawWidth = rawWidth;
    this.rawHeight = rawHeight;
    this.transformMatrix = transformMatrix;
    this.rotation = rotation;
    this.timestampUs = timestampUs;
    this.frameRef = frameRef;
    this.flipMode = flipMode;
  }

  /**
   * This form leaves frameRef null, so release only resets the fields.
   */
  public VideoFrame(int format, int bufferIndex,
                    int rawWidth, int rawHeight, SSZMatrix4 transformMatrix,
                    int rotation, long timestampUs, int flipMode) {
    this.format = format;
    this.data = null;
    this.bufferIndex = bufferIndex;
    this.rawWidth = rawWidth;
    this.rawHeight = rawHeight;
    this.transformMatrix = transformMatrix;
    this.rotation = rotation;
    this.timestampUs = timestampUs;
    this.flipMode = flipMode;
  }

  public boolean isFlipped() {
    // Only flip modes 0 and 2 count as flipped.
    return (flipMode == 0 || flipMode == 2);
  }

  public int getWidth() {
    // At rotation 90 or 270 the raw height is returned as the width: raw 1280x720 at 0 gives 1280,
    // at 90 gives 720. A rotation of -90 gives -90 % 180 = -90, so it is treated like 90.
    return this.rotation % 180 == 0 ? this.rawWidth : this.rawHeight;
  }

  public int getHeight() {
    // Mirror of getWidth: raw 1280x720 at rotation 90 gives 1280.
    return this.rotation % 180 == 0 ? this.rawHeight : this.rawWidth;
  }
}
