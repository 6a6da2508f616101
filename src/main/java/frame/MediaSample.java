/*
 * Bundles a buffer with its index, offset, size and flags, all final, and a presentation time that
 * alone can be reassigned after construction.
 */
package frame;

import java.nio.ByteBuffer;

/** Represents a media buffer with its offset, size, timestamp and flags. */
public class MediaSample {

  public final int index;
  public final ByteBuffer data;
  public final int offset;
  public final int size;
  public long presentationTimeUs;
  public final int flags;

  public MediaSample(int index, ByteBuffer data, int offset, int size, long presentationTimeUs,
                     int flags) {
    this.index = index;
    this.data = data;
    this.offset = offset;
    this.size = size;
    this.presentationTimeUs = presentationTimeUs;
    this.flags = flags;
  }
}
