/*
 * Draws a horizontal rounded bar: a full-width background rectangle in bgColor, then a rounded
 * progress rectangle from the left edge, filled with a horizontal gradient. The progress
 * rectangle's width is currentProgress/maxProgress of the measured width. The constructor reads
 * XML attributes before creating paints and rectangles, so the colors read there are in place when
 * initPaints copies bgColor into bgPaint. onSizeChanged sizes bgRect once per size change, while
 * drawProgress rebuilds the progress rectangle and its shader on every draw. Setters store the
 * value and call invalidate; setProgress also clamps to [0, maxProgress] and reports the stored
 * values to the listener.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.ColorRes2;
import app.ids.RoundCornerStyleable;

/**
 * Progress bar is a view showing the progress of a certain process.
 * It contains a background element and a gradient foreground element.
 */
public class GradientProgressBar extends View {
    // Widths used when the measure specs are not exact
    private static final int DEFAULT_WIDTH = 200;
    /**
     * Width chosen in onMeasure when neither the width nor the height spec is EXACTLY.
     */
    private static final int DEFAULT_NARROW_WIDTH = 80;

    public Paint bgPaint;
    public Paint progressPaint;
    /**
     * Reused across draws; drawProgress overwrites all four edges each time, so the rectangle
     * itself is never reallocated.
     */
    public RectF progressRect;
    /**
     * Filled only in onSizeChanged; until the first size change it stays at zero size.
     */
    public RectF bgRect;
    /**
     * Radius in pixels from getDimension, used for both the background and the progress rectangle;
     * 2.0f when the attribute is absent.
     */
    public float cornerRadius;
    public int gradientEndColor;
    public int gradientStartColor;

    /**
     * Zero is tolerated: drawProgress then uses a ratio of 0 instead of dividing by it.
     */
    public long maxProgress;
    public long currentProgress;

    public int bgColor;
    /**
     * Notified only from setProgress; while null, progress changes are not reported.
     */
    public OnProgressChangedListener listener;

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The gradient runs horizontally from two view heights left of the progress edge to the edge
     * itself, and CLAMP fills everything further left with gradientStartColor. Example: height 20
     * and edge 150 give a gradient from x=110 to x=150. Near zero progress the start is negative,
     * so only the end of the gradient is visible.
     */
    private void setGradient(float progress) {
        float center = progress - getMeasuredHeight() * 2;
        Shader shader = new LinearGradient(center,
                0,
                progress,
                0,
                new int[]{gradientStartColor, gradientEndColor},
                new float[]{0, 1},
                Shader.TileMode.CLAMP);
        progressPaint.setShader(shader);
    }

    public final void drawProgress(Canvas canvas) {
        // Multiplying by 1.0f forces float division. Example: current 30 and max 120 give 0.25; on
        // a 400 px wide view the edge lands at x=100.
        float progressRatio = maxProgress != 0 ? currentProgress * 1.0f / maxProgress : 0.0f;
        float corner = progressRatio * getMeasuredWidth();
        // The shader must be installed before drawing because its endpoints depend on the current
        // edge.
        setGradient(corner);
        progressRect.left = 0.0f;
        progressRect.top = 0.0f;
        progressRect.right = corner;
        progressRect.bottom = getMeasuredHeight();
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    /**
     * Main initialization method
     *
     * @param context context
     * @param attrs   attributes for initialization
     */
    public final void init(Context context, AttributeSet attrs) {
        // Order matters: initPaints copies bgColor, which readAttributes sets.
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Reading attributes from XML
     *
     * @param context context
     * @param attrs   attributes to read
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, RoundCornerStyleable.GradientProgressBar);
        maxProgress = attributes.getInteger(RoundCornerStyleable.GradientProgressBar_maxProgress, 100);
        // The XML progress value is stored as read, without the clamping that setProgress applies.
        currentProgress = attributes.getInteger(RoundCornerStyleable.GradientProgressBar_progress, 0);
        bgColor = attributes.getColor(
                RoundCornerStyleable.GradientProgressBar_bgColor,
                ContextCompat.getColor(context, ColorRes2.progress_background));
        gradientStartColor = attributes.getColor(
                RoundCornerStyleable.GradientProgressBar_gradientStartColor,
                ContextCompat.getColor(context, ColorRes2.progress_background));
        gradientEndColor = attributes.getColor(
                RoundCornerStyleable.GradientProgressBar_gradientEndColor,
                ContextCompat.getColor(context, ColorRes2.progress_gradient_end));
        cornerRadius = attributes.getDimension(
                RoundCornerStyleable.GradientProgressBar_cornerRadius, 2.0f);
        // Returns the TypedArray to the framework; no attribute may be read from it after this
        // line.
        attributes.recycle();
    }

    /**
     * Initializing paints for the views elements
     */
    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        // No color is set here; setGradient installs a shader on every draw, and the shader
        // supplies the fill.
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        bgRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first, so the progress rectangle paints over it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * Redefining the method to set a default width; the height always follows the spec size
     *
     * @param widthMeasureSpec  width measure specification
     * @param heightMeasureSpec height measure specification
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = DEFAULT_WIDTH;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact width wins; otherwise the width is 200 when only the height is exact and 80
        // when neither is. The height is always the spec size, whatever the height mode, and this
        // call replaces what super.onMeasure set.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (heightMode != MeasureSpec.EXACTLY) {
            width = DEFAULT_NARROW_WIDTH;
        }

        setMeasuredDimension(width, heightSize);
    }

    /**
     * Measuring the sizes of the views elements
     *
     * @param w    width
     * @param h    height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgRect.left = 0.0f;
        bgRect.top = 0.0f;
        bgRect.right = getMeasuredWidth();
        bgRect.bottom = getMeasuredHeight();
    }

    // Getters and setters

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // The paint must be updated too, because drawBackground reads bgPaint, not the field.
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setGradientEndColor(int gradientEndColor) {
        // Only invalidate is needed, because setGradient reads the color fields on each draw.
        this.gradientEndColor = gradientEndColor;
        invalidate();
    }

    public void setGradientStartColor(int gradientStartColor) {
        this.gradientStartColor = gradientStartColor;
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        // currentProgress is left as it is; clamping happens only in setProgress.
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(long progress) {
        // Example: with max 100, -5 stores 0 and 250 stores 100. The listener receives the clamped
        // value and is called even when the value did not change.
        if (progress < 0) {
            this.currentProgress = 0;
        } else {
            this.currentProgress = Math.min(progress, this.maxProgress);
        }
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, maxProgress, currentProgress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public final void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
    }

    /**
     * Listener to track the updates of the custom view progress
     */
    public interface OnProgressChangedListener {
        /**
         * Receives the view together with the stored maximum and the already clamped current
         * progress.
         */
        void onProgressChanged(GradientProgressBar gradientProgressBar, long maxProgress,
                long currentProgress);
    }

    // Getters

    public int getBgColor() {
        return bgColor;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public long getMaxProgress() {
        return maxProgress;
    }
}
