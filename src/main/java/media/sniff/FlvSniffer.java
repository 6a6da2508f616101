/*
 * Checks an input's opening bytes in stages: a 3-byte signature, then a 2-byte field in which only
 * allowed flag bits may be set, then a 4-byte data offset. Finally it checks for a zero 4-byte
 * value at that offset. Each peek continues from where the last one stopped until
 * resetPeekPosition.
 */
package media.sniff;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import extractor.Sniffer;

public class FlvSniffer implements Sniffer {
   public final ParsableByteArray scratch = new ParsableByteArray(4);

   @Override
   public int headerSize() {
      return 1;
   }

   @Override
   public boolean sniff(ExtractorInput input) throws IOException {
      input.peekFully(this.scratch.getData(), 0, 3);
      this.scratch.setPosition(0);
      if (this.scratch.readUnsignedInt24() != 4607062) {
         return false;
      } else {
         input.peekFully(this.scratch.getData(), 0, 2);
         this.scratch.setPosition(0);
         // Mask 250 is 0b11111010, so only bits 0 and 2 of the flags byte may be set.
         if ((this.scratch.readUnsignedShort() & 250) != 0) {
            return false;
         } else {
            input.peekFully(this.scratch.getData(), 0, 4);
            this.scratch.setPosition(0);
            int dataOffset = this.scratch.readInt();
            // The peek position goes back to the start, and skipFully then moves the read position
            // forward by dataOffset, so the offset is counted from the input's start.
            input.resetPeekPosition();
            input.skipFully(dataOffset);
            input.peekFully(this.scratch.getData(), 0, 4);
            this.scratch.setPosition(0);
            return this.scratch.readInt() == 0;
         }
      }
   }
}
