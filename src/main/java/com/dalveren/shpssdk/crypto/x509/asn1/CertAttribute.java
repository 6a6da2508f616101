package com.dalveren.shpssdk.crypto.x509.asn1;

/**
 * The subject key of a certificate: its subject key identifier (hex, null without the extension),
 * its public key bits and whether basic constraints make it a CA.
 */
public class CertAttribute {

    private final String value;
    private final byte[] bytes;
    private final boolean ca;

    CertAttribute(String value, byte[] bytes, boolean ca) {
        this.value = value;
        this.bytes = bytes;
        this.ca = ca;
    }

    public String getValue() {
        return value;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isCa() {
        return ca;
    }
}
