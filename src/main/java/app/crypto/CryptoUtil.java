/*
 * Encrypts bytes with AES in CBC mode under a key the caller supplies, and with RSA under a public
 * key embedded as Base64 and decoded through Base642. It also generates a 128-bit AES key on
 * demand. The key and both Cipher objects live in static fields created lazily on first use, so no
 * setup call is needed, and a failure clears the cached cipher so the next call builds it again.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
    public static final byte[] IV = "0000000000000000".getBytes();
    public static SecretKey aesKey;
    public static Cipher aesCipher;
    public static Cipher rsaCipher;
    // Largest plain-text block for a 1024-bit RSA key with PKCS#1 padding.
    private static final int rsaPlainTextLength = 117;

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE. The cipher is built and initialized only when none is cached;
     * doFinal returns a Cipher to its initialized state, so the cached instance serves later
     * calls.
     */
    public static byte[] aesEncrypt(SecretKey key, byte[] plainText) {
        byte[] cipherText = new byte[0];
        IvParameterSpec spec = new IvParameterSpec(IV);

        try {
            if (aesCipher == null) {
                aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                aesCipher.init(1, key, spec);
            }

            cipherText = aesCipher.doFinal(plainText);
        } catch (Exception e) {
            aesCipher = null;
            throw new IllegalStateException("AES encryption failed", e);
        }

        return cipherText;
    }

    public static byte[] rsaEncrypt(byte[] plainText) {
        byte[] cipherText = new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (rsaCipher == null) {
            try {
                rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsaCipher.init(1, loadPublicKey());
            } catch (Exception e) {
                // Setup errors are swallowed here. With rsaCipher still null, the first doFinal
                // below throws, and that surfaces as the IllegalStateException.
                rsaCipher = null;
            }
        }

        try {
            int inputLen = plainText.length;

            // Splits the input into blocks of at most 117 bytes, each encrypted by its own doFinal
            // and appended in order, so 300 bytes become blocks of 117, 117 and 66. Empty input
            // runs no iteration and returns an empty array.
            for(int i = 0; inputLen - i * rsaPlainTextLength > 0; ++i) {
                byte[] cache;
                if (inputLen - i * rsaPlainTextLength > rsaPlainTextLength) {
                    cache = rsaCipher.doFinal(plainText, i * rsaPlainTextLength, rsaPlainTextLength);
                } else {
                    cache = rsaCipher.doFinal(plainText, i * rsaPlainTextLength, inputLen - i * rsaPlainTextLength);
                }

                baos.write(cache, 0, cache.length);
            }

            cipherText = baos.toByteArray();
            return cipherText;
        } catch (Exception e) {
            rsaCipher = null;
            throw new IllegalStateException("RSA encryption failed", e);
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                rsaCipher = null;
            }

        }
    }

    public static SecretKey generateAesKey() {
        // Creates the key once and returns the same instance afterwards. If generation fails, the
        // method returns null and tries again on the next call.
        if (aesKey == null) {
            try {
                KeyGenerator keyGen = KeyGenerator.getInstance("AES");
                SecureRandom secureRandom = new SecureRandom();
                keyGen.init(128, secureRandom);
                aesKey = keyGen.generateKey();
            } catch (Exception e) {
                aesKey = null;
            }
        }

        return aesKey;
    }

    public static PublicKey loadPublicKey() throws IOException, InvalidKeySpecException, NoSuchAlgorithmException {
        String base64EncodedPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsLUQ7epavzOIV23PDQYffX//p\n8kN7NVoKww/HgJgeUnn8TE4pUsOl5NPdKZvnZwFPqw1Q3kAc/nrm1rg5+0efPXu2\nxCs6O7gaVdNXx+Ct/6+P4BxstrUi1Y5pI5Rcx+1bdHdAMuyohBNLfInMtknoqo25\nSPX3LizS23HsbDt9JQIDAQAB";
        // removeWhitespace drops the embedded newlines before decoding, and the resulting bytes
        // are read as an X.509 SubjectPublicKeyInfo structure.
        byte[] decoded = Base642.decodeOrThrow(base64EncodedPublicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(keySpec);
    }
}
