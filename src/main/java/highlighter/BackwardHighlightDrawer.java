package highlighter;

import android.graphics.Canvas;
import android.widget.TextView;

import java.util.List;

import text.highlight.LineHighlight;

/** A HighlightDrawer that paints the blocks from the last to the first, so upper blocks lie on top. */
public class BackwardHighlightDrawer extends HighlightDrawer {
    public BackwardHighlightDrawer(TextView view) {
        super(view);
    }

    @Override
    protected void drawLines(Canvas canvas) {
        List<LineHighlight> lines = textHighlighter.lines;
        for (int i = lines.size() - 1; i >= 0; i--) {
            lines.get(i).draw(canvas);
        }
    }
}
