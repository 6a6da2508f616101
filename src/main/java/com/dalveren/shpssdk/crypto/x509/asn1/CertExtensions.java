package com.dalveren.shpssdk.crypto.x509.asn1;

import com.dalveren.shpssdk.core.cert.der.DerElement;
import com.dalveren.shpssdk.core.cert.der.DerSequence;

import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.List;

/** A certificate's extensions, in the order written; empty when it has none. */
public class CertExtensions {

    private final List<CertExtension> entries = new ArrayList<>();

    /** Reads Extensions ::= SEQUENCE OF SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. */
    static CertExtensions decode(DerElement element) throws CertificateParsingException {
        CertExtensions extensions = new CertExtensions();
        DerSequence list = DerDecoder.decodeSequence(element);
        for (int i = 0; i < list.size(); i++) {
            DerSequence ext = DerDecoder.decodeSequence(list.getElement(i));
            boolean critical = ext.size() > 2 && DerDecoder.decodeBoolean(ext.getElement(1));
            extensions.entries.add(new CertExtension(DerDecoder.decodeOid(ext.getElement(0)), critical,
                    DerDecoder.decodeBytes(ext.getElement(ext.size() - 1))));
        }
        return extensions;
    }

    public List<CertExtension> getEntries() {
        return entries;
    }

    /** Each extension's extnValue octets, in the order of getEntries. */
    public List<byte[]> getRawValues() {
        List<byte[]> values = new ArrayList<>();
        for (CertExtension entry : entries) {
            values.add(entry.value);
        }
        return values;
    }

    byte[] find(String oid) {
        for (CertExtension entry : entries) {
            if (entry.getName().equals(oid)) {
                return entry.value;
            }
        }
        return null;
    }
}
