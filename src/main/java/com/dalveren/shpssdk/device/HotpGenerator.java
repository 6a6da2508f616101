/*
 * Computes HMAC-based one-time passwords. Each public generate method passes its key, hex counter
 * and digit count to computeHotp, together with a MAC algorithm name decoded by XorHexCodec.
 * computeHotp pads the counter, turns it into bytes and MACs it with the key's bytes through
 * hmacDigest. It then dynamically truncates the digest to a zero-padded decimal code. The class
 * has no instances and keeps no state between calls.
 */
package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HotpGenerator {

    private HotpGenerator() {
    }

    /**
     * Powers of ten indexed by digit count, so codeDigits must be 0 to 8; any other value makes
     * the lookup in computeHotp throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] DIGITS_POWER
            = {1, 10, 100, 1000, 10000,
            100000, 1000000, 10000000, 100000000};

    public static String generateHotp(
            String key,
            String counter, String returnDigits)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return computeHotp(key, counter, returnDigits, XorHexCodec.decodeXor("3E1B1715263F37454040", "vvvvuwvwu"));
    }

    public static String generateHotpAlt(
            String key,
            String counter, String returnDigits)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return computeHotp(key, counter, returnDigits, XorHexCodec.decodeXor("3D1B1416263D3747", "uvuuuuvvw"));
    }

    /**
     * A new Mac is made on every call, so calls share no Mac state; getInstance throws
     * NoSuchAlgorithmException for an unknown algorithm name.
     */
    private static byte[] hmacDigest(String algorithm, byte[] keyBytes, byte[] text)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac;
        hmac = Mac.getInstance(algorithm);
        SecretKeySpec macKey =
                new SecretKeySpec(keyBytes, XorHexCodec.decodeXor("253422", "wuuwvwvvv"));
        hmac.init(macKey);
        return hmac.doFinal(text);
    }

    public static String computeHotp(
            String secret,
            String counter,
            String returnDigits,
            String crypto) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Integer.parseInt throws NumberFormatException for a non-numeric returnDigits.
        int codeDigits = Integer.parseInt(returnDigits);
        StringBuilder hexCounter = new StringBuilder(counter);
        // The counter is parsed as hex by hexToBytes and is left-padded with a decoded character
        // up to 16 characters; a longer counter is left unchanged.
        while (hexCounter.length() < 16) {
            hexCounter.insert(0, XorHexCodec.decodeXor("47", "wwuwvuvww"));
        }
        byte[] msg = HotpGenerator.hexToBytes(hexCounter.toString());
        // The secret's own bytes, in a decoded charset, are the HMAC key; the secret is not
        // hex-decoded.
        byte[] k = secret.getBytes(XorHexCodec.decodeXor("0303135B4E", "vwuvvvuww"));
        byte[] hash = hmacDigest(crypto, k, msg);
        // The low 4 bits of the last digest byte give an offset from 0 to 15, so the reads below
        // at offset to offset+3 need a digest of at least 19 bytes.
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the top byte with 0x7f clears the sign bit, so binary is a non-negative 31-bit
        // value and the remainder below is never negative.
        int binary =
                ((hash[offset] & 0x7f) << 24)
                        | ((hash[offset + 1] & 0xff) << 16)
                        | ((hash[offset + 2] & 0xff) << 8)
                        | (hash[offset + 3] & 0xff);
        // For example, with six digits a binary of 1284755224 gives 1284755224 % 1000000 = 755224.
        int otp = binary % DIGITS_POWER[codeDigits];
        StringBuilder result = new StringBuilder(Integer.toString(otp));
        // otp is below 10^codeDigits, so padding gives exactly codeDigits characters; for example,
        // otp 42 with six digits gets four pad characters.
        while (result.length() < codeDigits) {
            result.insert(0, XorHexCodec.decodeXor("47", "wuwvuwwwu"));
        }
        return result.toString();
    }

    private static byte[] hexToBytes(String s) {
        BigInteger bi = new BigInteger(XorHexCodec.decodeXor("4646", "wvuuwuuuu") + s, 16);
        byte[] result = bi.toByteArray();
        // The copy drops the first byte of toByteArray's result, so the output is one byte shorter
        // than what BigInteger produces.
        byte[] bytes = new byte[result.length - 1];
        if (bytes.length >= 0) {
            System.arraycopy(result, 1, bytes, 0, bytes.length);
        }
        return bytes;
    }

    public static String generateHotpVariant(
            String key,
            String counter, String returnDigits)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return computeHotp(key, counter, returnDigits, XorHexCodec.decodeXor("3E1B1414253F37404444", "vvuwvwvuu"));
    }
}
