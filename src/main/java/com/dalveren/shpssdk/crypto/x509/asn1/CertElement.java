package com.dalveren.shpssdk.crypto.x509.asn1;

/** One decoded element of a certificate, as CertificateBase holds its primary and secondary ones. */
public class CertElement {
}
