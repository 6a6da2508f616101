package com.dalveren.shpssdk.crypto.x509.asn1;

/** One certificate extension: its OID in dotted form, its critical flag and its raw value. */
public class CertExtension {

    private final String name;
    private final boolean critical;
    final byte[] value;

    CertExtension(String name, boolean critical, byte[] value) {
        this.name = name;
        this.critical = critical;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean getCriticalFlag() {
        return critical;
    }
}
