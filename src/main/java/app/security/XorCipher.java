/*
 * Decodes Base64 text and XORs the bytes with a repeating key to recover a UTF-8 string.
 */
package app.security;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

public final class XorCipher {

    public static byte[] xorBytes(byte[] bytes, String key) {

        int len = bytes.length;

        int keyLen = key.length();

        int i = 0;

        // The key index wraps to 0 at the key's end, and the cast keeps only each char's low byte.
        // The input array is changed in place and returned.
        for (int j = 0; i < len; j++) {

            if (j >= keyLen)

                j = 0;

            bytes[i] = (byte) (bytes[i] ^ key.charAt(j));

            ++i;
        }
        return bytes;
    }

    public String decrypt(String ciphertext, String key) {
        try {

            return new String(xorBytes(Base64.decode(ciphertext, 2), key), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            return new String(xorBytes(Base64.decode(ciphertext, 2), key));
        }
    }
}
