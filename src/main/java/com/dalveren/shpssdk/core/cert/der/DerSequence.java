package com.dalveren.shpssdk.core.cert.der;

import java.security.cert.CertificateParsingException;
import java.util.List;

/** The elements of a DER SEQUENCE (or SET), in their order. */
public final class DerSequence {

    private final List<DerElement> elements;

    DerSequence(List<DerElement> elements) {
        this.elements = elements;
    }

    /** Reads der as one SEQUENCE that fills it to the last byte. */
    public static DerSequence parse(byte[] der) throws CertificateParsingException {
        DerElement element = DerElement.read(der, 0, der.length);
        if (element.tag != 0x30 || element.end() != der.length) {
            throw new CertificateParsingException("DER: the input is not one SEQUENCE");
        }
        return element.elements();
    }

    public DerElement getElement(int index) throws CertificateParsingException {
        if (index < 0 || index >= elements.size()) {
            throw new CertificateParsingException("DER: no element " + index + " of " + elements.size());
        }
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }
}
