/*
 * Accepts an input longer than 12 bytes whose first four bytes equal riffMagic and whose bytes 8
 * to 10 equal a fixed 3-byte value. The magic is read, so it is consumed, and the later bytes are
 * peeked.
 */
package media.sniff;

import java.io.IOException;
import java.util.Arrays;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import extractor.Sniffer;

public class WavSniffer implements Sniffer {
   public final byte[] riffMagic = new byte[]{82, 73, 70, 70};
   public final ParsableByteArray scratch = new ParsableByteArray(4);

   @Override
   public int headerSize() {
      return 3;
   }

   @Override
   public boolean sniff(ExtractorInput input) throws IOException {
      if (input.getLength() <= 12L) {
         return false;
      } else {
         byte[] header = new byte[4];
         input.readFully(header, 0, 4);
         if (!Arrays.equals(header, this.riffMagic)) {
            return false;
         } else {
            input.peekFully(this.scratch.getData(), 0, 4);
            this.scratch.setPosition(0);
            if (this.scratch.bytesLeft() > 0) {
               this.scratch.setLimit(4);
               // This peek continues after the previous 4-byte peek, so it compares bytes 8 to 10
               // of the input, not the bytes right after the magic.
               input.peekFully(this.scratch.getData(), 0, 3);
               return this.scratch.readUnsignedInt24() == 4281929;
            } else {
               return false;
            }
         }
      }
   }
}
