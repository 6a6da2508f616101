/*
 * Static helpers for Base64, hex, hashing and symmetric encryption, each fetching its algorithm
 * names, charsets and fallback strings from XorHexCodec.decodeXor at call time. toHex turns bytes
 * into text, and digestBytes, digestString and getPublicKeyHash all pass their digests through it.
 * aesEncrypt and aesDecrypt are inverses that both derive the IV from the decoded key. xorDecode
 * and the hashing helpers catch every Throwable and return null or an empty string instead of
 * throwing. No state is kept between calls.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;
import android.util.Base64;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SpsCrypto {
    /**
     * Each encoded byte was XORed with the previous encoded byte, and the first byte with the
     * secret's character at index k; walking from the end keeps raw[i-1] still encoded when it is
     * used. Example: encoded {5, 7} with key char 1 gives 7^5=2, then 5^1=4, so {4, 2}. Bad
     * Base64, empty input or k outside the secret all end in the catch and return null.
     */
    public static String xorDecode(String b64, int k) {
        try {
            String secret = XorHexCodec.decodeXor("", "");
            byte[] raw = Base64.decode(b64, Base64.NO_WRAP);
            int len = raw.length;
            byte kc = (byte) secret.charAt(k);
            // Undo the chained XOR from the end, then the key char on the first byte.
            for (int i = len - 1; i > 0; i--) {
                raw[i] ^= raw[i - 1];
            }
            raw[0] ^= kc;
            return new String(raw, XorHexCodec.decodeXor("", ""));
        } catch (Throwable tr) {
            tr.printStackTrace();
            return null;
        }
    }

    // Cuts the key to the given length or pads it by repeating the filler.
    public static byte[] padKey(String key, String filler, int length) {
        // A null or empty key returns null, not a padded array.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String strKey;
        int keyLen = key.length();
        if (keyLen >= length) {
            strKey = key.substring(0, length);
        } else {
            // An empty filler would make the modulo below divide by zero, so a decoded default
            // replaces it.
            if (TextUtils.isEmpty(filler)) {
                filler = XorHexCodec.decodeXor("", "");
            }
            int fillerLen = filler.length();
            int index = 0;
            StringBuilder builder = new StringBuilder().append(key);
            // Filler characters cycle from the filler's start: key "ab", filler "xy", length 5
            // gives "abxyx".
            for (int i = keyLen; i < length; i++, index++) {
                builder.append(filler.charAt(index % fillerLen));
            }
            strKey = builder.toString();
        }
        // Uses the platform default charset, so the byte count equals length only when every
        // character encodes to one byte.
        return strKey.getBytes();
    }

    public static String base64Encode(byte[] p1) {
        return Base64.encodeToString(p1, Base64.NO_WRAP);
    }

    /**
     * Uses DEFAULT, which also accepts wrapped input, so the NO_WRAP output of base64Encode
     * decodes here.
     */
    public static byte[] base64Decode(String p1) {
        return Base64.decode(p1, Base64.DEFAULT);
    }

    /**
     * Adds 256 to negative bytes to get 0..255, then prepends a decoded prefix for values below
     * 16, which Integer.toHexString renders as one digit; for example -1 becomes 255 and prints
     * "ff", while 10 prints the prefix followed by "a".
     */
    public static String toHex(byte[] data) {
        int b;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            b = data[i];
            if (b < 0) {
                b += 256;
            }
            if (b < 16) {
                buffer.append(XorHexCodec.decodeXor("", ""));
            }
            buffer.append(Integer.toHexString(b));
        }
        return buffer.toString().toLowerCase();
    }

    /**
     * Null or empty input, an unknown charset name or a digest failure all give an empty string.
     */
    public static String digestString(final String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] rawData = data.getBytes(XorHexCodec.decodeXor("", ""));
                return digestBytes(rawData);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return "";
    }

    // Hashes the encoded public key without its first 24 bytes.
    public static String getPublicKeyHash(X509Certificate cert) {
        if (Objects.isNull(cert)) return "";
        byte[] bytes = cert.getPublicKey().getEncoded();
        // A null certificate or key encoding, or one of 24 bytes or fewer that would leave nothing
        // after the skip, gives an empty string.
        if (Objects.isNull(bytes) || bytes.length < 25) return "";
        byte[] n = new byte[bytes.length - 24];
        int index = 0;
        for (int i = 24; i < bytes.length; i++) {
            n[index] = bytes[i];
            index++;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(XorHexCodec.decodeXor("", ""));
            md.update(n);
            return toHex(md.digest());
        } catch (Throwable t) {

        }
        return "";
    }

    /**
     * The digest algorithm is named by a decoded string; any failure prints the trace and returns
     * an empty string.
     */
    public static String digestBytes(byte[] bytes) {
        try {
            MessageDigest dgs = MessageDigest.getInstance(XorHexCodec.decodeXor("", ""));
            dgs.update(bytes);
            return toHex(dgs.digest());
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return "";
    }

    /**
     * Empty value or key returns an empty string; otherwise cipher failures, such as a wrong key
     * size or bad padding, propagate as the declared exceptions, and the plaintext is read as
     * UTF-8.
     */
    public static String aesDecrypt(final String valueBase64, final String keyBase64)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(valueBase64) || TextUtils.isEmpty(keyBase64)) return "";

        byte[] keyBytes = base64Decode(keyBase64);
        SecretKeySpec secretKeySpec = new SecretKeySpec(
                keyBytes, XorHexCodec.decodeXor("", "")
        );
        byte[] valueBytes = base64Decode(valueBase64);
        // The IV is the first half of the key.
        byte[] vi = new byte[keyBytes.length / 2];
        // For example a 32-byte key gives a 16-byte IV; the transformation decoded below must
        // accept an IV of half the key length, or init throws InvalidAlgorithmParameterException.
        System.arraycopy(keyBytes, 0, vi, 0, keyBytes.length / 2);

        IvParameterSpec ivSpec = new IvParameterSpec(vi);
        Cipher cipher = Cipher.getInstance(
                XorHexCodec.decodeXor("", "")
        );
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        byte[] finals = cipher.doFinal(valueBytes);
        return new String(finals, StandardCharsets.UTF_8);
    }

    /**
     * Uses the same key-derived IV as aesDecrypt, so its NO_WRAP Base64 output decrypts there with
     * the same keyBase64.
     */
    public static String aesEncrypt(final String value, final String keyBase64)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(keyBase64)) return "";

        byte[] keyBytes = base64Decode(keyBase64);
        SecretKeySpec secretKeySpec = new SecretKeySpec(
                keyBytes, XorHexCodec.decodeXor("", "")
        );
        byte[] valueBytes = value.getBytes(StandardCharsets.UTF_8);
        // The IV is the first half of the key.
        byte[] vi = new byte[keyBytes.length / 2];
        System.arraycopy(keyBytes, 0, vi, 0, keyBytes.length / 2);

        IvParameterSpec ivSpec = new IvParameterSpec(vi);
        Cipher cipher = Cipher.getInstance(
                XorHexCodec.decodeXor("", "")
        );
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        byte[] finals = cipher.doFinal(valueBytes);
        return base64Encode(finals);
    }
}
