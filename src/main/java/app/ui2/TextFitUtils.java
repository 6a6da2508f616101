/*
 * Counts how many lines a TextView's text takes at a given width. It builds a StaticLayout that
 * copies the view's paint, spacing, padding and ellipsizing settings, using the builder on API 23
 * and later and the older constructor below that. shrinkTextToFit uses that count to lower the
 * text size one pixel at a time until the text fits a line limit. ellipsize separately cuts a
 * string to a character count and appends three dots.
 */
package app.ui2;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class TextFitUtils {

    @RequiresApi(api = 23)
    public static StaticLayout createBuilderLayout(TextView textView, int width) {
        // A maxLines value of -1 means no limit and becomes Integer.MAX_VALUE for the builder.
        final StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is applied only when the view has an ellipsize mode and no key listener, so
        // editable text is laid out in full.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(width);
        }
        return builder.build();
    }

    public static StaticLayout createStaticLayout(TextView textView, int width) {
        return new StaticLayout(textView.getText(), 0, textView.getText().length(),
                textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(), textView.getEllipsize(), width);
    }

    public static int countVisibleLines(TextView textView, int width) {
        // Compound paddings are removed so only the text area is measured. For example, width 300
        // with paddings of 20 and 20 gives 260.
        final int textWidth = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        final StaticLayout layout = Build.VERSION.SDK_INT >= 23 ? createBuilderLayout(textView, textWidth) : createStaticLayout(textView, textWidth);
        // The count is capped at maxLines: a layout of 5 lines with maxLines 3 reports 3.
        return textView.getMaxLines() == -1 ? layout.getLineCount() : Math.min(layout.getLineCount(), textView.getMaxLines());
    }


    public static void shrinkTextToFit(TextView textView, int width, int maxAllowedLines) {
        float textSize = textView.getTextSize();
        // Each step re-measures at the new size. Because countVisibleLines caps at maxLines, the
        // loop exits at once when maxLines is set at or below maxAllowedLines. Starting at 40 px
        // with 4 lines against a limit of 3, it tries 39 px, then 38 px, and so on, until the text
        // fits or the size reaches 0.
        while (textSize > 0 && countVisibleLines(textView, width) > maxAllowedLines) {
            textSize -= 1f;
            // getTextSize() is in pixels, so set the size back in pixels
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public static String ellipsize(String str, int maxLength) {
        // ("abcdef", 3) gives "abc...". A null, empty or short-enough string is returned
        // unchanged.
        return (!TextUtils.isEmpty(str) && str.length() > maxLength) ? (str.substring(0, maxLength) + "...") : str;
    }
}
