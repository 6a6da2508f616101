/*
 * A horizontal trim bar view with two bitmap handles, a framed selection between them and a thin
 * playback line. The handles mark a sub-range of [absoluteMinValue, absoluteMaxValue] as
 * normalized 0..1 positions, and listeners get the results back as absolute values. onTouchEvent
 * picks the nearest handle or the line with evalPressedThumb. Each move goes through
 * trackTouchEvent, which turns the finger x into a normalized value with calculateThumbValue,
 * calculateLineValue or calculateLineValueOutside. The line position is shared state written by
 * touch, by updateProgress/updatePlaybackProgress and by the ValueAnimator's update listener, and
 * drawLine clamps it before every draw. All pixel maths goes through valueToPixel and getWidth(),
 * so results only mean something once the view is laid out.
 */
package com.dalveren.sz.sysalia.trim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.files.DisplayUtils;
import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.log3.MediaLog;

import java.lang.ref.WeakReference;

/**
 * Selected positions live in two parallel sets: normalizedMinValue/normalizedMaxValue place the
 * handles on screen, while normalizedMinTime/normalizedMaxTime are what
 * getSelectedMinValue/getSelectedMaxValue report.
 */
public class RangeSeekBarView extends View {

    //-------绘制偏移-------
    public final float baseOffset = 0f;

    //-------颜色-------
    public final int accentColor;
    /**
     * The two text paints differ only in alignment, left versus right; initBitmapsAndPaints
     * configures both.
     */
    public final Paint leftTextPaint = new Paint();
    public final Paint rightTextPaint = new Paint();
    /**
     * Fills the areas outside the selection in onDraw when needBackgroundColor is set; its colour
     * comes from trim_mask_color.
     */
    public final Paint maskPaint = new Paint();
    /**
     * Translucent fill between the top and bottom frame lines; onDraw paints it only when
     * needDrawThumb and needForegroundColor are both true. initBitmapsAndPaints replaces this
     * instance.
     */
    public Paint foregroundPaint = new Paint();

    //-------bitmap相关-------
    public Bitmap leftThumbBitmap;
    /**
     * After initBitmapsAndPaints both thumb bitmaps are scaled to 11dp by 55dp; onDraw then
     * stretches them vertically to the view height minus verticalMargin on each side.
     */
    public Bitmap rightThumbBitmap;
    /**
     * Scaled to 4dp by 70dp; its width becomes lineWidth.
     */
    public Bitmap lineBitmap;
    public Paint bitmapPaint;
    public Paint linePaint;
    /**
     * Turns the side masks in onDraw on or off.
     */
    public boolean needBackgroundColor;
    /**
     * Controls drawing of the frame and handles, and also whether evalPressedThumb may pick MIN or
     * MAX in its first pass.
     */
    public boolean needDrawThumb;
    /**
     * Off by default, so the translucent selection fill is drawn only after
     * setNeedForegroundColor(true).
     */
    public boolean needForegroundColor;

    //-------安全边界属性-------
    public boolean allowLineOutSide;

    //-------尺寸相关-------
    public Rect thumbSrcRect;
    /**
     * Destination rect reused for both handles on each draw, so onDraw allocates nothing for them.
     */
    public RectF thumbDstRect;

    /**
     * Source and destination rects for the playback line, reused on every drawLine call.
     */
    public Rect lineSrcRect;
    public RectF lineDstRect;

    /**
     * Inset in pixels (10dp) from the top and bottom edges for the handles and frame lines.
     */
    public int verticalMargin;
    /**
     * Platform touch slop: when a move starts without a drag already running, the finger must
     * travel further than this from touchX before dragging begins.
     */
    public int touchSlop;
    /**
     * Pixel widths of the line and thumbs are set from dp in initBitmapsAndPaints, and the range
     * maths subtracts them so the line stays inside the handles.
     */
    public int lineWidth;
    /**
     * Filled by integer division of lineWidth, so an odd pixel width loses its half pixel; for
     * example 11 gives 5.
     */
    public float lineHalfWidth;
    /**
     * Pixel width of one handle, 11dp; calculateThumbValue, resetAnimDuration and the hit tests
     * all offset by it.
     */
    public int thumbWidth;
    /**
     * Filled by integer division of thumbWidth; the hit tests multiply it by a scale to get the
     * tolerance.
     */
    public float thumbHalfWidth;
    /**
     * Pixel thickness (2dp) of the top and bottom frame lines drawn between the handles.
     */
    public int lineThickness;
    /**
     * Shortest allowed selection, in the same units as the absolute range. calculateThumbValue
     * turns it into a pixel gap: with a range of 15000 and a 930 px track, 3000 keeps the handles
     * 186 px apart.
     */
    public long minShootTime = 3000;

    //-------触摸相关-------
    public RangeSeekBarView.Thumb pressedThumb;
    /**
     * X coordinate of the active pointer when it went down; ACTION_MOVE compares against it for
     * the slop check.
     */
    public float touchX;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set,
     * onPlaybackVisibilityChanged does nothing.
     */
    public boolean isDragging;
    /**
     * Set on ACTION_DOWN over a handle or the line, and cleared on ACTION_UP and ACTION_CANCEL.
     */
    public boolean isTouching;
    /**
     * Id of the pointer whose x drives the drag; ACTION_DOWN and pointer changes replace it.
     */
    public int activePointerId = 255;

    //-------状态监听-------
    public RangeSeekBarView.OnRangeSeekBarChangeListener listener;

    //-------动画相关-------
    public ValueAnimator lineAnimator;
    /**
     * Line position as a fraction of the full view width, not of the selection, so its usable
     * bounds start one thumb width right of the min handle.
     */
    public double normalizedLineValue;
    /**
     * Handle positions in 0..1, mapped to pixels by valueToPixel; the setters and trackTouchEvent
     * keep min no greater than max.
     */
    public double normalizedMinValue;
    public double normalizedMaxValue = 1.0D;

    //-------数值范围-------
    public double normalizedMinTime;
    /**
     * Fractions reported to listeners; only calculateThumbValue and onRestoreInstanceState write
     * them, so setNormalizedMaxValue and setSelectedMaxValue leave them unchanged.
     */
    public double normalizedMaxTime = 1.0D;
    /**
     * With this true, handle and line releases reprogram the animator; with it false, a max
     * release instead asks the listener to resume.
     */
    public boolean playStateWhenDrag;
    /**
     * Cleared while a handle is held or playback is hidden; onDraw then skips the line and parks
     * it at the min handle's inner edge.
     */
    public boolean lineVisible;

    //-------标志位-------

    public double lastNormalizedMinValue;

    /**
     * Handle values after the last notifying move; the full-range test compares against them so it
     * fires only on the move that reaches 0..1.
     */
    public double lastNormalizedMaxValue = 1.0D;
    /**
     * Set by calculateThumbValue when the finger passes the minimum-gap limit by more than 20 px;
     * cleared after each notifying move.
     */
    public boolean dragBeyondLimit;
    /**
     * Marks the move on which the selection first reached the whole track.
     */
    public boolean fullRangeChanged;
    /**
     * One-shot guards that let the full-range and over-drag notifications fire once per touch;
     * resetNotifyFlags clears them on up and cancel.
     */
    public boolean fullRangeNotified;
    /**
     * When true, ACTION_MOVE sends onRangeChangedFrom to the listener.
     */
    public boolean notifyWhileDragging = false;
    public boolean overDragNotified;

    /**
     * Creates the default style; altStyle stays false, so initBitmapsAndPaints loads the
     * trim_thumb bitmaps.
     */
    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);

        // The accent colour is shared by the frame lines and both text paints.
        accentColor = getContext().getResources().getColor(ColorRes2.trim_frame_color);
        playStateWhenDrag = true;
        lineVisible = true;

        isTouching = false;
        needBackgroundColor = true;
        needDrawThumb = true;

        // The absolute bounds set the units of every listener value and of the animator duration.
        this.absoluteMinValue = absoluteMin;
        this.absoluteMaxValue = absoluteMax;

        // Makes the view focusable, including in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Must run last: it reads altStyle and accentColor, and creates the rects and animator
        // that drawing and resetAnimValues use.
        initBitmapsAndPaints();
    }

    public double absoluteMinValue, absoluteMaxValue;

    /**
     * Chooses the alternate handle bitmaps and makes resetDragFlags clear the drag flags before
     * each move notification.
     */
    public boolean altStyle;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax, boolean altStyle) {
        super(context);
        // altStyle has to be set before initBitmapsAndPaints, which picks the handle bitmaps from
        // it.
        this.altStyle = altStyle;

        accentColor = getContext().getResources().getColor(ColorRes2.trim_frame_color);
        playStateWhenDrag = true;
        lineVisible = true;

        isTouching = false;
        needBackgroundColor = true;
        needDrawThumb = true;

        this.absoluteMinValue = absoluteMin;
        this.absoluteMaxValue = absoluteMax;

        setFocusable(true);
        setFocusableInTouchMode(true);
        initBitmapsAndPaints();
    }

    //返回除去两侧白色thumb后的宽度
    private int getVideoThumbsLengthExcludingTheTwoSideWhiteThumb() {
        // Track width between the outer handles, e.g. 1000 px wide with 30 px thumbs gives 940.
        return getWidth() - 2 * thumbWidth;
    }

    /**
     * When the pointer being lifted is the active one, the other of indices 0 and 1 takes over as
     * the active pointer and its x becomes touchX.
     */
    public final void updatePointerAfterUp(MotionEvent event) {
        // Extracts the pointer index carried in bits 8 to 15 of the action.
        int i = (0xFF00 & event.getAction()) >> 8;
        if (event.getPointerId(i) == activePointerId) {
            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }
            touchX = event.getX(i);
            activePointerId = event.getPointerId(i);
        }
    }

    // 通知父控件不要拦截触摸事件
    public final void requestParentNoIntercept() {
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the gesture once a handle or the line is
            // grabbed.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    // 开始触碰滑块
    public void onStartTrackingTouch() {
        MediaLog.logInfo("RangeSeekBarView", "onStartTrackingTouch...");
        // The animator is stopped so it cannot overwrite normalizedLineValue under the finger.
        // Handle presses also snap the line to 0 or 1, which drawLine then clamps to the inner
        // edge.
        this.isDragging = true;

        if (listener != null) {
            listener.onSeekStart(pressedThumb);
        }

        cancelAnim();
        if (isMinThumbPressed() || isMaxThumbPressed()) {
            snapLineToThumb();
        }
    }

    // 结束触碰滑块
    public void onStopTrackingTouch() {
        MediaLog.logInfo("RangeSeekBarView", "onStopTrackingTouch...");
        // Reads pressedThumb, so the caller must clear it only after this method returns, as
        // ACTION_UP does.
        this.isDragging = false;

        if (listener != null) {
            listener.onSeekStop(pressedThumb);
        }
        // With playStateWhenDrag off, only a max-handle release with a listener does anything: it
        // snaps the line, unless it may lie outside, and asks the listener to resume. The animator
        // is left alone.
        if (!this.playStateWhenDrag) {
            if (listener != null && isMaxThumbPressed()) {
                if (!allowLineOutSide) {
                    snapLineToThumb();
                }
                listener.onResumeAfterStop();
            }
            return;
        }
        // After a line release the animation range starts at the current line; after a handle
        // release it starts at the min inner edge. Either way it runs to the max inner edge.
        if (isLineThumbPressed()) {
            MediaLog.logInfo("RangeSeekBarView", "onStopTrackingTouch resetAnimValues false");
            resetAnimValues(false);
            resetAnimDuration(false);
            lineAnimator.setRepeatCount(-1);
        } else if (isMinThumbPressed() || isMaxThumbPressed()) {
            MediaLog.logInfo("RangeSeekBarView", "onStopTrackingTouch resetAnimValues true");
            resetAnimValues(true);
            resetAnimDuration(true);
            lineAnimator.setRepeatCount(-1);
        }

        // The animator is only reprogrammed here, and any running instance is paused and
        // cancelled.
        if (lineAnimator.isRunning()) {
            lineAnimator.pause();
            lineAnimator.cancel();
        }
        MediaLog.logInfo("RangeSeekBarView", "startAnimAfterStop...");
    }

    public void pauseAnim() {
        // Pause then cancel; cancel fires the state listener's end callback, which only logs.
        if (lineAnimator != null && lineAnimator.isRunning()) {
            MediaLog.logInfo("RangeSeekBarView", "pauseAnim...");
            lineAnimator.pause();
            lineAnimator.cancel();
        }
    }

    public void resumeAnim(boolean flag) {
        // When the animator is idle, this reprograms its range and duration; a true flag starts
        // from the min inner edge and false from the current line.
        if (lineAnimator != null && !lineAnimator.isRunning()) {
            MediaLog.logInfo("RangeSeekBarView", "resumeAnim...");
            resetAnimValues(flag);
            resetAnimDuration(flag);
            lineAnimator.setRepeatCount(-1);
        }
    }

    public final void cancelAnim() {
        if (lineAnimator != null && lineAnimator.isRunning()) {
            MediaLog.logInfo("RangeSeekBarView", "cancelAnim...");
            lineAnimator.pause();
            lineAnimator.cancel();
        }
    }

    //重置动画时间
    public final void resetAnimDuration(boolean flag) {
        float startPx;
        float endPx;
        if (flag) {
            startPx = valueToPixel(normalizedMinValue) + thumbWidth;
        } else {
            startPx = valueToPixel(normalizedLineValue);
        }

        endPx = valueToPixel(normalizedMaxValue) - thumbWidth - lineWidth;
        // Math.max(1, ...) keeps the duration positive when the travel is zero or negative;
        // ValueAnimator.setDuration rejects negative values.
        long duration = Math.max(1L, (long) (((endPx - startPx) * (absoluteMaxValue - absoluteMinValue)) / ((getWidth() - 2 * thumbWidth - lineWidth) * 1.0F)));

        lineAnimator.setDuration(duration);

        MediaLog.logInfo("test", "resetAnimDuration : duration = " + duration + "absoluteMinValuePrim = " + absoluteMinValue + "absoluteMaxValuePrim = " + absoluteMaxValue);
        MediaLog.logInfo("RangeSeekBarView", "resetAnimDuration : duration = " + duration);
    }

    //重置线条动画的left right
    public final void resetAnimValues(boolean flag) {
        float left;
        float right;

        if (flag) {
            // Same endpoints as resetAnimDuration, given as width fractions: in the example above
            // 30/1000 = 0.03 and 960/1000 = 0.96. AnimationUpdateListener copies the animated
            // value straight into normalizedLineValue.
            left = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0F);
        } else {
            left = (float) normalizedLineValue;
        }
        right = (valueToPixel(normalizedMaxValue) - lineWidth - thumbWidth) / (getWidth() * 1.0F);
        lineAnimator.setFloatValues(left, right);
        MediaLog.logInfo("RangeSeekBarView", "resetAnimValues : left = " + left + "   rightValue = " + right);
    }

    public void syncLineToPlayback() {
        // Posted so it runs after pending layout, when getWidth() is valid; it puts the line at
        // the min handle's inner edge.
        post(new Runnable() {
            @Override
            public void run() {
                normalizedLineValue = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0f);
                invalidate();
            }
        });
    }

    public final void snapLineToThumb() {
        // 0 and 1 are raw extremes; clampLineValue or resetLineValueOutside in drawLine pulls them
        // to the min or max inner edge. pressedThumb must be non-null, since equals is called on
        // it.
        if (pressedThumb.equals(Thumb.MIN)) {
            normalizedLineValue = 0;
        } else if (pressedThumb.equals(Thumb.MAX)) {
            normalizedLineValue = 1;
        }

        invalidate();
    }

    public final void clampLineValue() {
        double min = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0f);
        double max = (valueToPixel(normalizedMaxValue) - thumbWidth - lineWidth) / (getWidth() * 1.0f);

        normalizedLineValue = Math.max(min, Math.min(normalizedLineValue, max));
    }

    public final void resetLineValueOutside() {
        // Same bounds as clampLineValue but taken from the track ends 0 and 1, so the line can sit
        // outside the current selection.
        double min = (valueToPixel(0) + thumbWidth) / (getWidth() * 1.0f);
        double max = (valueToPixel(1) - thumbWidth - lineWidth) / (getWidth() * 1.0f);

        MediaLog.logInfo("===tao====", "===tao==== resetNormalLineValueForOutSide" + " minLineValue=" + min + " ,maxLineValue" + max + " ,normalizedLineValue=" + normalizedLineValue);
        normalizedLineValue = Math.max(min, Math.min(normalizedLineValue, max));
    }

    public void resetLineValue() {
        // Puts the line at the min handle's inner edge; onDraw does this whenever the line is
        // hidden.
        normalizedLineValue = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0f);
    }

    public void setNormalizedValues(double min, double max) {
        // Stores both values with no clamping or ordering, unlike setNormalizedMinValue/MaxValue,
        // then parks the line at the new min edge.
        normalizedMinValue = min;
        normalizedMaxValue = max;

        resetLineValue();
        invalidate();
    }

    public final void resetNotifyFlags() {
        fullRangeNotified = false;
        overDragNotified = false;
    }

    public final void resetDragFlags() {
        // Only the alternate style clears these, so in that style onRangeChangedFrom always
        // receives false for both flags.
        if (altStyle) {
            dragBeyondLimit = false;
            fullRangeChanged = false;
        }
    }

    public final double calculateLineValue(float screenX) {
        double value;
        float width = getWidth();
        double result;

        // Before layout the width is 0; returning 0 avoids dividing by it.
        if (width <= 0.0F) {
            return 0.0D;
        }
        double pos = screenX, start = 0.0D;
        float minPx = valueToPixel(normalizedMinValue);
        float maxPx = valueToPixel(normalizedMaxValue);

        // Dead zone: a touch within half of lineHalfWidth of the line's reference point keeps the
        // current value, so small jitter does not move it.
        if (isLineHitShifted(screenX, normalizedLineValue, 0.5D)) {
            result = normalizedLineValue;
        } else {

            // The line may go no further right than one line width inside the max handle.
            double limit = maxPx - thumbWidth - lineWidth;

            if (pos > minPx)
                pos = (pos - minPx) + minPx;
            else if (pos <= minPx)
                pos = minPx - (minPx - pos);
            if (pos <= limit)
                limit = pos;
            if (limit < 2 * thumbWidth / 3)
                limit = 0.0D;

            value = (limit - start) / (width - start);

            // The result is only clamped to 0..1 here; setNormalizedLineValue applies the real
            // bounds afterwards.
            result = Math.min(1.0D, Math.max(0.0D, value));
            MediaLog.logInfo("RangeSeekBarView", "calculate line value : screenCord = " + screenX + "   current_width = " + limit + "   maxValue = " + valueToPixel(normalizedMaxValue));
        }

        return result;
    }

    /**
     * Works like calculateLineValue but with no dead zone and with the max limit taken from the
     * track end, for the mode where the line may leave the selection.
     */
    public final double calculateLineValueOutside(float screenX) {
        double result, value;
        float width = getWidth();

        if (width <= 0.0F) {
            return 0.0D;
        }

        double pos = screenX, start = 0.0D;
        float minPx = valueToPixel(0);
        float maxPx = valueToPixel(1);
        double limit = maxPx - thumbWidth - lineWidth;

        if (pos > minPx)
            pos = (pos - minPx) + minPx;
        else if (pos <= minPx)
            pos = minPx - (minPx - pos);
        if (pos <= limit)
            limit = pos;
        if (limit < 2 * thumbWidth / 3)
            limit = 0.0D;

        value = (limit - start) / (width - start);

        result = Math.min(1.0D, Math.max(0.0D, value));
        MediaLog.logInfo("RangeSeekBarView", "calculate line value : screenCord = " + screenX + "   current_width = " + limit + "   maxValue = " + valueToPixel(1));

        return result;
    }

    /**
     * thumbIndex 0 moves the min handle and any other value moves the max handle. Each branch
     * stops the handle minGap pixels (plus a line width) short of the other one and records the
     * matching normalized time.
     */
    public final double calculateThumbValue(float screenX, int thumbIndex) {
        int w = getWidth();
        double width = w, rightSpace, limit, rightDistance, overflow, pos, minGap, start;

        if (w <= 0)
            return 0.0D;

        // Recomputed on every call, so the flag reflects only the latest move.
        dragBeyondLimit = false;
        pos = screenX;
        start = 0.0D;
        float minPx = valueToPixel(normalizedMinValue);
        float maxPx = valueToPixel(normalizedMaxValue);
        // 最短拍摄时长对应的像素宽度
        minGap = (minShootTime * 1.0D / (absoluteMaxValue - absoluteMinValue)) * (w - 2 * thumbWidth - lineWidth);

        if (thumbIndex == 0) {
            // The min hit test checks the handle's right edge, valueToPixel(min)+thumbWidth, so a
            // touch on it keeps the value unchanged.
            if (isLeftThumbHit(screenX, normalizedMinValue, 0.5D)) {
                return normalizedMinValue;
            } else {
                rightSpace = w - maxPx >= 0.0F ? w - maxPx : 0.0F;
                // Furthest left x for the min handle: track width minus the space right of the max
                // handle, the gap and the line. With max at 1 that is 940-(0+186+10) = 744.
                limit = getVideoThumbsLengthExcludingTheTwoSideWhiteThumb() - (rightSpace + minGap + lineWidth);
                if (pos > minPx)
                    pos = (pos - minPx) + minPx;
                else if (pos <= minPx)
                    pos = minPx - (minPx - pos);
                // Continuing the example, x 800 stays capped at 744 and overshoots by 56 > 20, so
                // dragBeyondLimit is set and the result is 0.744. x 400 simply gives 0.4.
                if (pos > limit) {
                    MediaLog.logInfo("RangeSeekBarView", "Right Going Further by: " + (pos - limit));
                    if (Math.abs(pos - limit) > 20)
                        dragBeyondLimit = true;
                } else {
                    limit = pos;
                }

                // The min time uses the same formula as the return value, because start is 0.
                normalizedMinTime = Math.min(1.0D, Math.max(0.0D, (limit - start) / (width * 1.0D)));
                return Math.min(1.0D, Math.max(0.0D, (limit - start) / (w - start)));
            }
        } else if (isThumbHit(screenX, normalizedMaxValue, 0.5D)) {
            return normalizedMaxValue;
        } else {
            // Here limit is the largest allowed distance from the right edge: with min at 0 it is
            // 940-(0+186+10) = 744, so x may not go below 256.
            limit = getVideoThumbsLengthExcludingTheTwoSideWhiteThumb() - (minPx + minGap + lineWidth);
            if (pos > maxPx)
                pos = (pos - maxPx) + maxPx;
            else if (pos <= maxPx)
                pos = maxPx - (maxPx - pos);
            rightDistance = w - pos;
            // E.g. x 100 gives a distance of 900 > 744, so pos becomes 256; the overflow is 156 >
            // 20, so dragBeyondLimit is set and the result is 0.256.
            if (rightDistance > limit) {
                pos = w - limit;
                overflow = rightDistance - limit;
                MediaLog.logInfo("RangeSeekBarView", "Left Going Further by: " + overflow);
                if (overflow > 20)
                    dragBeyondLimit = true;
            } else {
                limit = rightDistance;
            }
            // Releasing within two thirds of a thumb width (integer division) of the right edge
            // snaps to the full end: x 990 with 30 px thumbs gives 1.0.
            if (limit < thumbWidth * 2 / 3) {
                pos = w;
                limit = 0.0D;
            }

            normalizedMaxTime = Math.min(1.0D, Math.max(0.0D, 1.0D - (limit - 0.0D) / (width * 1.0D)));
            return Math.min(1.0D, Math.max(0.0D, (pos - 0.0D) / (w - 0.0D)));
        }
    }

    public final long normalizedToAbsolute(double value) {
        // The cast truncates toward zero: 0.4 over 1000..16000 gives 7000.
        return (long) (absoluteMinValue + value * (absoluteMaxValue - absoluteMinValue));
    }

    public final double absoluteToNormalized(long value) {
        double result;
        // An empty span maps everything to 0 instead of dividing by zero.
        if (0.0D == absoluteMaxValue - absoluteMinValue) {
            result = 0.0D;
        } else {
            result = (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
        }

        return result;
    }

    public final boolean isLeftThumbHit(float touch, double value, double scale) {
        // Hit tests compare the touch with a reference x and accept a distance up to scale times
        // the half width.
        return Math.abs(touch - valueToPixel(value) - thumbWidth) <= scale * thumbHalfWidth;
    }

    public final boolean isLineHitShifted(float touch, double value, double scale) {
        return Math.abs(touch - valueToPixel(value) - lineWidth) <= scale * lineHalfWidth;
    }

    public final boolean isLineHit(float touch, double scale) {
        // Measures from the line's centre, using the current normalizedLineValue.
        return Math.abs(touch - (valueToPixel(normalizedLineValue) + lineHalfWidth)) <= scale * lineHalfWidth;
    }

    public final boolean isThumbHit(float touch, double value, double scale) {
        return Math.abs(touch - valueToPixel(value)) <= scale * thumbHalfWidth;
    }

    public final boolean isLineThumbPressed() {
        return (pressedThumb != null && pressedThumb.equals(Thumb.LINE));
    }

    public final boolean isMaxThumbPressed() {
        return (pressedThumb != null && pressedThumb.equals(Thumb.MAX));
    }

    public final boolean isMinThumbPressed() {
        return (pressedThumb != null && pressedThumb.equals(Thumb.MIN));
    }

    public final float valueToPixel(double value) {
        // Maps 0..1 onto the width inside the padding. normalizedLineValue is also passed through
        // here, although it is a fraction of the full width.
        return (float) (getPaddingLeft() + value * (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    public final void trackTouchEvent(MotionEvent event) {
        // 多点触控时不处理
        if (event.getPointerCount() > 1) {
            return;
        }
        int pointerIndex = event.findPointerIndex(activePointerId);

        float x = 0;
        try {
            // findPointerIndex returns -1 when the active pointer is absent; getX then throws and
            // the event is dropped.
            x = event.getX(pointerIndex);
        } catch (Exception e) {
            return;
        }

        if (Thumb.MIN.equals(pressedThumb)) {
            // The min handle is kept within 0 and the current max.
            double d1 = Math.min(calculateThumbValue(x, 0), normalizedMaxValue);
            d1 = Math.min(1.0D, d1);
            normalizedMinValue = Math.max(0.0D, d1);
            // When the line may leave the selection, it starts from the min inner edge and is then
            // bounded only by the track. Otherwise it snaps to 0, which drawLine turns into the
            // min inner edge.
            if (allowLineOutSide) {
                normalizedLineValue = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0f);
                resetLineValueOutside();
                invalidate();
            } else {
                snapLineToThumb();
            }

            MediaLog.logInfo("===tao====", "===tao==== trackTouchEvent min normalizedMinValue=" + normalizedMinValue + " ,normalizedLineValue=" + normalizedLineValue);
        } else {
            if (Thumb.MAX.equals(pressedThumb)) {
                // The max handle is kept within the current min and 1. In outside mode the line
                // follows the finger within the new max.
                double d1 = Math.max(calculateThumbValue(x, 1), normalizedMinValue);
                d1 = Math.min(1.0D, d1);
                normalizedMaxValue = Math.max(0.0D, d1);

                if (allowLineOutSide) {
                    setNormalizedLineValue(calculateLineValue(x));
                } else {
                    snapLineToThumb();
                }
            } else if (Thumb.LINE.equals(pressedThumb)) {
                // The line uses the whole track in outside mode, and otherwise the space between
                // the handles.
                if (allowLineOutSide) {
                    setNormalizedLineValue(calculateLineValueOutside(x));
                } else {
                    setNormalizedLineValue(calculateLineValue(x));
                }

                MediaLog.logInfo("===tao====", "===tao==== trackTouchEvent LINE normalizedMinValue=" + normalizedMinValue + " ,normalizedLineValue=" + normalizedLineValue);
            }
        }
    }

    public void updateProgress(long position, long start, long end) {
        // Maps a playback position linearly onto the line range between the inner edges: with
        // edges 0.03 and 0.96 and a position halfway, the line lands at 0.495.
        float lineStart = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0F);
        // Float division: callers pass end greater than start, because equal bounds give NaN or
        // infinity instead of an exception.
        float progress = ((float) (position - start) / (end - start));
        float lineRange = (valueToPixel(normalizedMaxValue) - lineWidth - thumbWidth) / (getWidth() * 1.0F) - lineStart;
        normalizedLineValue = (lineRange * progress + lineStart);
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    public void updatePlaybackProgress(long position, long start, long end) {
        float lineStart = (valueToPixel(normalizedMinValue) + thumbWidth) / (getWidth() * 1.0F);
        float lineEnd = (valueToPixel(normalizedMaxValue) - lineWidth - thumbWidth) / (getWidth() * 1.0F);
        // getValues() stays null until setFloatValues has run, as in onSizeChanged. The seek uses
        // the elapsed time in the same units as the animator duration.
        if (lineAnimator.getValues() != null) {
            lineAnimator.setCurrentPlayTime(position - start);
        }

        float progress = (float) (position - start) / (end - start);
        // Any value the seek pushed through the update listener is overwritten here, so the direct
        // computation wins.
        normalizedLineValue = (lineEnd - lineStart) * progress + lineStart;
        postInvalidate();
    }

    public float getLinePosValue() {
        // Pixel positions shifted left by the handle width; the max value also drops the second
        // handle and the line, matching the available width given to onWidthChanged.
        return valueToPixel(normalizedLineValue) - thumbWidth;
    }

    public float getMaxPosValue() {
        return valueToPixel(normalizedMaxValue) - (thumbWidth * 2 + lineWidth);
    }

    public float getMinPosValue() {
        return valueToPixel(normalizedMinValue);
    }

    public double getNormalizedLineValue() {
        return normalizedLineValue;
    }

    public double getNormalizedMaxValue() {
        return normalizedMaxValue;
    }

    public double getNormalizedMinValue() {
        return normalizedMinValue;
    }

    public long getSelectLineValue() {
        // Treats the line's width fraction as a fraction of the absolute span.
        return normalizedToAbsolute(normalizedLineValue);
    }

    public long getSelectedMaxValue() {
        // Reports normalizedMaxTime, not the on-screen normalizedMaxValue.
        return normalizedToAbsolute(normalizedMaxTime);
    }

    public long getSelectedMinValue() {
        return normalizedToAbsolute(normalizedMinTime);
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setAllowLineOutSide(boolean allow) {
        this.allowLineOutSide = allow;
    }

    public void setMinShootTime(long time) {
        this.minShootTime = time;
    }

    public void setNeedBackgroundColor(boolean n) {
        needBackgroundColor = n;
    }

    public void setNeedDrawThumb(boolean needDrawThumb) {
        this.needDrawThumb = needDrawThumb;
    }

    public void setNeedForegroundColor(boolean needForegroundColor) {
        this.needForegroundColor = needForegroundColor;
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarView.OnRangeSeekBarChangeListener changeListener) {
        listener = changeListener;
    }

    public void setPlayStateWhenDrag(boolean playState) {
        this.playStateWhenDrag = playState;
    }

    //设置线条位置并限制在允许的范围内
    public void setNormalizedLineValue(double value) {
        // Bounds depend on allowLineOutSide: the whole track or the current selection.
        normalizedLineValue = value;
        if (allowLineOutSide) {
            resetLineValueOutside();
        } else {
            clampLineValue();
        }
        invalidate();
    }

    public void setNormalizedMaxValue(double max) {
        // Kept at or above the current min and inside 0..1; e.g. with min 0.4, a request of 0.2
        // gives 0.4.
        max = Math.max(max, normalizedMinValue);
        max = Math.max(0.0D, Math.min(1.0D, max));
        normalizedMaxValue = max;

        invalidate();
    }

    public void setNormalizedMinValue(double min) {
        // Kept at or below the current max and inside 0..1.
        min = Math.min(min, normalizedMaxValue);
        min = Math.max(0.0D, Math.min(1.0D, min));
        normalizedMinValue = min;

        invalidate();
    }

    public void setNormalizedValuesNoAnim(double min, double max) {
        // Unlike setNormalizedValues, the line stays where it is; drawLine clamps it on the next
        // draw.
        normalizedMinValue = min;
        normalizedMaxValue = max;

        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // An empty absolute span maps max to 1; otherwise 6000 over 0..15000 gives 0.4.
        if (0.0D == absoluteMaxValue - absoluteMinValue) {
            setNormalizedMaxValue(1.0D);
        } else {
            setNormalizedMaxValue(absoluteToNormalized(value));
        }
    }

    public void setSelectedMinValue(long value) {
        // An empty absolute span maps min to 0.
        if (0.0D == absoluteMaxValue - absoluteMinValue) {
            setNormalizedMinValue(0);
        } else {
            setNormalizedMinValue(absoluteToNormalized(value));
        }
    }

    public void onPlaybackVisibilityChanged(int visibility) {
        // Ignored during a drag, so playback events cannot hide or restart the line under the
        // finger.
        if (isDragging) {
            return;
        }

        if (visibility != View.VISIBLE) {
            this.lineVisible = false;
            pauseAnim();
            invalidate();
        } else {
            this.lineVisible = true;

            if (playStateWhenDrag) {
                // When shown again with playStateWhenDrag on, the animator is reprogrammed from
                // the min inner edge.
                resumeAnim(true);
            } else {
                invalidate();
            }
        }
    }

    public final void drawThumb(float xPos, boolean pressed, Canvas canvas, boolean isLeft) {
        // Both thumb bitmaps were scaled with the same matrix from the same source size, so the
        // left bitmap's bounds work as the source rect for either.
        thumbSrcRect.set(0, 0, leftThumbBitmap.getWidth(), leftThumbBitmap.getHeight());

        if (isLeft) {
            thumbDstRect.set(xPos, verticalMargin, xPos + leftThumbBitmap.getWidth(), getHeight() - verticalMargin);
        } else {
            // The right handle is drawn to the left of xPos, so valueToPixel(max) is its right
            // edge.
            thumbDstRect.set(xPos - thumbWidth, verticalMargin, xPos - thumbWidth + rightThumbBitmap.getWidth(), getHeight() - verticalMargin);
        }
        canvas.drawBitmap(isLeft ? leftThumbBitmap : rightThumbBitmap, thumbSrcRect, thumbDstRect, bitmapPaint);
    }

    public final void drawLine(Canvas canvas) {
        // Clamping here applies the bounds to values set without them: the 0/1 snaps, animator
        // updates and the progress methods.
        if (!allowLineOutSide) {
            clampLineValue();
        } else {
            resetLineValueOutside();
        }

        int linePadding = DisplayUtils.dpToPx(getContext(), 2);
        lineSrcRect.set(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        // The line's left edge sits at its normalized x, inset 2dp from the top and bottom.
        lineDstRect.set(valueToPixel(normalizedLineValue), linePadding, valueToPixel(normalizedLineValue) + lineBitmap.getWidth(), getHeight() - linePadding);

        canvas.drawBitmap(lineBitmap, lineSrcRect, lineDstRect, bitmapPaint);
    }

    public final Thumb evalPressedThumb(float touch) {
        RangeSeekBarView.Thumb thumb = null;

        float minSlop = Float.MAX_VALUE;
        float maxSlop = Float.MAX_VALUE;
        float lineSlop = Float.MAX_VALUE;

        // Each hit test accepts a distance of 3*thumbHalfWidth; the line's scale is divided by
        // lineHalfWidth so its tolerance is the same number of pixels.
        boolean minHit = isThumbHit(touch, normalizedMinValue, 3.0D);
        boolean maxHit = isThumbHit(touch, normalizedMaxValue, 3.0D);
        boolean lineHit = isLineHit(touch, 3.0F * thumbHalfWidth / lineHalfWidth);

        if (minHit && needDrawThumb) {
            // Slop is the distance to the handle centre: px+half for min, px-half for max, and the
            // left edge for the line.
            float f = Math.abs(touch - (thumbHalfWidth + valueToPixel(normalizedMinValue)));
            minSlop = f;
            thumb = Thumb.MIN;
            MediaLog.logInfo("RangeSeekBarView", "evalPressedThumb minPressSlop " + minSlop);
        }
        if (maxHit && needDrawThumb) {
            float f = Math.abs(touch - (valueToPixel(normalizedMaxValue) - thumbHalfWidth));
            maxSlop = f;
            thumb = Thumb.MAX;
            MediaLog.logInfo("RangeSeekBarView", "evalPressedThumb maxPressSlop " + maxSlop);
        }
        if (lineHit) {
            lineSlop = Math.abs(touch - valueToPixel(normalizedLineValue));
            MediaLog.logInfo("RangeSeekBarView", "evalPressedThumb linePressSlop " + lineSlop);
            thumb = Thumb.LINE;
        }

        // Pairwise ties go to the later candidate: MAX over MIN and LINE over a handle. E.g. width
        // 1000, thumbs 30, min 0, line at 30: a touch at 20 gives slops 5 (min) and 10 (line), so
        // MIN wins.
        if (minHit && maxHit) {
            if (minSlop < maxSlop) {
                thumb = Thumb.MIN;
            } else {
                thumb = Thumb.MAX;
            }
        } else {
            if (minHit && lineHit) {
                if (minSlop < lineSlop) {
                    thumb = Thumb.MIN;
                } else {
                    thumb = Thumb.LINE;
                }
            } else {
                if (maxHit && lineHit) {
                    if (maxSlop < lineSlop) {
                        thumb = Thumb.MAX;
                    } else {
                        thumb = Thumb.LINE;
                    }
                }
            }
        }
        // With all three hit, a strict smallest slop overrides the pairwise result.
        if (minHit && maxHit && lineHit) {
            if (minSlop < maxSlop && minSlop < lineSlop) {
                thumb = Thumb.MIN;
            }
            if (maxSlop < minSlop && maxSlop < lineSlop) {
                thumb = Thumb.MAX;
            }
            if (lineSlop < minSlop && lineSlop < maxSlop) {
                thumb = Thumb.LINE;
            }
        }
        if (thumb != null) {
            MediaLog.logInfo("RangeSeekBarView", "evalPressedThumb choose " + thumb.toString() + " : " + touch);
        } else {
            MediaLog.logInfo("RangeSeekBarView", "evalPressedThumb choose None : " + touch);
        }

        return thumb;
    }

    public final void initBitmapsAndPaints() {
        // On Android 10 and later, forced dark mode is turned off so the bitmaps and colours are
        // drawn unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (altStyle) {
            leftThumbBitmap = BitmapFactory.decodeResource(
                    getResources(), DrawableRes2.sysalia_image_trimer_trim_face_2);
            rightThumbBitmap = BitmapFactory.decodeResource(
                    getResources(), DrawableRes2.sysalia_image_trimer_trim_face_4);
        } else {
            leftThumbBitmap = BitmapFactory.decodeResource(
                    getResources(), DrawableRes2.trim_thumb_left);
            rightThumbBitmap = BitmapFactory.decodeResource(
                    getResources(), DrawableRes2.trim_thumb_right);
        }

        lineBitmap = BitmapFactory.decodeResource(
                getResources(), DrawableRes2.trim_play_line);
        verticalMargin = DisplayUtils.dpToPx(getContext(), 10);
        lineThickness = DisplayUtils.dpToPx(getContext(), 2);

        // The names are swapped: l holds the source width and w the source height. The scale
        // factors map them to 11dp by 55dp.
        int l = leftThumbBitmap.getWidth();
        int w = leftThumbBitmap.getHeight();
        int new_w = DisplayUtils.dpToPx(getContext(), 11);
        int new_h = DisplayUtils.dpToPx(getContext(), 55);
        Matrix matrix = new Matrix();
        float scaleX = new_w * 1.0F / l;
        float scaleY = new_h * 1.0F / w;

        matrix.postScale(scaleX, scaleY);
        leftThumbBitmap = Bitmap.createBitmap(leftThumbBitmap, 0, 0, l, w, matrix, true);
        // The right bitmap is cropped with the left bitmap's size, so its source must be at least
        // that large or createBitmap throws.
        rightThumbBitmap = Bitmap.createBitmap(rightThumbBitmap, 0, 0, l, w, matrix, true);
        thumbWidth = new_w;
        thumbHalfWidth = thumbWidth / 2;

        l = lineBitmap.getWidth();
        w = lineBitmap.getHeight();
        new_w = DisplayUtils.dpToPx(getContext(), 4);
        new_h = DisplayUtils.dpToPx(getContext(), 70);

        matrix = new Matrix();
        scaleX = new_w * 1.0F / l;
        scaleY = new_h * 1.0F / w;

        matrix.postScale(scaleX, scaleY);
        lineBitmap = Bitmap.createBitmap(lineBitmap, 0, 0, l, w, matrix, true);
        lineWidth = new_w;
        lineHalfWidth = lineWidth / 2;
        int color = getContext().getResources().getColor(ColorRes2.trim_mask_color);

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(color);

        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        bitmapPaint = new Paint(1);
        linePaint = new Paint(1);
        linePaint.setStyle(Paint.Style.FILL);

        linePaint.setColor(accentColor);

        leftTextPaint.setStrokeWidth(3.0F);
        leftTextPaint.setARGB(255, 51, 51, 51);
        leftTextPaint.setTextSize(28.0F);
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(accentColor);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);

        rightTextPaint.setStrokeWidth(3.0F);
        rightTextPaint.setARGB(255, 51, 51, 51);
        rightTextPaint.setTextSize(28.0F);
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setColor(accentColor);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setARGB(102, 238, 77, 45);

        // A linear animator with infinite repeat; its values are width fractions that
        // AnimationUpdateListener writes into normalizedLineValue.
        lineAnimator = new ValueAnimator();
        RangeSeekBarView.AnimationStateListener stateListener = new RangeSeekBarView.AnimationStateListener(this);
        RangeSeekBarView.AnimationUpdateListener updateListener = new RangeSeekBarView.AnimationUpdateListener(this);

        lineAnimator.setInterpolator(new LinearInterpolator());
        lineAnimator.addListener(stateListener);
        lineAnimator.addUpdateListener(updateListener);
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);

        thumbSrcRect = new Rect();
        thumbDstRect = new RectF();

        lineSrcRect = new Rect();
        lineDstRect = new RectF();
    }

    public boolean isTouching() {
        return isTouching;
    }

    public boolean isPlayStateWhenDrag() {
        return playStateWhenDrag;
    }

    public void releaseAnimation() {
        // Stops the animator; its listeners stay attached.
        cancelAnim();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float f2 = getWidth() - getPaddingRight();
        // f1 is the inner edge of the min handle and f3 the inner edge of the max handle. The
        // masks run from 0 to f1 and from f3 to the right padding edge, covering the handles too.
        float f1 = valueToPixel(normalizedMinValue) + thumbWidth;
        float f3 = valueToPixel(normalizedMaxValue) - thumbWidth;

        //设置左右两边遮罩部分
        if (needBackgroundColor) {
            canvas.drawRect((int) baseOffset, 0F, (int) f1, getHeight(), maskPaint);
            canvas.drawRect((int) f3, 0F, (int) f2, getHeight(), maskPaint);
        }

        //绘制上下边框线和中间前景色部分

        if (needDrawThumb) {
            // Top and bottom frame lines span only the selection between the inner edges.
            canvas.drawRect(f1, verticalMargin, f3, verticalMargin + lineThickness, linePaint);
            canvas.drawRect(f1, getHeight() - verticalMargin - lineThickness, f3, getHeight() - verticalMargin, linePaint);
            if (needForegroundColor) {
                canvas.drawRect(f1, verticalMargin + lineThickness, f3, getHeight() - verticalMargin - lineThickness, foregroundPaint);
            }

            drawThumb(valueToPixel(normalizedMinValue), false, canvas, true);
            drawThumb(valueToPixel(normalizedMaxValue), false, canvas, false);
        }

        if (lineVisible) {
            drawLine(canvas);
        } else {
            //将线条位置重置到Min的位置
            resetLineValue();
        }
        if (isPressed()) {
            // While pressed, every frame reports the values to the listener, with both flags
            // false.
            notifySeekChanged();
        }
    }

    public final void notifySeekChanged() {
        if (listener != null) {
            listener.onRangeChanged(getSelectLineValue(), getSelectedMinValue(), getSelectedMaxValue(), pressedThumb, false, false);
        } else {
            MediaLog.logVerbose("mIsDragging", "mIsDragging is : " + isDragging);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults of 300 by 120 pixels apply only to UNSPECIFIED; AT_MOST and EXACTLY both take
        // the offered size.
        int size1 = 300;
        int size2 = 120;
        int i = MeasureSpec.getMode(widthMeasureSpec);
        int j = MeasureSpec.getMode(heightMeasureSpec);

        if (i != MeasureSpec.UNSPECIFIED)
            size1 = MeasureSpec.getSize(widthMeasureSpec);
        if (j != MeasureSpec.UNSPECIFIED)
            size2 = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(size1, size2);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState. Only the handles and times are
        // restored; the line is re-derived from them on the next draw.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMinValue = bundle.getDouble("MIN");
        this.normalizedMaxValue = bundle.getDouble("MAX");
        this.normalizedMinTime = bundle.getDouble("MIN_TIME");
        this.normalizedMaxTime = bundle.getDouble("MAX_TIME");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMinValue);
        bundle.putDouble("MAX", this.normalizedMaxValue);
        bundle.putDouble("MIN_TIME", this.normalizedMinTime);
        bundle.putDouble("MAX_TIME", this.normalizedMaxTime);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MediaLog.logInfo("RangeSeekBarView", "onSizeChanged...");

        // The animator range and duration depend on the width, so they are recomputed for the new
        // size.
        resetAnimValues(true);
        resetAnimDuration(true);

        this.post(new Runnable() {
            @Override
            public void run() {
                //可用宽度（像素）
                float availableWidth = valueToPixel(1.0D) - (2 * thumbWidth + lineWidth);
                if (listener != null) {
                    listener.onWidthChanged(availableWidth);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // 多点触控交给父类处理
        if ((pointerCount > 1)) {
            // Multi-touch events go to View's own handling instead of the trim logic.
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //第一个手指按到屏幕
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                // At ACTION_DOWN there is one pointer, so the last index is the first finger.
                touchX = event.getX(event.findPointerIndex(activePointerId));
                pressedThumb = evalPressedThumb(touchX);

                // Only handle thumb presses.
                if (pressedThumb == null) {
                    // Touches that miss the handles and line fall through to View, and no drag
                    // starts.
                    return super.onTouchEvent(event);
                }

                if (isMaxThumbPressed() || isMinThumbPressed()) {
                    // Holding a handle hides the line until release.
                    lineVisible = false;
                }

                //当按下手指在滑块上后,设置状态
                setPressed(true);
                //开始拖动
                onStartTrackingTouch();

                //标记正在触摸
                isTouching = true;
                //通知父控件不要拦截TouchEvent事件
                requestParentNoIntercept();
                break;
            }

            case MotionEvent.ACTION_UP: {
                //所有手指离开屏幕，结束触摸状态并通知监听者
                isTouching = false;
                if (listener != null) {
                    // The listener gets the values as of the last move with both flags true,
                    // before the final trackTouchEvent.
                    listener.onRangeChanged(getSelectLineValue(), getSelectedMinValue(), getSelectedMaxValue(), this.pressedThumb, true, true);
                }

                int i = event.getPointerCount() - 1;
                int p = event.getPointerId(i);
                if (this.isDragging && p == this.activePointerId) {
                    //滑块刷新（回调）
                    trackTouchEvent(event);
                }
                onStopTrackingTouch();

                //设置状态
                setPressed(false);
                //设置显示状态
                this.lineVisible = true;

                invalidate();

                //清除当前按下的Thumb
                pressedThumb = null;
                resetNotifyFlags();

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                //整个触摸事件被取消
                isTouching = false;

                // A cancelled gesture ends tracking only if a drag had begun.
                if (isDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                this.lineVisible = true;
                invalidate();
                resetNotifyFlags();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int pointerId = event.getPointerId(event.getPointerCount() - 1);

                // Moves with no grabbed target, or from a different pointer, are ignored.
                if (pressedThumb == null || pointerId != activePointerId) {
                    break;
                }

                //正在拖动时直接更新滑块
                if (isDragging) {
                    trackTouchEvent(event);
                } else {
                    float xOffset = Math.abs(event.getX(event.findPointerIndex(activePointerId)) - touchX);

                    // A press that has not turned into a drag starts one only after the finger
                    // passes touchSlop.
                    if (xOffset > touchSlop) {
                        setPressed(true);
                        MediaLog.logVerbose("RangeSeekBarView", "没有拖住最大最小值");
                        invalidate();

                        //滑块Thumb滑动触发回调
                        onStartTrackingTouch();
                        trackTouchEvent(event);

                        //不允许父视图拦截滑动事件
                        requestParentNoIntercept();
                    }
                }
                if (notifyWhileDragging && (this.listener != null)) {
                    //范围刚被拖到两端时标记
                    if (normalizedMinValue == 0 && normalizedMaxValue == 1 && (normalizedMaxValue != lastNormalizedMaxValue || normalizedMinValue != lastNormalizedMinValue)) {
                        fullRangeChanged = true;
                    }

                    // Full-range and over-drag notices fire at most once per touch; ordinary moves
                    // notify every time.
                    if (fullRangeChanged) {
                        //一次触摸内只通知一次
                        if (!fullRangeNotified) {
                            resetDragFlags();
                            this.listener.onRangeChangedFrom(this, getSelectedMinValue(), getSelectedMaxValue(),
                                    MotionEvent.ACTION_MOVE, dragBeyondLimit, fullRangeChanged, pressedThumb);
                        }
                        fullRangeNotified = true;
                    } else if (dragBeyondLimit) {
                        if (!overDragNotified) {
                            resetDragFlags();
                            listener.onRangeChangedFrom(this, getSelectedMinValue(), getSelectedMaxValue(),
                                    MotionEvent.ACTION_MOVE, dragBeyondLimit, fullRangeChanged, pressedThumb);
                        }
                        overDragNotified = true;
                    } else {
                        resetDragFlags();
                        listener.onRangeChangedFrom(this, getSelectedMinValue(), getSelectedMaxValue(),
                                MotionEvent.ACTION_MOVE, dragBeyondLimit, fullRangeChanged, pressedThumb);

                    }
                    // Clearing the flags and recording the values keeps each move's report
                    // independent.
                    fullRangeChanged = false;
                    dragBeyondLimit = false;
                    lastNormalizedMinValue = normalizedMinValue;
                    lastNormalizedMaxValue = normalizedMaxValue;
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                int i = event.getPointerCount() - 1;
                // Makes the new pointer the active one.
                this.touchX = event.getX(i);
                this.activePointerId = event.getPointerId(i);
                invalidate();

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                updatePointerAfterUp(event);
                invalidate();
                break;
            }

            default:
                break;
        }

        return true;
    }

    /**
     * Identifies what a touch grabbed; toString returns the label given to the constant.
     */
    @Keep
    public enum Thumb {
        MIN("Thumb.Min"),
        MAX("Thumb.Max"),
        LINE("Thumb.Line");
        private String name;

        Thumb(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * Called from the animator's repeat callback after the animator has been reprogrammed and
         * stopped.
         */
        void onAnimationRepeat2();

        /**
         * The flags are false for per-frame reports from onDraw and true for the report on
         * ACTION_UP.
         */
        void onRangeChanged(long lineValue, long minValue, long maxValue, RangeSeekBarView.Thumb thumb, boolean isDragFrameRate, boolean forceUpdate);

        /**
         * Sent on moves when notifyWhileDragging is on, with the over-drag and full-range flags.
         */
        void onRangeChangedFrom(RangeSeekBarView view, long minValue, long maxValue, int action, boolean isMaxAndMinBeyond, boolean fullRangeChanged, RangeSeekBarView.Thumb thumb);

        void onResumeAfterStop();

        void onSeekStart(RangeSeekBarView.Thumb thumb);

        void onSeekStop(RangeSeekBarView.Thumb thumb);

        /**
         * Receives the usable track width in pixels after a size change.
         */
        void onWidthChanged(float width);
    }

    /**
     * Animator callbacks; only repeat acts, reprogramming the range from the min inner edge and
     * then stopping the animator.
     */
    public class AnimationStateListener implements Animator.AnimatorListener {
        public WeakReference<RangeSeekBarView> weakReference;

        public AnimationStateListener(RangeSeekBarView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            MediaLog.logInfo("RangeSeekBarView", "onAnimationEnd = " + animator.getDuration());
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            MediaLog.logInfo("RangeSeekBarView", "repeat anim value = " + animator.getDuration());
            // Reads and writes the outer view's animator and fields directly.
            resetAnimValues(true);
            resetAnimDuration(true);
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);

            if (lineAnimator.isRunning()) {
                lineAnimator.pause();
                lineAnimator.cancel();
            }

            if (listener != null) {
                listener.onAnimationRepeat2();
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

    public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<RangeSeekBarView> weakReference;

        public AnimationUpdateListener(RangeSeekBarView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (weakReference == null)
                return;

            RangeSeekBarView rangeSeekBarView = weakReference.get();
            float animatedValue = (Float) valueAnimator.getAnimatedValue();
            if (rangeSeekBarView != null) {
                normalizedLineValue = animatedValue;
                rangeSeekBarView.postInvalidate();
            }
        }
    }
}
