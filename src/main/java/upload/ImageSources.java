package upload;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the upload credentials (token, access key) that the upload signature carries sealed: Base64 of AES
 * (ECB, PKCS5 padding) under the first 16 bytes of the key, zero-padded.
 */
public final class ImageSources {
    private ImageSources() {
    }

    /** The plain text, or null when there is nothing to open or it doesn't open under this key. */
    @Nullable
    public static String decrypt(@Nullable String sealed, @Nullable String key) {
        if (sealed == null || sealed.isEmpty() || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
