/*
 * Each call builds a fresh EbmlReader, so no byte count carries over between sniffs.
 */
package media.sniff;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import extractor.Sniffer;

public class MatroskaSniffer implements Sniffer {
   @Override
   public final boolean sniff(ExtractorInput input) throws IOException {
      return (new EbmlReader()).readEbmlHeader(input);
   }

   @Override
   public int headerSize() {
      return 2;
   }
}
