package frame;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/** Represents a codec buffer with its index and info. */
public class EncodedBuffer {

  /**
   * The buffer and info are kept as passed, not copied, along with the codec buffer index.
   */
  public final int index;
  public final ByteBuffer data;
  public final MediaCodec.BufferInfo info;

  public EncodedBuffer(int index, ByteBuffer data, MediaCodec.BufferInfo info) {
    this.index = index;
    this.data = data;
    this.info = info;
  }
}
