package highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;

import com.dalveren.sz.solnerix.SolneRixTextBgParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text clip's background for Roman-script text: one rounded box per line, each grown by
 * the padding. Type 0 means no background.
 */
public class CustomBackgroundDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> boxes = new ArrayList<>();
    private SolneRixTextBgParameter background;
    private float radius;

    public CustomBackgroundDrawer() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setBackground(SolneRixTextBgParameter background) {
        this.background = background;
    }

    /** Measures one box per non-empty line of the layout. */
    public void prepare(Layout layout, float horizontalPadding, float verticalPadding) {
        boxes.clear();
        radius = verticalPadding;
        if (layout == null || background == null || background.type == 0) {
            return;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            float left = layout.getLineLeft(i);
            float right = layout.getLineRight(i);
            if (right <= left) {
                continue;
            }
            boxes.add(new RectF(left, layout.getLineTop(i), right + 2 * horizontalPadding,
                    layout.getLineBottom(i) + 2 * verticalPadding));
        }
    }

    public void draw(Canvas canvas) {
        for (RectF box : boxes) {
            canvas.drawRoundRect(box, radius, radius, paint);
        }
    }
}
