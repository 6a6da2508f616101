package upload;

import app.security.XorCipher;

/** Decodes the upload SDK's signed tokens and keys (Base64, then XOR with the key). */
public final class ImageSources {
    private ImageSources() {
    }

    public static String decrypt(String text, String key) {
        return new XorCipher().decrypt(text, key);
    }
}
