package renderinfo;

import android.text.TextUtils;

public class TextRenderInfo extends RenderInfo {
    public String text;

    /**
     * Type 16. Valid when the text is non-empty; build always returns null.
     */
    public TextRenderInfo(String text) {
        super(16);
        this.text = text;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public <T> T build(int targetWidth, int targetHeight, Object arg) {
        return null;
    }
}
