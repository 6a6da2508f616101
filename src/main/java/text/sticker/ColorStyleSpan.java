/*
 * Foreground colour span that also carries an integer style id; drawing uses only the colour,
 * because updateDrawState just delegates to the parent.
 */
package text.sticker;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

public class ColorStyleSpan extends ForegroundColorSpan {
    public int style;

    public ColorStyleSpan(int style, int color) {
        super(color);
        this.style = style;
    }


    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        super.updateDrawState(tp);
    }
}
