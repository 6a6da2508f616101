/*
 * Builds a certificate record from DER bytes and answers field queries over its two decoded
 * elements. fromDer parses the input into a sequence and copies eight elements by position into
 * the inherited fields, and positions 6 and 7 become secondaryCert and primaryCert. Each
 * Pair-returning method then checks primaryCert before secondaryCert. It returns the index that
 * answered (0 or 1) with the value as text, or null when neither element yields a value. Byte
 * values are turned into hex with SpsCrypto.toHex.
 */
package com.dalveren.shpssdk.crypto.x509.asn1;

import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.core.cert.der.DerSequence;
import com.dalveren.shpssdk.device.SpsCrypto;

import java.security.cert.CertificateParsingException;
import java.util.List;

/**
 * Cert Node
 */

public class CertificateInfo extends CertificateBase {

    /**
     * Positions of the elements within the parsed sequence; fromDer reads them in order 0 to 7,
     * and the field each position fills is set there, so check fromDer rather than the constant's
     * name.
     */
    public static final int TAG_VERSION = 0;
    public static final int TAG_SERIAL = 1;
    public static final int TAG_SIGNATURE = 2;
    public static final int TAG_ISSUER = 3;
    public static final int TAG_VALIDITY = 4;
    public static final int TAG_SUBJECT = 5;
    public static final int TAG_PUBLIC_KEY = 6;
    public static final int TAG_EXTENSIONS = 7;
    /**
     * Stays -1, like the inherited int fields, until fromDer writes it.
     */
    public int keyAlgorithm = -1;

    public CertificateInfo() {
    }

    /**
     * Null or zero-length input is rejected with EMPTY_INPUT before any parsing, so DerDecoder
     * never receives an empty array.
     */
    public static CertificateInfo fromDer(byte[] derBytes) throws CertificateFormatException, CertificateParsingException {
        if (derBytes == null || derBytes.length == 0) {
            throw new CertificateFormatException(ErrorCode.EMPTY_INPUT);
        }
        DerSequence seq = DerDecoder.parse(derBytes);
        CertificateInfo certificateInfo = new CertificateInfo();

        // Positions map to fields as 0 version, 1 keyAlgorithm, 2 serialNumber, 3 keyUsage, 4
        // publicKeyBytes, 5 derBytes, 6 secondaryCert, 7 primaryCert; changing a constant's value
        // changes which element feeds that field.
        certificateInfo.version = DerDecoder.decodeInt(seq.getElement(TAG_VERSION));
        certificateInfo.keyAlgorithm = DerDecoder.decodeInt(seq.getElement(TAG_SERIAL));
        certificateInfo.serialNumber = DerDecoder.decodeInt(seq.getElement(TAG_SIGNATURE));
        certificateInfo.keyUsage = DerDecoder.decodeInt(seq.getElement(TAG_ISSUER));
        certificateInfo.publicKeyBytes = DerDecoder.decodeBytes(seq.getElement(TAG_VALIDITY));
        certificateInfo.derBytes = DerDecoder.decodeBytes(seq.getElement(TAG_SUBJECT));
        // Position 6 goes to secondaryCert and position 7 to primaryCert, so the lookups below
        // prefer the element that comes last in the sequence.
        certificateInfo.secondaryCert = CertElement.decodeElement((seq.getElement(TAG_PUBLIC_KEY)));
        certificateInfo.primaryCert = CertElement.decodeElement((seq.getElement(TAG_EXTENSIONS)));

        return certificateInfo;
    }

    public int getKeyAlgorithm() {
        return keyAlgorithm;
    }


    // Each lookup tries the primary element first, then the secondary one;
    // the pair's first value tells which one answered.
    public Pair<Integer, String> getSubjectName() {
        // Example: with primaryCert null and secondaryCert giving subject text S, the first pass
        // is skipped and the result is (1, S); an empty name from primaryCert falls through the
        // same way.
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                String name = node.getSubjectNameText();
                if (!TextUtils.isEmpty(name)) {
                    return new Pair<>(i, name);
                }
            }
        }
        return null;
    }


    /**
     * Answers as soon as an element has an attribute, whatever its value holds; concatenating with
     * an empty string turns that value into text.
     */
    public Pair<Integer, String> getSubjectId() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertAttribute attr = node.getAttribute();
                if (attr != null) {
                    return new Pair<>(i, attr.getValue() + "");
                }
            }
        }
        return null;
    }

    /**
     * Only the first raw value of the extensions is used; a null or empty list, or an empty first
     * array, passes the turn to secondaryCert, and later raw values are never read.
     */
    public Pair<Integer, String> getSubjectPublicKey() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertExtensions extensions = node.getExtensions();
                if (extensions != null) {
                    List<byte[]> list = extensions.getRawValues();
                    if (list != null && !list.isEmpty()) {
                        byte[] bytes = list.get(0);
                        if (bytes != null && bytes.length > 0) {
                            return new Pair<>(i, SpsCrypto.toHex(bytes));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same rule as getSubjectName, applied to the issuer text: a null or empty name moves on to
     * the next element.
     */
    public Pair<Integer, String> getIssuerName() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                String name = node.getIssuerNameText();
                if (!TextUtils.isEmpty(name)) {
                    return new Pair<>(i, name);
                }
            }
        }
        return null;
    }

    /**
     * Only a null Integer moves on; any number, zero included, answers.
     */
    public Pair<Integer, String> getIssuerId() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                Integer issuerId = node.getIssuerIdValue();
                if (issuerId != null) {
                    return new Pair<>(i, issuerId.toString());

                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getSerialText() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                String hex = node.getSerialText();
                if (!TextUtils.isEmpty(hex)) {
                    return new Pair<>(i, hex);
                }
            }
        }
        return null;
    }

    /**
     * As in getIssuerId, any non-null Integer answers, zero included.
     */
    public Pair<Integer, String> getVersionNumber() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                Integer version = node.getVersionValue();
                if (version != null) {
                    return new Pair<>(i, version.toString());
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getSignatureAlgorithm() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                String str = node.getSignatureAlgorithmText();
                if (!TextUtils.isEmpty(str)) {
                    return new Pair<>(i, str);
                }
            }
        }
        return null;
    }

    /**
     * Same non-null rule as getIssuerId, applied to the signature code.
     */
    public Pair<Integer, String> getSignatureCode() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                Integer code = node.getSignatureCodeValue();
                if (code != null) {
                    return new Pair<>(i, code.toString());
                }

            }
        }
        return null;
    }

    public Pair<Integer, String> getKeyType() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                Integer code = node.getKeyTypeValue();
                if (code != null) {
                    return new Pair<>(i, code.toString());
                }

            }
        }
        return null;
    }

    /**
     * Reads the same attribute as getSubjectId but also needs non-empty bytes, so the two can
     * answer from different elements: a primary attribute with no bytes gives getSubjectId index 0
     * and this method index 1.
     */
    public Pair<Integer, String> getPublicKeyHex() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertAttribute attr = node.getAttribute();
                if (attr != null) {
                    byte[] bytes = attr.getBytes();
                    if (bytes != null && bytes.length > 0) {
                        return new Pair<>(i, SpsCrypto.toHex(bytes));
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first entry's name is taken unchecked, so a primary element with any entry answers even
     * when that name is null or empty.
     */
    public Pair<Integer, String> getExtensionValue() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertExtensions extensions = node.getExtensions();
                if (extensions != null) {
                    List<CertExtension> list = extensions.getEntries();
                    if (list != null && !list.isEmpty()) {
                        return new Pair<>(i, list.get(0).getName());
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first entry's critical flag becomes text; as in getExtensionValue, a non-empty entry
     * list is all that is needed to answer.
     */
    public Pair<Integer, String> getExtensionKey() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertExtensions extensions = node.getExtensions();
                if (extensions != null) {
                    List<CertExtension> list = extensions.getEntries();
                    if (list != null && !list.isEmpty()) {
                        return new Pair<>(i, list.get(0).getCriticalFlag() + "");
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or empty notBefore text moves on to the next element.
     */
    public Pair<Integer, String> getNotBeforeText() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                String str = node.getNotBeforeText();
                if (!TextUtils.isEmpty(str)) {
                    return new Pair<>(i, str);
                }
            }
        }
        return null;
    }

    /**
     * Any attribute answers; isCa only chooses which of the two decoded strings is returned.
     */
    public Pair<Integer, String> getCaFlag() {
        for (Integer i = 0; i < 2; ++i) {
            CertElement node = i == 0 ? primaryCert : secondaryCert;
            if (node != null) {
                CertAttribute attr = node.getAttribute();
                if (attr != null) {
                    String str = attr.isCa() ?
                            XorHexCodec.decodeXor("45", "uuwvwvvuu") :
                            XorHexCodec.decodeXor("44", "uuvvvuvwu");
                    return new Pair<>(i, str);
                }
            }
        }
        return null;
    }

}
