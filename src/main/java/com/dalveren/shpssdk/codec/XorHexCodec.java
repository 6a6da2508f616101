package com.dalveren.shpssdk.codec;

/**
 * The SDK's string codec. The SDK keeps its own strings hidden behind it; in this build it
 * decodes nothing: every method hands its input back unchanged.
 */
public final class XorHexCodec {

    private XorHexCodec() {
    }

    public static String decodeXor(String encoded, String key) {
        return encoded;
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }

    public static String getRawAck(String encoded, String key) {
        return encoded;
    }
}
