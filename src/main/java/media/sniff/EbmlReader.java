/*
 * Peeks the start of an input to decide whether it opens with a header found by id. It searches up
 * to 1024 bytes for a 4-byte id, reads the header's size as a variable-length integer, and then
 * walks the child elements inside the header. It accepts only if the children end exactly at the
 * header's end. bytesRead counts peeked bytes across readVarint calls and is reset by
 * readEbmlHeader.
 */
package media.sniff;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class EbmlReader {
   public final ParsableByteArray scratch = new ParsableByteArray(8);
   public int bytesRead;

   /**
    * The leading zero bits of the first byte give the number of extra bytes. That marker bit is
    * cleared and the extra bytes are appended big-endian. Example: 0x42 0x86 has one leading zero,
    * so bit 64 is cleared, leaving 0x02, and the result is 0x02<<8 | 0x86 = 646. A zero first byte
    * returns Long.MIN_VALUE as a failure marker without counting any bytes.
    */
   public final long readVarint(ExtractorInput input) throws IOException {
      input.peekFully(this.scratch.getData(), 0, 1);
      int value = this.scratch.getData()[0] & 255;
      if (value == 0) {
         return Long.MIN_VALUE;
      } else {
         int mask = 128;

         int extraBytes;
         for(extraBytes = 0; (value & mask) == 0; ++extraBytes) {
            mask >>= 1;
         }

         value &= ~mask;
         input.peekFully(this.scratch.getData(), 1, extraBytes);

         for(int i = 0; i < extraBytes; ++i) {
            value = value << 8 | this.scratch.getData()[i + 1] & 255;
         }

         this.bytesRead += extraBytes + 1;
         return (long)value;
      }
   }

   public boolean readEbmlHeader(ExtractorInput input) throws IOException {
      long inputLength = input.getLength();
      // Example: a 300-byte input limits the search to 300 bytes, while an unknown length (-1) or
      // anything larger uses 1024.
      int bytesToSearch = (int)(inputLength != -1L && inputLength <= 1024L ? inputLength : 1024L);
      input.peekFully(this.scratch.getData(), 0, 4);
      long tag = this.scratch.readUnsignedInt();
      this.bytesRead = 4;

      // Slide one byte at a time until the header id is found.
      for(; tag != 440786851L; tag = tag << 8 & -256L | (long)this.scratch.getData()[0] & 255L) {
         ++this.bytesRead;
         if (this.bytesRead == bytesToSearch) {
            return false;
         }

         input.peekFully(this.scratch.getData(), 0, 1);
      }

      long headerSize = this.readVarint(input);
      // headerStart is the offset just past the size field, so the children must end at
      // headerStart + headerSize. When the input length is known, that end must also lie before
      // the end of the input.
      long headerStart = (long)this.bytesRead;
      if (headerSize != Long.MIN_VALUE && (inputLength == -1L || headerStart + headerSize < inputLength)) {
         while((long)this.bytesRead < headerStart + headerSize) {
            // Each child is an id varint followed by a size varint. An invalid id, or a size
            // outside 0 to Integer.MAX_VALUE, rejects the input.
            if (this.readVarint(input) == Long.MIN_VALUE) {
               return false;
            }

            long elementSize = this.readVarint(input);
            if (elementSize < 0L || elementSize > 2147483647L) {
               return false;
            }

            if (elementSize != 0L) {
               int skipLength = (int)elementSize;
               input.advancePeekPosition(skipLength);
               this.bytesRead += skipLength;
            }
         }

         // Fails when the last child runs past the declared header size.
         return (long)this.bytesRead == headerStart + headerSize;
      } else {
         return false;
      }
   }
}
