/*
 * Text item of fixed type 4 with an enabled flag that defaults to true. It is valid when text is
 * non-empty, and build returns null.
 */
package renderinfo;

import android.text.TextUtils;

import renderable.Texture;

public class FlaggedTextRenderInfo extends RenderInfo {
    public final String text;
    public boolean enabled = true;

    public FlaggedTextRenderInfo(String text) {
        super(4);
        this.text = text;
    }

    public FlaggedTextRenderInfo(String text, boolean enabled) {
        // Chains to the one-argument constructor so type and text are set in one place, then
        // overrides the default flag.
        this(text);
        this.enabled = enabled;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public Texture build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
