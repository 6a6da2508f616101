package com.dalveren.shpssdk.core.cert.der;

import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One DER tag-length-value: its first tag byte, its whole encoding and its content octets. */
public final class DerElement {

    public final int tag;
    private final byte[] buf;
    private final int start;
    private final int contentStart;
    private final int end;

    private DerElement(int tag, byte[] buf, int start, int contentStart, int end) {
        this.tag = tag;
        this.buf = buf;
        this.start = start;
        this.contentStart = contentStart;
        this.end = end;
    }

    /** Reads the element that starts at offset and must end by limit; the indefinite length is not DER. */
    public static DerElement read(byte[] buf, int offset, int limit) throws CertificateParsingException {
        int pos = offset;
        if (pos >= limit) {
            throw new CertificateParsingException("DER: no tag at " + offset);
        }
        int tag = buf[pos++] & 0xff;
        if ((tag & 0x1f) == 0x1f) {
            // High tag number: base-128 digits follow, the last one without its top bit.
            while (pos < limit && (buf[pos] & 0x80) != 0) {
                pos++;
            }
            pos++;
        }
        if (pos >= limit) {
            throw new CertificateParsingException("DER: no length at " + offset);
        }
        int length = buf[pos++] & 0xff;
        if (length > 0x7f) {
            int count = length & 0x7f;
            if (count == 0 || count > 3 || pos + count > limit) {
                throw new CertificateParsingException("DER: bad length at " + offset);
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (buf[pos++] & 0xff);
            }
        }
        if (length > limit - pos) {
            throw new CertificateParsingException("DER: element at " + offset + " runs past its end");
        }
        return new DerElement(tag, buf, offset, pos, pos + length);
    }

    public byte[] content() {
        return Arrays.copyOfRange(buf, contentStart, end);
    }

    public byte[] encoded() {
        return Arrays.copyOfRange(buf, start, end);
    }

    /** The elements that a constructed element (a SEQUENCE, a SET or an explicit tag) holds. */
    public DerSequence elements() throws CertificateParsingException {
        if ((tag & 0x20) == 0) {
            throw new CertificateParsingException("DER: tag " + tag + " is not constructed");
        }
        List<DerElement> list = new ArrayList<>();
        for (int pos = contentStart; pos < end; ) {
            DerElement element = read(buf, pos, end);
            list.add(element);
            pos = element.end;
        }
        return new DerSequence(list);
    }

    int end() {
        return end;
    }
}
