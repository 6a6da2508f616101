/*
 * Draws a static ruler of 45 vertical ticks, every fifth one longer and thicker, spread so the
 * outer ticks sit leftOffset from each edge. onSizeChanged must run first to set tickSpacing, and
 * timeToX maps a fraction between the centres of the first and last ticks. Playback, touch,
 * activity and setup calls are handed to TimelineActions, and drawHead draws nothing.
 */
package ui.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;

import app.ids.ColorRes2;

public class TickTimelineDelegate implements TimelineDelegate {
    public final Context context;
    public final int tickColor;
    public final int majorTickColor;
    /**
     * Fixed at 15 dp and returned by getTotalWidth, regardless of view size.
     */
    public final float totalWidth;
    public final float leftOffset;
    public final float minorTickLength;
    public final float majorTickLength;
    public final float minorTickWidth;
    public final float majorTickWidth;

    /**
     * Gap between ticks; it stays zero until onSizeChanged runs, so ticks would touch.
     */
    public float tickSpacing;

    public TickTimelineDelegate(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        tickColor = resources.getColor(ColorRes2.tickColor);
        majorTickColor = resources.getColor(ColorRes2.majorTickColor);
        leftOffset = dpToPx(8);
        minorTickWidth = dpToPx(1.5f);
        minorTickLength = dpToPx(8);
        majorTickWidth = dpToPx(2);
        majorTickLength = dpToPx(12);
        totalWidth = dpToPx(15);
    }

    @Override
    public void drawContent(Canvas canvas, boolean z, int i, int i2, float y, Paint paint) {
        // Half widths centre each line on its x; half lengths extend each line above and below y.
        float minorHalf = minorTickWidth * 1.0f / 2;
        float secondHalf = majorTickWidth * 1.0f / 2;
        float tickHalf = minorTickLength * 1.0f / 2;
        float majorHalf = majorTickLength * 1.0f / 2;
        float lastX = leftOffset;

        // Every fifth of the 45 ticks is a major tick.
        for (int count = 0; count < 45; ) {
            count++;
            boolean isMajor = count % 5 == 0;
            float currentHalf = isMajor ? secondHalf : minorHalf;
            float currentLength = isMajor ? majorHalf : tickHalf;

            // Centre of this tick: the previous tick's right edge plus half this tick's width.
            float xPos = lastX + currentHalf;
            // z draws all ticks in white instead of their two idle colours.
            if (z) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(isMajor ? majorTickColor : tickColor);
            }

            paint.setStrokeWidth(isMajor ? majorTickWidth : minorTickWidth);
            canvas.drawLine(xPos, y - currentLength, xPos, y + currentLength, paint);
            // The next tick starts one spacing after this tick's right edge.
            lastX = xPos + tickSpacing + currentHalf;
        }
    }

    @Override
    public float timeToX(float i, float time) {
        float f1 = minorTickWidth * 1.0f / 2;
        float f2 = majorTickWidth * 1.0f / 2;
        // Fraction 0 maps to the first tick's centre, a minor one; when i is the width minus twice
        // leftOffset, fraction 1 maps to the centre of the last tick, a major one.
        return leftOffset + f1 + (i - f1 - f2) * time;
    }

    @Override
    public void resume() {
        TimelineActions.resumeTimeline(this);
    }

    @Override
    public void pause() {
        TimelineActions.pauseTimeline(this);
    }

    @Override
    public void cancel() {
        TimelineActions.cancelTimeline(this);
    }

    @Override
    public float getTotalWidth() {
        return totalWidth;
    }

    @Override
    public float getLeftOffset() {
        return leftOffset;
    }

    @Override
    public float getRightOffset() {
        // Returns leftOffset, so both sides have the same margin.
        return leftOffset;
    }

    @Override
    public void setActive(boolean active) {
        TimelineActions.setActiveState(this, active);
    }

    @Override
    public void applyStroke(Paint p) {
        if (p != null) {
            p.setStrokeWidth(majorTickWidth);
        }
    }

    @Override
    public float drawHead(Canvas canvas, float y, float height, int width, int alpha, Paint paint) {
        // Returns the height argument unchanged and draws no head.
        return height;
    }

    @Override
    public void onTouchEvent(MotionEvent event, float activeFraction, long positionMs) {
        TimelineActions.handleTouch(this, event, activeFraction, positionMs);
    }

    @Override
    public void init() {
        TimelineActions.initTimeline(this);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Width left after both margins and all tick widths, shared over 44 gaps; e.g. width 1000,
        // margin 24, major 6 and minor 4.5 px give (1000 − 48 − 54 − 162) / 44 ≈ 16.7 px.
        tickSpacing = (width - leftOffset * 2 - 9 * majorTickWidth - 36 * minorTickWidth) * 1.0f / 44;
    }
}
