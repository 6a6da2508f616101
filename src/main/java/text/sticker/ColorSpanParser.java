/*
 * Applies coloured spans to a Spannable from a semicolon-separated list of "color,start,length"
 * entries, with an optional parallel list of ids. A malformed entry is skipped instead of failing
 * the whole list.
 */
package text.sticker;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.files.ColorUtils;
import app.media.tracking.MediaPageHelper;
import app.ids.ColorRes2;

public class ColorSpanParser {
    public static void applyColorSpans(@NonNull Spannable spannable, @NonNull String colorInfo, @Nullable String colorInfoIds) {
        String[] infos4Spans = colorInfo.split(";");
        String[] infos4SpanIds = null;
        // The ids are used only when their count matches the entry count, so each id lines up with
        // the entry at the same index.
        if (!TextUtils.isEmpty(colorInfoIds)) {
            String[] idArray = colorInfoIds.split(";");
            if (idArray.length == infos4Spans.length) {
                infos4SpanIds = idArray;
            }
        }
        for (int i = 0; i < infos4Spans.length; i++) {
            String info4Span = infos4Spans[i];
            if (TextUtils.isEmpty(info4Span)) {
                continue;
            }
            String[] info4SpanArray = info4Span.split(",");
            if (info4SpanArray.length != 3) {
                continue;
            }
            if (TextUtils.isEmpty(info4SpanArray[0]) || TextUtils.isEmpty(info4SpanArray[1]) || TextUtils.isEmpty(info4SpanArray[2])) {
                continue;
            }
            int colorId = ColorUtils.parseColor(info4SpanArray[0]);
            int start = MediaPageHelper.parseIntSafe(info4SpanArray[1]);
            int end = start + MediaPageHelper.parseIntSafe(info4SpanArray[2]);
            int maxLength = spannable.length();
            // A span covers [start, start + length). It is skipped when start is negative, the
            // length is not positive, or the end goes past the text. Example: start 2 and length 3
            // on a 4-character text give end 5, so the entry is skipped.
            if (start >= 0 && start < end && end <= maxLength) {
                int tmpId = 0;
                if (infos4SpanIds != null) {
                    tmpId = MediaPageHelper.parseIntSafe(infos4SpanIds[i]);
                }
                // A missing or zero id falls back to the default span style id.
                if (tmpId == 0) {
                    tmpId = ColorRes2.defaultSpanColor;
                }
                spannable.setSpan(new ColorStyleSpan(tmpId, colorId),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
