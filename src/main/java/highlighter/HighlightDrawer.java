package highlighter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.widget.TextView;

import text.highlight.LineHighlight;
import text.highlight.TextHighlighter;

/**
 * Draws a rounded background behind each block of a text view's lines (text.highlight's
 * TextHighlighter), in the view's padding space, before the text is drawn.
 */
public class HighlightDrawer {
    protected final TextView view;
    protected final TextHighlighter textHighlighter = new TextHighlighter();
    private float radius = 18f;
    private int bgColor = Color.TRANSPARENT;

    public HighlightDrawer(TextView view) {
        this.view = view;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        view.invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        Layout layout = view.getLayout();
        if (layout == null || Color.alpha(bgColor) == 0) {
            return;
        }
        int halfPaddingH = view.getPaddingLeft() / 2;
        int halfPaddingV = view.getPaddingTop() / 2;
        textHighlighter.highlight(layout, halfPaddingH, halfPaddingV, bgColor, halfPaddingH);
        for (LineHighlight line : textHighlighter.lines) {
            line.cornerRadius = radius;
        }
        int save = canvas.save();
        canvas.translate(view.getCompoundPaddingLeft() - halfPaddingH, view.getExtendedPaddingTop() - halfPaddingV);
        drawLines(canvas);
        canvas.restoreToCount(save);
    }

    protected void drawLines(Canvas canvas) {
        textHighlighter.draw(canvas);
    }
}
