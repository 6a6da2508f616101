/*
 * Strategy a timeline view delegates to for sizing, drawing content and head, margins, mapping a
 * fraction to x, touch input and playback control; the music and tick delegates implement it.
 */
package ui.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface TimelineDelegate {
    void onSizeChanged(int w, int h);
    void drawContent(Canvas canvas, boolean z, int i, int i2, float f, Paint paint);
    float drawHead(Canvas canvas, float f, float f2, int i, int i2, Paint paint);
    void applyStroke(Paint p);
    float getTotalWidth();
    float getLeftOffset();
    float getRightOffset();
    float timeToX(float timeMs, float totalWidthPx);
    void setActive(boolean active);
    void init();
    void cancel();
    void resume();
    void pause();
    void onTouchEvent(MotionEvent event, float totalWidthPx, long currentPosition);
}
