/*
 * Accepts an input only if it is longer than 4 bytes and its first four bytes equal rmMagic. An
 * unknown length (-1) fails the length check. The bytes are read, not peeked, so the read position
 * moves forward by 4.
 */
package media.sniff;

import java.io.IOException;
import java.util.Arrays;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import extractor.Sniffer;

public class RmSniffer implements Sniffer {
   public final byte[] rmMagic = new byte[]{46, 82, 77, 70};

   @Override
   public int headerSize() {
      return 4;
   }

   @Override
   public boolean sniff(ExtractorInput input) throws IOException {
      if (input.getLength() <= 4L) {
         return false;
      } else {
         byte[] header = new byte[4];
         input.readFully(header, 0, 4);
         return Arrays.equals(header, this.rmMagic);
      }
   }
}
