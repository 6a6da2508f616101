/*
 * Indeterminate spinner that draws a 270-degree white arc and turns its start angle with a
 * repeating ValueAnimator. init reads the stroke width and builds the paint and the animator.
 * onSizeChanged fits the arc's bounds to the view, and each animator tick stores the angle and
 * invalidates so that onDraw draws the arc at that angle. startAnimation and stopAnimation control
 * the loop, and detaching from the window stops it.
 */
package com.dalveren.sz.sysalia.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import sysalia.R;

import app.files.DisplayUtils;

public class SSZMediaCircleProgressBar extends View {

    public RectF arcBounds;
    public int strokeWidth;

    public Paint paint;

    public int angle = 0;
    public ValueAnimator animator;

    public SSZMediaCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaCircleProgressBar(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context
            .obtainStyledAttributes(attrs, R.styleable.SSZMediaCircleProgressBar, defStyleAttr, 0);
        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = a.getDimensionPixelSize(R.styleable.SSZMediaCircleProgressBar_strokeWidth,
            DisplayUtils.dpToPx(getContext(), 4));
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // angle is still 0 here, so each 800ms cycle runs linearly from 0 to 359 (one full turn)
        // and restarts without end.
        animator = ValueAnimator.ofInt(0, 359 + angle);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.recycle();
    }

    public void startAnimation() {
        // Calling start on a running animator would restart it from 0; this check leaves a running
        // spin undisturbed.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator.isStarted() || animator.isRunning()) {
            animator.cancel();
        }
        // Resetting angle does not invalidate the view, so the arc returns to its starting
        // position only at the next redraw.
        angle = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // At angle 0 the arc begins at six o'clock (90 degrees clockwise from three o'clock) and
        // covers three quarters of the circle.
        canvas.drawArc(arcBounds, angle + 90, 270, false, paint);
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int finalSize = 60;
        // The side length is 60px unless both specs are EXACTLY, in which case it is the width;
        // either way it is capped by the height size. For example, 100 exact by 80 exact gives
        // 80x80, and wrap_content in a 200px parent gives 60x60.
        if (heightMode == MeasureSpec.EXACTLY) {
            finalSize =
                widthMode == MeasureSpec.EXACTLY ? widthSize : finalSize;
        }
        finalSize = Math
            .min(finalSize, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(finalSize, finalSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are inset by half the stroke on every side so the centered stroke is not cut
        // off at the edges.
        arcBounds.left = strokeWidth >> 1;
        arcBounds.top = strokeWidth >> 1;
        arcBounds.right = w - (strokeWidth >> 1);
        arcBounds.bottom = h - (strokeWidth >> 1);
    }
}
