/*
 * Text span that puts one typeface on the paint for both drawing and measuring. When the paint's
 * current style asks for bold or italic that the new typeface lacks, it fakes them with bold text
 * or a skew.
 */
package ui.timeline;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

import app.log3.MediaLog;

public class TypefaceSpan2 extends MetricAffectingSpan {

    public final Typeface typeface;

    public TypefaceSpan2(Typeface typeface) {
        this.typeface = typeface;
    }

    public final void applyTypeface(TextPaint paint) {
        try {
            if (typeface != null) {
                Typeface oldTypeface = paint.getTypeface();
                int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
                // Style bits on the old typeface that the new one lacks; e.g. an old bold italic
                // over a plain typeface fakes both.
                int fake = oldStyle & ~typeface.getStyle();
                if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
                if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
            }
            // Set even when typeface is null, in which case no style is faked first.
            paint.setTypeface(typeface);
        } catch (Throwable e) {
            // Any failure is logged and swallowed, so drawing and measuring go on with the paint
            // as it was left.
            MediaLog.logErrorWithThrowable("SSZPauseTypefaceSpan", "fail to apply typeface", e);
        }
    }

    @Override
    public void updateDrawState(TextPaint p) {
        applyTypeface(p);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint p) {
        applyTypeface(p);
    }
}
