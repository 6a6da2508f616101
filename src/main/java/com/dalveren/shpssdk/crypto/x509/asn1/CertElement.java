package com.dalveren.shpssdk.crypto.x509.asn1;

import com.dalveren.shpssdk.core.cert.der.DerElement;
import com.dalveren.shpssdk.core.cert.der.DerSequence;
import com.dalveren.shpssdk.device.SpsCrypto;

import java.security.cert.CertificateParsingException;

import javax.security.auth.x500.X500Principal;

/**
 * One decoded element of a certificate, as CertificateBase holds its primary and secondary ones:
 * an X.509 certificate, SEQUENCE { tbsCertificate, signatureAlgorithm, signature }.
 */
public class CertElement {

    private static final int TAG_VERSION = 0xa0;
    private static final int TAG_EXTENSIONS = 0xa3;
    private static final int TAG_AUTHORITY_SERIAL = 0x82;
    private static final String OID_SUBJECT_KEY_ID = "2.5.29.14";
    private static final String OID_BASIC_CONSTRAINTS = "2.5.29.19";
    private static final String OID_AUTHORITY_KEY_ID = "2.5.29.35";

    private Integer version;
    private String serialText;
    private String issuerName;
    private String notBefore;
    private String subjectName;
    private Integer keyType;
    private String signatureAlgorithm;
    private Integer signatureCode;
    private Integer issuerId;
    private CertAttribute attribute;
    private CertExtensions extensions;

    /** Reads a certificate; an ASN.1 NULL in its place stands for none and gives null. */
    public static CertElement decodeElement(DerElement element) throws CertificateParsingException {
        if (element.tag == DerDecoder.TAG_NULL) {
            return null;
        }
        DerSequence cert = DerDecoder.decodeSequence(element);
        DerSequence tbs = DerDecoder.decodeSequence(cert.getElement(0));
        CertElement node = new CertElement();
        int i = 0;
        if (tbs.getElement(0).tag == TAG_VERSION) {
            // Absent means version 1; the value written is the version less one.
            node.version = DerDecoder.decodeInt(tbs.getElement(0).elements().getElement(0));
            i = 1;
        }
        node.serialText = SpsCrypto.toHex(DerDecoder.decodeIntegerBytes(tbs.getElement(i)));
        node.issuerName = decodeName(tbs.getElement(i + 2));
        node.notBefore = DerDecoder.decodeTime(DerDecoder.decodeSequence(tbs.getElement(i + 3)).getElement(0));
        node.subjectName = decodeName(tbs.getElement(i + 4));
        DerSequence keyInfo = DerDecoder.decodeSequence(tbs.getElement(i + 5));
        String keyAlgorithm = DerDecoder.decodeOid(DerDecoder.decodeSequence(keyInfo.getElement(0)).getElement(0));
        node.keyType = lastArc(keyAlgorithm);
        byte[] publicKey = DerDecoder.decodeBits(keyInfo.getElement(1));
        node.extensions = new CertExtensions();
        for (int j = i + 6; j < tbs.size(); j++) {
            if (tbs.getElement(j).tag == TAG_EXTENSIONS) {
                node.extensions = CertExtensions.decode(tbs.getElement(j).elements().getElement(0));
            }
        }
        node.signatureAlgorithm = DerDecoder.decodeOid(DerDecoder.decodeSequence(cert.getElement(1)).getElement(0));
        node.signatureCode = lastArc(node.signatureAlgorithm);

        byte[] keyId = node.extensions.find(OID_SUBJECT_KEY_ID);
        String subjectKeyId = keyId == null ? null
                : SpsCrypto.toHex(DerDecoder.decodeBytes(DerElement.read(keyId, 0, keyId.length)));
        boolean ca = false;
        byte[] constraints = node.extensions.find(OID_BASIC_CONSTRAINTS);
        if (constraints != null) {
            DerSequence seq = DerSequence.parse(constraints);
            ca = seq.size() > 0 && seq.getElement(0).tag == DerDecoder.TAG_BOOLEAN
                    && DerDecoder.decodeBoolean(seq.getElement(0));
        }
        node.attribute = new CertAttribute(subjectKeyId, publicKey, ca);
        byte[] authorityKeyId = node.extensions.find(OID_AUTHORITY_KEY_ID);
        if (authorityKeyId != null) {
            DerSequence seq = DerSequence.parse(authorityKeyId);
            for (int j = 0; j < seq.size(); j++) {
                if (seq.getElement(j).tag == TAG_AUTHORITY_SERIAL) {
                    node.issuerId = DerDecoder.intValue(seq.getElement(j).content());
                }
            }
        }
        return node;
    }

    private static String decodeName(DerElement element) throws CertificateParsingException {
        DerDecoder.decodeSequence(element);
        try {
            return new X500Principal(element.encoded()).getName();
        } catch (IllegalArgumentException e) {
            throw new CertificateParsingException("DER: bad Name: " + e.getMessage());
        }
    }

    /** The last arc of an algorithm's OID, the algorithm's number in its family (11 for 1.2.840.113549.1.1.11). */
    private static Integer lastArc(String oid) throws CertificateParsingException {
        try {
            return Integer.valueOf(oid.substring(oid.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            throw new CertificateParsingException("DER: OID arc too large: " + oid);
        }
    }

    /** The subject's name in RFC 2253 form. */
    public String getSubjectNameText() {
        return subjectName;
    }

    public String getIssuerNameText() {
        return issuerName;
    }

    /** The serial number the authority key identifier gives for the issuer's certificate; null without one. */
    public Integer getIssuerIdValue() {
        return issuerId;
    }

    /** The serial number's octets in hex. */
    public String getSerialText() {
        return serialText;
    }

    /** The version field as written (2 for a v3 certificate); null when absent. */
    public Integer getVersionValue() {
        return version;
    }

    /** The signature algorithm's OID in dotted form. */
    public String getSignatureAlgorithmText() {
        return signatureAlgorithm;
    }

    public Integer getSignatureCodeValue() {
        return signatureCode;
    }

    /** The last arc of the public key algorithm's OID. */
    public Integer getKeyTypeValue() {
        return keyType;
    }

    /** The notBefore time as it is written. */
    public String getNotBeforeText() {
        return notBefore;
    }

    public CertAttribute getAttribute() {
        return attribute;
    }

    public CertExtensions getExtensions() {
        return extensions;
    }
}
