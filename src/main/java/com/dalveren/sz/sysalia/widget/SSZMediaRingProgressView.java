/*
 * Draws a circular progress ring: a full circle in the track color, with a progress-colored arc
 * over it that starts at twelve o'clock and sweeps clockwise in proportion to progress over
 * maxProgress. The constructor reads the colors, stroke width and starting progress from XML
 * attributes. onMeasure records the measured width as the ring's diameter, and onDraw rebuilds the
 * geometry from that width on every draw. setProgress triggers a redraw.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ids.ColorRes2;
import app.ids.RoundCornerStyleable;

public class SSZMediaRingProgressView extends View {

    public int trackColor = Color.GREEN;

    public RectF arcBounds = new RectF();
    /**
     * Diameter in pixels, taken from the measured width alone; the drawing assumes a square view.
     */
    public int viewSize;

    public int maxProgress;
    public int progress;

    public int progressColor = Color.RED;
    public int strokeWidth;

    public Paint paint;

    public SSZMediaRingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaRingProgressView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context
            .obtainStyledAttributes(attrs, RoundCornerStyleable.SSZMediaRingProgressView);

        trackColor = a
            .getColor(RoundCornerStyleable.SSZMediaRingProgressView_trackColor,
                ContextCompat.getColor(getContext(), ColorRes2.ring_track_color));
        progressColor = a
            .getColor(RoundCornerStyleable.SSZMediaRingProgressView_progressColor,
                ContextCompat.getColor(getContext(), ColorRes2.ring_progress_color));

        strokeWidth = (int) a
            .getDimension(RoundCornerStyleable.SSZMediaRingProgressView_strokeWidth, dpToPx(3));
        progress = a
            .getInt(RoundCornerStyleable.SSZMediaRingProgressView_progress, 0);
        maxProgress = a
            .getColor(RoundCornerStyleable.SSZMediaRingProgressView_maxProgress, 100);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public final int dpToPx(int value) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 3dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, stored as 8.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is inset by half the stroke because the stroke is centered on the path; this
        // keeps it inside the view, so a 100px view with an 8px stroke gives radius 46.
        float outerRadius = (viewSize >> 1) - (strokeWidth >> 1);
        paint.setColor(trackColor);
        canvas.drawCircle(viewSize >> 1, viewSize >> 1, outerRadius, paint);

        // The arc's oval gets the same inset, so with 100px and an 8px stroke its bounds run from
        // 4 to 96 and the arc lies exactly on the track circle.
        arcBounds.left = strokeWidth >> 1;
        arcBounds.right = viewSize - (strokeWidth >> 1);
        arcBounds.top = strokeWidth >> 1;
        arcBounds.bottom = viewSize - (strokeWidth >> 1);
        paint.setColor(progressColor);
        // Sweeps progress * 360 / maxProgress degrees from -90 (the top), so 25 of 100 gives 90;
        // the float cast keeps fractions, and maxProgress must be non-zero for a finite sweep.
        canvas.drawArc(
            arcBounds,
            -90,
            (float) progress * 360 / maxProgress,
            false,
            paint
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewSize = getMeasuredWidth();
    }

    /**
     * Does not call invalidate, so a new maximum appears only at the next redraw, such as one
     * caused by setProgress.
     */
    public void setMaxProgress(int value) {
        this.maxProgress = value;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
