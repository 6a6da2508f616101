package extractor;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/**
 * A container format's sniffer (media.sniff): reads the start of an input and tells whether it is that format.
 */
public interface Sniffer {

    /** How many header bytes the sniffer looks at. */
    int headerSize();

    boolean sniff(ExtractorInput input) throws IOException;
}
