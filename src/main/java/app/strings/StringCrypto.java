package app.strings;

import app.security.XorCipher;

/**
 * Resolves strings by passing them to one shared XorCipher instance with a fixed key literal.
 */
public final class StringCrypto {
    public static final XorCipher cipher = new XorCipher();

    public static String resolveString(String encryptedStrings) {

        return cipher.decrypt(encryptedStrings, "xxxxxxxx");
    }
}
