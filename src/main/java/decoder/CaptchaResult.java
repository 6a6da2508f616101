package decoder;

import androidx.annotation.Nullable;

/**
 * The text the legacy scan view decoded from one preview frame.
 */
public class CaptchaResult {

    @Nullable
    public final String text;

    public CaptchaResult(@Nullable String text) {
        this.text = text;
    }
}
