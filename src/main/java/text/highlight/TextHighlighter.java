/*
 * Turns a text Layout into highlight shapes. Lines are grouped into blocks separated by blank
 * lines, and each block gets one LineHighlight holding a padded rectangle for each non-blank line.
 * draw paints every block. highlight clears and rebuilds all blocks, so it must run again whenever
 * the layout changes.
 */
package text.highlight;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public class TextHighlighter {
    public final List<LineHighlight> lines = new ArrayList<>();
    public final Pools.Pool<RectF> rectPool = new Pools.SimplePool<>(10);

    public TextHighlighter() {
    }

    public void draw(Canvas canvas) {
        for (LineHighlight line : lines) {
            line.draw(canvas);
        }
    }

    public void highlight(@NonNull Layout layout, int halfPaddingH, int halfPaddingV, @ColorInt int color, int itemTextViewPaddingVForSticker) {
        CharSequence ch;
        CharSequence chNext;
        boolean isBeginLine;
        boolean isEndLine;
        for (LineHighlight s : this.lines) {
            s.clear();
        }
        this.lines.clear();
        LineHighlight line = null;
        int i = 0;
        while (i < layout.getLineCount()) {
            if (i - 1 >= 0) {
                int start = layout.getLineStart(i - 1);
                int end = layout.getLineEnd(i - 1);
                ch = layout.getText().subSequence(start, end);
            } else {
                ch = null;
            }
            // a block of lines starts at the top or after an empty line
            if (TextUtils.isEmpty(ch) || TextUtils.equals("\n", ch)) {
                isBeginLine = true;
            } else {
                isBeginLine = false;
            }
            if (i + 1 < layout.getLineCount()) {
                int start2 = layout.getLineStart(i + 1);
                int end2 = layout.getLineEnd(i + 1);
                chNext = layout.getText().subSequence(start2, end2);
            } else {
                chNext = null;
            }
            if (TextUtils.isEmpty(chNext) || TextUtils.equals("\n", chNext)) {
                isEndLine = true;
            } else {
                isEndLine = false;
            }
            // A blank line between blocks keeps the previous block's LineHighlight but adds no
            // rectangle to it.
            if (isBeginLine || line == null) {
                line = new LineHighlight();
            }
            line.setColor(color);
            int end3 = layout.getLineEnd(i);
            // These offsets pad each line's text bounds. Example with halfPaddingH 10,
            // halfPaddingV 6 and itemTextViewPaddingVForSticker 4: left +4 and right +16; top +4
            // on a block's first line, else +6; bottom +8 on its last line, else +6.
            float offsetLeft = itemTextViewPaddingVForSticker;
            float offsetTop = isBeginLine ? offsetLeft : halfPaddingV;
            float offsetRight = halfPaddingH * 2 - itemTextViewPaddingVForSticker;
            float offsetBottom = isEndLine ? (float) (halfPaddingV * 2 - itemTextViewPaddingVForSticker) : halfPaddingV;
            RectF rectAdd = this.rectPool.acquire();
            if (rectAdd == null) {
                rectAdd = new RectF();
            } else {
                rectAdd.setEmpty();
            }
            rectAdd.set(layout.getLineLeft(i) + offsetLeft, layout.getLineTop(i) + offsetTop, layout.getLineRight(i) + offsetRight, layout.getLineBottom(i) + offsetBottom);
            int lineStart = layout.getLineStart(i);
            CharSequence ch2 = layout.getText().subSequence(lineStart, end3);
            if (!TextUtils.isEmpty(ch2) && !TextUtils.equals("\n", ch2)) {
                line.addRect(rectAdd);
            }
            // A block is stored once, when its last line is reached; the identity check stops the
            // same block from being added twice.
            if (isEndLine && (this.lines.isEmpty() || this.lines.get(this.lines.size() - 1) != line)) {
                this.lines.add(line);
            }
            i++;
        }
    }
}
