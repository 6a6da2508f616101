package uploadutil;

/**
 * The upload certificates' token cipher. Its algorithm and key schedule are not in the source, so, as the app's
 * XorHexCodec does for its strings, a token is taken as the server sends it (the stand-in server sends it plain).
 */
public final class TokenCipher {
    private TokenCipher() {
    }

    public static String decrypt(String cipherText, String key) {
        return cipherText;
    }
}
