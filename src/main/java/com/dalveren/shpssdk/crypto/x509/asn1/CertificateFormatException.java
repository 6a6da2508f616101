/*
 * Checked exception that carries an ErrorCode. getMessage builds its text from the superclass
 * message and the code, with two fragments around the code that XorHexCodec decodes on each call.
 */
package com.dalveren.shpssdk.crypto.x509.asn1;

import com.dalveren.shpssdk.codec.XorHexCodec;

public class CertificateFormatException extends Exception {
    private ErrorCode errorCode;

    public CertificateFormatException(ErrorCode code) {
        this.errorCode = code;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + XorHexCodec.decodeXor("565E300705190548", "vvuuwvwuv") + errorCode
                + XorHexCodec.decodeXor("5F", "vwwwuuuuu");
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
