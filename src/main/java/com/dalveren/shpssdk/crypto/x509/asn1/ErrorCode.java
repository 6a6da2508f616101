package com.dalveren.shpssdk.crypto.x509.asn1;

/** Why a certificate could not be read; CertificateFormatException carries one. */
public enum ErrorCode {
    EMPTY_INPUT
}
