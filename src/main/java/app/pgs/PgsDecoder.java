/*
 * Decodes bitmap subtitle samples for the ExoPlayer text pipeline into bitmap Cues. decode resets
 * the input buffer over the sample and inflates it when it looks compressed. It then reads
 * segments one by one through readSegment until fewer than three bytes remain. Palette, object and
 * descriptor segments build up state in a single shared PgsFrameBuilder, and an end segment turns
 * that state into a Cue and resets the builder for the next picture. The collected cues are
 * returned in a PgsSubtitle.
 */
package app.pgs;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

public final class PgsDecoder extends SimpleSubtitleDecoder {

      /**
       * Segment type bytes that readSegment dispatches on; any other type is skipped over using
       * its length.
       */
      private static final int SECTION_TYPE_PALETTE = 0x14;
      private static final int SECTION_TYPE_BITMAP_PICTURE = 0x15;
      private static final int SECTION_TYPE_IDENTIFIER = 0x16;
      private static final int SECTION_TYPE_END = 0x80;

      /**
       * Smallest descriptor segment length that readDescriptor accepts before reading its fields.
       */
      private static final int SCREEN_DEF_LENGTH = 19;

      /**
       * Holds the current sample, or the inflated bytes once inflateIfCompressed has succeeded.
       */
      public final ParsableByteArray inputBuffer;
      /**
       * Receives the inflated bytes; after a successful inflate, inputBuffer is reset over this
       * buffer's array.
       */
      public final ParsableByteArray inflatedBuffer;
      public final PgsFrameBuilder pgsFrame;

      /**
       * Created on the first compressed input and kept for later samples.
       */
      @Nullable
      public Inflater inflater;

      public PgsDecoder() {
            super("PgsDecoder");
            inputBuffer = new ParsableByteArray();
            inflatedBuffer = new ParsableByteArray();
            pgsFrame = new PgsFrameBuilder();
      }

      /**
       * Each call starts from a fresh frame state, so no picture is carried from one sample into
       * the next.
       */
      @Override
      public Subtitle decode(byte[] array, int count, boolean reset) throws SubtitleDecoderException {
            inputBuffer.reset(array, count);
            inflateIfCompressed(inputBuffer);
            pgsFrame.reset();
            List<Cue> cues = new ArrayList<>();
            // Three bytes make one segment header: a type byte and a two-byte length.
            while (inputBuffer.bytesLeft() >= 3) {
                  Cue cue = readSegment(inputBuffer, pgsFrame);
                  if (cue != null) {
                        cues.add(cue);
                  }
            }
            return new PgsSubtitle(Collections.unmodifiableList(cues));
      }

      public final void inflateIfCompressed(ParsableByteArray buffer) {
            // A first byte of 0x78 is taken as the mark of compressed input. If Util.inflate
            // fails, the buffer is left as it was and parsed raw.
            if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 0x78) {
                  if (inflater == null) {
                        inflater = new Inflater();
                  }
                  if (Util.inflate(buffer, inflatedBuffer, inflater)) {
                        buffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
                  }
            }
      }

      /**
       * Reads one segment header and lets the frame builder consume the body. Afterwards it always
       * moves to the end of the segment, so a handler that reads less or returns early cannot
       * throw the next header off. It returns a Cue only for an end segment that completes a
       * picture.
       */
      @Nullable
      public static Cue readSegment(ParsableByteArray buffer, PgsFrameBuilder pgsFrame) {
            int limit = buffer.limit();
            int segmentType = buffer.readUnsignedByte();
            int segmentLength = buffer.readUnsignedShort();
            int nextSegmentPosition = buffer.getPosition() + segmentLength;
            Cue cue = null;
            // A length that runs past the data marks a truncated segment; jumping to the limit
            // ends the loop in decode.
            if (nextSegmentPosition > limit) {
                  buffer.setPosition(limit);
                  return null;
            }
            switch (segmentType) {
                  case SECTION_TYPE_PALETTE:
                        PgsFrameBuilder.handlePalette(pgsFrame, buffer, segmentLength);
                        break;
                  case SECTION_TYPE_BITMAP_PICTURE:
                        PgsFrameBuilder.handleObject(pgsFrame, buffer, segmentLength);
                        break;
                  case SECTION_TYPE_IDENTIFIER:
                        PgsFrameBuilder.handleDescriptor(pgsFrame, buffer, segmentLength);
                        break;
                  case SECTION_TYPE_END:
                        cue = pgsFrame.buildBitmap();
                        pgsFrame.reset();
                        break;
                  default:
                        break;
            }
            buffer.setPosition(nextSegmentPosition);
            return cue;
      }

      /**
       * Collects one picture across segments: screen size and offset from the descriptor, 256 ARGB
       * colours from the palette, and the encoded pixels in objectBuffer. The pixels may arrive
       * spread over several object segments.
       */
      public static final class PgsFrameBuilder {

            public final ParsableByteArray objectBuffer;
            public final int[] palette;
            /**
             * buildBitmap needs a palette from the current picture. reset clears this flag but
             * leaves the old colours in the array.
             */
            public boolean paletteReady;
            public int videoWidth;
            public int videoHeight;

            public int frameOffsetX;
            public int frameOffsetY;

            public int bitmapWidth, bitmapHeight;

            public PgsFrameBuilder() {
                  objectBuffer = new ParsableByteArray();
                  palette = new int[256];
            }

            public static void handlePalette(PgsFrameBuilder pgsFrame, ParsableByteArray buffer, int segmentLength) {
                  pgsFrame.readPalette(buffer, segmentLength);
            }

            public static void handleObject(PgsFrameBuilder pgsFrame, ParsableByteArray buffer, int segmentLength) {
                  pgsFrame.readObjectData(buffer, segmentLength);
            }

            public static void handleDescriptor(PgsFrameBuilder pgsFrame, ParsableByteArray buffer, int segmentLength) {
                  pgsFrame.readDescriptor(buffer, segmentLength);
            }

            public void reset() {
                  videoWidth = 0;
                  videoHeight = 0;

                  frameOffsetX = 0;
                  frameOffsetY = 0;

                  bitmapWidth = 0;
                  bitmapHeight = 0;

                  objectBuffer.reset(0);

                  paletteReady = false;
            }

            @Nullable
            public Cue buildBitmap() {
                  // objectBuffer's position equals its limit only after every declared object byte
                  // has arrived, so a picture with missing fragments yields no cue.
                  if (videoWidth == 0 || videoHeight == 0
                          || bitmapWidth == 0 || bitmapHeight == 0
                          || objectBuffer.limit() == 0
                          || objectBuffer.getPosition() != objectBuffer.limit()
                          || !paletteReady) {
                        return null;
                  }
                  // Width and height are unsigned 16-bit values, so 65535 × 65535 gives about 4.29
                  // billion, which exceeds the int range used for the array size.
                  long pixelCount = (long) bitmapWidth * bitmapHeight;
                  if (pixelCount > Integer.MAX_VALUE) {
                        return null;
                  }
                  objectBuffer.setPosition(0);
                  int[] argbBitmapData = new int[(int) pixelCount];
                  int argbBitmapOffset = 0;
                  while (argbBitmapOffset < argbBitmapData.length && objectBuffer.bytesLeft() > 0) {
                        int colorIndex = objectBuffer.readUnsignedByte();
                        // A non-zero byte is a single pixel; a zero byte starts a run-length encoded sequence.
                        if (colorIndex != 0x00) {
                              argbBitmapData[argbBitmapOffset++] = palette[colorIndex];
                              continue;
                        }

                        // A zero byte followed by a second zero writes no pixels and is skipped.
                        int switchBits = objectBuffer.readUnsignedByte();
                        if (switchBits == 0x00) {
                              continue;
                        }
                        int runOfTheSameColor;
                        // Bit 0x40 picks the length form. A switch byte of 0x03 gives a run of 3,
                        // while 0x41 followed by 0x10 gives (1 << 8) | 0x10 = 272.
                        if ((switchBits & 0x40) == 0x00) {
                              runOfTheSameColor = switchBits & 0x3F;
                        } else {
                              runOfTheSameColor = ((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte();
                        }

                        // The run is clamped so it never writes past the last pixel.
                        runOfTheSameColor = Math.min(runOfTheSameColor, argbBitmapData.length - argbBitmapOffset);
                        // With bit 0x80 clear, the run is filled with 0, which is fully
                        // transparent in ARGB. With it set, the next byte is a palette index, so
                        // 0x00 0x83 0x07 writes three pixels of palette[7].
                        if ((switchBits & 0x80) == 0x00) {
                              Arrays.fill(argbBitmapData, argbBitmapOffset, argbBitmapOffset + runOfTheSameColor, 0);
                        } else {
                              colorIndex = objectBuffer.readUnsignedByte();
                              Arrays.fill(argbBitmapData, argbBitmapOffset, argbBitmapOffset + runOfTheSameColor, palette[colorIndex]);
                        }

                        argbBitmapOffset += runOfTheSameColor;
                  }

                  // Pixels left unwritten because the data ran out stay 0. Position, line and size
                  // are fractions of the screen; for example, an x offset of 480 on a 1920-wide
                  // screen gives position 0.25, anchored at the start edge, and the line uses the
                  // fraction type.
                  Bitmap bitmap = Bitmap.createBitmap(argbBitmapData, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                  return new Cue.Builder()
                          .setBitmap(bitmap)
                          .setPosition((float) frameOffsetX / videoWidth)
                          .setPositionAnchor(0)
                          .setLine((float) frameOffsetY / videoHeight, 0)
                          .setLineAnchor(0)
                          .setSize((float) bitmapWidth / videoWidth)
                          .setBitmapHeight((float) bitmapHeight / videoHeight)
                          .build();
            }

            /**
             * The first fragment has the flag byte's high bit set and carries a 3-byte length and
             * the picture size. Later fragments only append their bytes after what objectBuffer
             * already holds.
             */
            public final void readObjectData(ParsableByteArray buffer, int sectionLength) {
                  int remainingSegmentLength = sectionLength;
                  if (remainingSegmentLength < 4) {
                        return;
                  }
                  // Three header bytes plus the flag byte make the four bytes subtracted below.
                  buffer.skipBytes(3);

                  boolean isBase = (buffer.readUnsignedByte() & 0x80) != 0x00;
                  remainingSegmentLength -= 4;
                  // For a first fragment with sectionLength 20, 16 bytes remain after the flag
                  // byte and 9 remain after the 7-byte length and size fields.
                  if (isBase) {
                        if (remainingSegmentLength < 7) {
                              return;
                        }
                        int bufferLength = buffer.readUnsignedInt24();
                        if (bufferLength < 4) {
                              return;
                        }
                        bitmapWidth = buffer.readUnsignedShort();
                        bitmapHeight = buffer.readUnsignedShort();
                        // The declared length includes the 4 size bytes just read, so the pixel
                        // data takes bufferLength - 4 bytes; for example, 1004 gives 1000.
                        objectBuffer.reset(bufferLength - 4);
                        remainingSegmentLength -= 7;
                  }

                  int sourcePosition = objectBuffer.getPosition();
                  int sourceLimit = objectBuffer.limit();
                  if (sourcePosition >= sourceLimit || remainingSegmentLength <= 0) {
                        return;
                  }
                  // Copies no more than the segment still holds and no more than objectBuffer has
                  // room for. With 16 bytes left in the segment and 10 free in the buffer, 10 are
                  // copied.
                  int bytesToRead = Math.min(remainingSegmentLength, sourceLimit - sourcePosition);
                  buffer.readBytes(objectBuffer.getData(), sourcePosition, bytesToRead);
                  objectBuffer.setPosition(sourcePosition + bytesToRead);
            }

            /**
             * Reads the screen width and height, skips 11 bytes, then reads the picture offset. A
             * shorter segment leaves the previous values unchanged.
             */
            public final void readDescriptor(ParsableByteArray buffer, int sectionLength) {
                  if (sectionLength < SCREEN_DEF_LENGTH) {
                        return;
                  }
                  videoWidth = buffer.readUnsignedShort();
                  videoHeight = buffer.readUnsignedShort();
                  buffer.skipBytes(11);
                  frameOffsetX = buffer.readUnsignedShort();
                  frameOffsetY = buffer.readUnsignedShort();
            }

            public final void readPalette(ParsableByteArray buffer, int segmentLength) {
                  // The body must be 2 header bytes plus 5 bytes per entry. For length 12, 12 % 5
                  // = 2 and 12 / 5 = 2 entries; any other length is ignored, and paletteReady
                  // keeps its value.
                  if (segmentLength % 5 != 2) {
                        return;
                  }
                  buffer.skipBytes(2);

                  // Entries not listed in this segment become 0, which is transparent.
                  Arrays.fill(palette, 0);
                  int colorCount = segmentLength / 5;
                  for (int i = 0; i < colorCount; i++) {
                        int index = buffer.readUnsignedByte();
                        int y = buffer.readUnsignedByte();
                        int cr = buffer.readUnsignedByte();
                        int cb = buffer.readUnsignedByte();
                        int a = buffer.readUnsignedByte();

                        // YCbCr to RGB conversion
                        double yd = y;
                        double crd = cr - 128;
                        double cbd = cb - 128;
                        // Alpha goes into the top byte, and each channel is clamped to 0..255. For
                        // example, y 128, cr 128, cb 128 and a 255 give 0xFF808080, a solid mid
                        // grey.
                        palette[index] =
                                a << 24
                                        | (Util.constrainValue((int) (yd + (1.40200 * crd)), 0, 255) << 16)
                                        | (Util.constrainValue((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                                        | Util.constrainValue((int) (yd + (1.77200 * cbd)), 0, 255);
                  }
                  paletteReady = true;
            }

      }

}
