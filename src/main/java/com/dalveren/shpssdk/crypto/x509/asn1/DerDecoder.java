package com.dalveren.shpssdk.crypto.x509.asn1;

import com.dalveren.shpssdk.core.cert.der.DerElement;
import com.dalveren.shpssdk.core.cert.der.DerSequence;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateParsingException;

/** Reads DER input and the universal types of its elements; a wrong tag or value throws. */
final class DerDecoder {

    static final int TAG_BOOLEAN = 0x01;
    static final int TAG_INTEGER = 0x02;
    static final int TAG_BIT_STRING = 0x03;
    static final int TAG_OCTET_STRING = 0x04;
    static final int TAG_NULL = 0x05;
    static final int TAG_OID = 0x06;
    static final int TAG_ENUMERATED = 0x0a;
    static final int TAG_UTC_TIME = 0x17;
    static final int TAG_GENERALIZED_TIME = 0x18;
    static final int TAG_SEQUENCE = 0x30;

    private DerDecoder() {
    }

    static DerSequence parse(byte[] der) throws CertificateParsingException {
        return DerSequence.parse(der);
    }

    /** An INTEGER or ENUMERATED that fits an int. */
    static int decodeInt(DerElement element) throws CertificateParsingException {
        if (element.tag != TAG_INTEGER && element.tag != TAG_ENUMERATED) {
            throw wrongTag(element, "INTEGER");
        }
        return intValue(element.content());
    }

    static int intValue(byte[] content) throws CertificateParsingException {
        if (content.length == 0) {
            throw new CertificateParsingException("DER: empty INTEGER");
        }
        try {
            return new BigInteger(content).intValueExact();
        } catch (ArithmeticException e) {
            throw new CertificateParsingException("DER: INTEGER too large for an int");
        }
    }

    /** The content octets of an INTEGER of any size. */
    static byte[] decodeIntegerBytes(DerElement element) throws CertificateParsingException {
        return expect(element, TAG_INTEGER, "INTEGER").content();
    }

    /** The content of an OCTET STRING. */
    static byte[] decodeBytes(DerElement element) throws CertificateParsingException {
        return expect(element, TAG_OCTET_STRING, "OCTET STRING").content();
    }

    static DerSequence decodeSequence(DerElement element) throws CertificateParsingException {
        return expect(element, TAG_SEQUENCE, "SEQUENCE").elements();
    }

    static boolean decodeBoolean(DerElement element) throws CertificateParsingException {
        byte[] content = expect(element, TAG_BOOLEAN, "BOOLEAN").content();
        if (content.length != 1) {
            throw new CertificateParsingException("DER: BOOLEAN of " + content.length + " bytes");
        }
        return content[0] != 0;
    }

    /** The bits of a BIT STRING, without its leading count of unused bits. */
    static byte[] decodeBits(DerElement element) throws CertificateParsingException {
        byte[] content = expect(element, TAG_BIT_STRING, "BIT STRING").content();
        if (content.length == 0) {
            throw new CertificateParsingException("DER: empty BIT STRING");
        }
        byte[] bits = new byte[content.length - 1];
        System.arraycopy(content, 1, bits, 0, bits.length);
        return bits;
    }

    /** An OBJECT IDENTIFIER in dotted form, such as 2.5.29.19. */
    static String decodeOid(DerElement element) throws CertificateParsingException {
        byte[] content = expect(element, TAG_OID, "OBJECT IDENTIFIER").content();
        if (content.length == 0 || (content[content.length - 1] & 0x80) != 0) {
            throw new CertificateParsingException("DER: bad OBJECT IDENTIFIER");
        }
        StringBuilder text = new StringBuilder();
        BigInteger arc = BigInteger.ZERO;
        boolean first = true;
        for (byte b : content) {
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // The first number holds two arcs: 40 * first + second, the first at most 2.
                    int top = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
                    text.append(top).append('.').append(arc.subtract(BigInteger.valueOf(top * 40L)));
                    first = false;
                } else {
                    text.append('.').append(arc);
                }
                arc = BigInteger.ZERO;
            }
        }
        return text.toString();
    }

    /** A UTCTime or GeneralizedTime as it is written, such as 250101000000Z. */
    static String decodeTime(DerElement element) throws CertificateParsingException {
        if (element.tag != TAG_UTC_TIME && element.tag != TAG_GENERALIZED_TIME) {
            throw wrongTag(element, "Time");
        }
        return new String(element.content(), StandardCharsets.US_ASCII);
    }

    private static DerElement expect(DerElement element, int tag, String name) throws CertificateParsingException {
        if (element.tag != tag) {
            throw wrongTag(element, name);
        }
        return element;
    }

    private static CertificateParsingException wrongTag(DerElement element, String name) {
        return new CertificateParsingException("DER: expected " + name + ", found tag " + element.tag);
    }
}
