package upload;

import androidx.annotation.Nullable;

import app.security.XorCipher;

/**
 * Opens the upload credentials (token, access key) that the upload signature carries sealed, with the app's
 * XorCipher: Base64, then XOR with the key.
 */
public final class ImageSources {
    private ImageSources() {
    }

    /** The plain text, or null when there is nothing to open. */
    @Nullable
    public static String decrypt(@Nullable String sealed, @Nullable String key) {
        if (sealed == null || sealed.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        try {
            return new XorCipher().decrypt(sealed, key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
