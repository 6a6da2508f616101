/*
 * Holds a certificate's decoded fields as public mutable fields with getters. The int fields start
 * at -1 and keep that value until a decoder writes them, so an unfilled value stays apart from a
 * parsed one.
 */
package com.dalveren.shpssdk.crypto.x509.asn1;

public abstract class CertificateBase {

    public CertElement primaryCert;
    public CertElement secondaryCert;
    public int version = -1;
    public int serialNumber = -1;
    public int keyUsage = -1;

    public byte[] publicKeyBytes;
    public ErrorCode errorCode;
    public byte[] derBytes;

    public CertElement getSecondaryCert() {
        return secondaryCert;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getVersion() {
        return version;
    }

    public CertElement getPrimaryCert() {
        return primaryCert;
    }

    public int getKeyUsage() {
        return keyUsage;
    }
}
