/*
 * Draws a horizontal strip of thumbnail slots and lets the user drag a highlighted frame window
 * along it, reporting the position as a percentage and as a slot index. onMeasure derives all
 * geometry from the thumbnail size, count and enlargeScale: the strip bounds (clip*), the drag
 * limits (minDragX, maxDragX, dragRange) and the slot origin (frameOffsetX). onTouchEvent clamps
 * the finger x into those limits and stores it in dragX, then notifies OnDragListener. onDraw uses
 * dragX to place the window: mask on both sides, the current frame bitmap center-cropped inside
 * it, and a border. On touch down and up, show and hide animators scale drawWidth and drawHeight
 * between 1 and enlargeScale times the thumbnail size.
 */
package com.dalveren.sz.sysalia.cover;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.RoundCornerStyleable;

public class OverlayThumbnailPreviewView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 拖拽结果监听器
     *
     * @see #setOnDragListener(OnDragListener)
     * @see #onTouchEvent(MotionEvent)
     */
    public interface OnDragListener {

        /**
         * 开始拖拽<br>
         * 注意：这里"开始拖拽"的定义为：{@link #onTouchEvent(MotionEvent)}收到{@link MotionEvent#ACTION_DOWN}事件
         *
         * @param percentage 当前定位到的drag百分比 0~1
         * @param index      当前实际定位到的index 0~n-1
         */
        void onDragStart(float percentage, int index);

        /**
         * 拖拽结束<br>
         * 注意：这里"拖拽结束"的定义为：{@link #onTouchEvent(MotionEvent)}收到{@link MotionEvent#ACTION_UP}或{@link MotionEvent#ACTION_CANCEL}事件
         *
         * @param percentage 当前定位到的drag百分比 0~1
         * @param index      当前实际定位到的index 0~n-1
         */
        void onDragEnd(float percentage, int index);

        /**
         * 拖拽中<br>
         * 注意：这里"拖拽中"的定义为：{@link #onTouchEvent(MotionEvent)}收到{@link MotionEvent#ACTION_MOVE}事件
         *
         * @param percentage 当前定位到的drag百分比 0~1
         * @param index      当前实际定位到的index 0~n-1
         */
        void onDragMove(float percentage, int index);

    }


    // frame相关
    public Bitmap currentFrameBitmap;
    /**
     * Starts at 1 so that onMeasure and getCurrentIndex have at least one slot before
     * setThumbnailCount is called.
     */
    public int thumbnailCount = 1;
    public int thumbnailWidth;
    public int thumbnailHeight;

    // alpha 相关
    public int maskColor;

    // 矩形框相关
    public int borderColor;
    public int borderWidth;
    public float borderInset;
    /**
     * Peak size factor of the window while a finger is down; onMeasure reserves calcExtraPadding
     * of it on every side so the enlarged window still fits inside the view.
     */
    public float enlargeScale = 1f;

    // 内部功能
    public float defaultDragPercentage;
    public OnDragListener dragListener;
    /**
     * Negative means "not yet placed": the first onDraw replaces it with the position given by
     * defaultDragPercentage, and after that only touch events move it.
     */
    public float dragX = -1;
    public float minDragX;
    public float maxDragX;
    public float dragRange;
    /**
     * Current size of the drawn window; onMeasure resets it to the thumbnail size, and
     * onAnimationUpdate scales it while the animators run.
     */
    public float drawWidth;
    public float drawHeight;
    /**
     * X of the left edge of slot 0, set by onMeasure; getCurrentIndex measures from here.
     */
    public int frameOffsetX;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public Paint bitmapPaint;
    public Paint fillPaint;
    public Matrix matrix;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    public OverlayThumbnailPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        readAttributes(context, attrs);
    }

    /**
     * 默认定位百分比.
     *
     * @param defaultDragPercentage 百分比 0~1
     */
    public void setDefaultDragPercentage(float defaultDragPercentage) {
        if (defaultDragPercentage < 0 || defaultDragPercentage > 1) {
            throw new IllegalArgumentException(
                    "defaultDragPercentage must be >= 0 and <= 1, but now is "
                            + defaultDragPercentage);
        }
        this.defaultDragPercentage = defaultDragPercentage;
        invalidate();
    }

    /**
     * 蒙版颜色.
     *
     * @param maskColor 蒙板颜色
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    /**
     * 设置 {@link ValueAnimator} 的缩放倍数<br>
     * 添加了一个拉长展示效果
     *
     * @param scale 缩放倍数 >= 1
     */
    public void setEnlargeScale(float scale) {
        if (scale < 1) {
            throw new IllegalArgumentException("scale must be >= 1");
        }
        this.enlargeScale = scale;
        requestLayout();
        invalidate();
    }

    /**
     * 被拖拽缩略图的边框颜色.
     */
    public void setThumbnailBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * 被拖拽缩略图的边框宽度.
     *
     * @param borderWidth 边框宽度 borderWidth >= 0
     */
    public void setThumbnailBorderWidth(int borderWidth) {
        if (borderWidth < 0) {
            throw new IllegalArgumentException("borderWidth must be >= 0");
        }
        this.borderWidth = borderWidth;
        // Half the stroke width, so a stroke centered on a rectangle inset by this amount stays
        // inside the window.
        this.borderInset = borderWidth / 2f;
        invalidate();
    }

    /**
     * 被拖拽的缩略图数量.
     *
     * @param thumbnailCount thumbnailCount >= 1
     */
    public void setThumbnailCount(int thumbnailCount) {
        if (thumbnailCount < 1) {
            throw new IllegalArgumentException("thumbnailCount must be >= 1");
        }
        this.thumbnailCount = thumbnailCount;
        requestLayout();
        invalidate();
    }

    /**
     * 被拖拽缩略图的高度.
     *
     * @param thumbnailHeight 缩略图高度 thumbnailHeight >= 0
     */
    public void setThumbnailHeight(int thumbnailHeight) {
        if (thumbnailHeight < 0) {
            throw new IllegalArgumentException("thumbnailHeight must be >= 0");
        }
        this.thumbnailHeight = thumbnailHeight;
        requestLayout();
        invalidate();
    }

    /**
     * 被拖拽缩略图的宽度.
     *
     * @param thumbnailWidth 缩略图宽度 thumbnailWidth >= 0
     */
    public void setThumbnailWidth(int thumbnailWidth) {
        if (thumbnailWidth < 0) {
            throw new IllegalArgumentException("thumbnailWidth must be >= 0");
        }
        this.thumbnailWidth = thumbnailWidth;
        requestLayout();
        invalidate();
    }

    /**
     * Pixels to add on each side so that px scaled by scale still fits, rounded up. Example: px
     * 101, scale 1.5 gives 25.25, returned as 26; px 0 or scale 1 or less gives 0.
     */
    public final int calcExtraPadding(int px, float scale) {
        if (px <= 0 || scale <= 1) {
            return 0;
        }
        float delta = ((scale - 1) * px) / 2;
        int deltaInt = (int) delta;
        return deltaInt < delta ? deltaInt + 1 : deltaInt;
    }

    /**
     * Applies the usual MeasureSpec rules to the wanted size: EXACTLY takes the spec, AT_MOST
     * takes the smaller of the two, and anything else takes defaultSize.
     */
    public final int measureDimension(int defaultSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = Math.min(specSize, defaultSize);
                break;
            }
            case MeasureSpec.UNSPECIFIED:
            default: {
                result = defaultSize;
            }
        }
        return result;
    }


    public final void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Filtering and dithering smooth the bitmap when the matrix and the enlarge animation
        // scale it.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        matrix = new Matrix();
    }

    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, RoundCornerStyleable.OverlayThumbnailPreviewView);
        // Values that are missing from the XML fall back to a scale of 1, a grey mask, a red
        // border and a 2 px border.
        enlargeScale = array.getFloat(RoundCornerStyleable.OverlayThumbnailPreviewView_enlargeScale, 1f);

        maskColor = array.getColor(RoundCornerStyleable.OverlayThumbnailPreviewView_maskColor, 0xFF888888);

        borderColor = array.getColor(RoundCornerStyleable.OverlayThumbnailPreviewView_borderColor, 0xFFFF0000);
        borderWidth = array.getDimensionPixelSize(RoundCornerStyleable.OverlayThumbnailPreviewView_borderWidth, 2);
        // Derived here as well because setThumbnailBorderWidth is bypassed when the width comes
        // from XML.
        borderInset = borderWidth / 2f;
        array.recycle();
    }

    /**
     * Maps dragX linearly from minDragX..maxDragX onto 0..1 and clamps the result. Example with
     * minDragX 100 and dragRange 400: dragX 300 gives 0.5. A zero range gives 0.
     */
    public final float getDragPercentage() {
        return dragRange <= 0 ? 0
                : Math.max(0, Math.min((dragX - minDragX) / dragRange, 1));
    }

    /**
     * Slot under dragX, counted from frameOffsetX in steps of thumbnailWidth and capped at the
     * last slot. Example with frameOffsetX 50, width 100 and 5 slots: dragX 300 gives 250 / 100 =
     * 2, and dragX 500 gives 4.
     */
    public final int getCurrentIndex() {
        if (thumbnailCount <= 0 || thumbnailWidth <= 0) {
            return 0;
        }
        int index = Math.max(0, (int) (dragX - frameOffsetX)) / thumbnailWidth;
        return Math.min(thumbnailCount - 1, index);
    }

    /**
     * Builds a center-crop transform that fills drawWidth by drawHeight with the bitmap, keeping
     * its aspect ratio. onDraw clips away the overflow.
     */
    public final void updateMatrix() {
        if (currentFrameBitmap == null) {
            return;
        }
        final int width = currentFrameBitmap.getWidth();
        final int height = currentFrameBitmap.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float scale;
        float dx = 0, dy = 0;

        // Cross-multiplied aspect test, which avoids division: the bitmap is wider than the box,
        // so it is fitted by height and centered on x. Example: a 200x100 bitmap in a 100x60 box
        // gives 12000 > 10000, scale 0.6, a scaled width of 120, and dx -10.
        if (width * drawHeight > drawWidth * height) {
            scale = drawHeight / (float) height;
            dx = (drawWidth - scale * width) * 0.5f;
        } else {
            scale = drawWidth / (float) width;
            dy = (drawHeight - scale * height) * 0.5f;
        }
        matrix.reset();
        matrix.setScale(scale, scale);
        // Translation is rounded to whole pixels so the cropped image lands on pixel boundaries.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
    }

    /**
     * end() jumps a running animator to its final value, which reaches onAnimationUpdate, so a new
     * animation never overlaps an old one.
     */
    public final void cancelAnimators() {
        if (showAnimator != null) {
            showAnimator.end();
        }
        if (hideAnimator != null) {
            hideAnimator.end();
        }
    }

    public final void startShowAnimation() {
        cancelAnimators();
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(1, enlargeScale);
            showAnimator.setDuration(100);
            showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimator.addUpdateListener(this);
        }
        // Values are reset on every start so that a changed enlargeScale takes effect; the lazily
        // built animator is then reused.
        showAnimator.setFloatValues(1, enlargeScale);
        showAnimator.start();
    }

    public final void startHideAnimation() {
        cancelAnimators();
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(enlargeScale, 1);
            hideAnimator.setDuration(100);
            hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimator.addUpdateListener(this);
        }
        // Same reuse as the show animation, running from the enlarged size back to the plain
        // thumbnail size.
        hideAnimator.setFloatValues(enlargeScale, 1);
        hideAnimator.start();
    }

    /**
     * The animated value is the current scale factor. Example: thumbnailWidth 100 at a value of
     * 1.5 gives drawWidth 150.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object v = animation.getAnimatedValue();
        if (v instanceof Float) {
            drawWidth = thumbnailWidth * (float) v;
            drawHeight = thumbnailHeight * (float) v;
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends both animators when the view leaves the window, so they stop scheduling updates.
        cancelAnimators();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Lazily places the window from defaultDragPercentage, because the drag limits exist only
        // after onMeasure. Example: min 100, range 400 and 0.5 give dragX 300.
        if (dragX < 0) {
            dragX = Math.max(minDragX,
                    Math.min(minDragX + dragRange * defaultDragPercentage, maxDragX));
        }
        float centerY = getHeight() / 2f, halfWidth = drawWidth / 2f, halfHeight =
                drawHeight / 2f;
        float left = dragX - halfWidth, top = centerY - halfHeight, right =
                dragX + halfWidth, bottom = centerY + halfHeight;
        // draw mask
        if (clipLeft < left && clipTop < clipBottom) {
            // Fills the strip to the left of the window; this step is skipped when the enlarged
            // window already reaches past clipLeft.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(maskColor);
            canvas.drawRect(clipLeft, clipTop, left, clipBottom, fillPaint);
        }
        // draw bitmap
        if (currentFrameBitmap != null) {
            updateMatrix();
            // The offscreen layer keeps the clip and translate confined to this bitmap draw;
            // restoreToCount then returns to the canvas state the border and masks need.
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), bitmapPaint, Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(left, top, right, bottom);
            // The matrix is built in window-local coordinates, so the canvas origin is moved to
            // the window's top-left corner.
            canvas.translate(left, top);
            canvas.drawBitmap(currentFrameBitmap, matrix, bitmapPaint);
            canvas.restoreToCount(save);
        }
        // draw border
        if (borderWidth > 0) {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setColor(borderColor);
            fillPaint.setStrokeWidth(borderWidth);
            // Drawn after the bitmap, so the stroke sits on top of the image edges.
            canvas.drawRect(left + borderInset, top + borderInset, right - borderInset,
                    bottom - borderInset, fillPaint);
        }
        // draw mask
        if (right < clipRight && clipTop < clipBottom) {
            // The right-side mask reuses fillPaint, so the style and color must be set again after
            // the border switched it to stroke.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(maskColor);
            canvas.drawRect(right, clipTop, clipRight, clipBottom, fillPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted size is every slot plus the enlarge padding on both sides. Example: 5 slots of
        // 100x60 at scale 1.5 gives padding 25 and 15, and a wanted size of 550x90.
        int dw = calcExtraPadding(thumbnailWidth, enlargeScale);
        int dh = calcExtraPadding(thumbnailHeight, enlargeScale);
        int w = thumbnailWidth * thumbnailCount + dw * 2;
        int h = thumbnailHeight + dh * 2;
        setMeasuredDimension(measureDimension(w, widthMeasureSpec),
                measureDimension(h, heightMeasureSpec));

        int childMeasuredWidth = getMeasuredWidth();
        int childMeasuredHeight = getMeasuredHeight();

        int canvasLeft;

        int rx = childMeasuredWidth - w;
        int ry = childMeasuredHeight - h;
        // Any surplus from an EXACTLY or larger spec is split evenly, which centers the strip.
        // Continuing the example at 600x100: rx 50 and ry 10 give canvasLeft 25 and canvasTop 5,
        // so frameOffsetX is 50.
        canvasLeft = rx / 2;
        int canvasTop = ry / 2;
        frameOffsetX = Math.max(0, canvasLeft + dw);
        int canvasRight = Math.max(0, rx - canvasLeft + dw);
        int canvasTopPadding = Math.max(0, canvasTop + dh);
        int canvasBottomPadding = Math.max(0, ry - canvasTop + dh);
        int halfThumbnailWidth = thumbnailWidth / 2;
        // The window center can travel from the middle of the first slot to the middle of the
        // last. In the example that is 100 to 500, a range of 400. The max and min calls keep the
        // range non-negative when the view is smaller than the strip.
        minDragX =
                Math.min(childMeasuredWidth, frameOffsetX + halfThumbnailWidth);
        maxDragX = Math.max(minDragX, childMeasuredWidth - canvasRight - halfThumbnailWidth);
        dragRange = maxDragX - minDragX;
        // mask region
        clipLeft = Math.min(childMeasuredWidth, frameOffsetX);
        clipTop = Math.min(childMeasuredHeight, canvasTopPadding);
        clipRight = Math.max(clipLeft, childMeasuredWidth - canvasRight);
        clipBottom = Math.max(clipTop, childMeasuredHeight - canvasBottomPadding);
        // A layout change drops any enlargement left over from an animation.
        drawWidth = thumbnailWidth;
        drawHeight = thumbnailHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so pointer-related actions share their base
        // action codes.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // The finger x is clamped into the drag limits, so the window never leaves the
                // strip.
                dragX = Math.max(minDragX, Math.min(event.getX(), maxDragX));
                startShowAnimation();
                if (dragListener != null) {
                    dragListener
                            .onDragStart(getDragPercentage(), getCurrentIndex());
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                dragX = Math.max(minDragX, Math.min(event.getX(), maxDragX));
                invalidate();
                if (dragListener != null) {
                    dragListener
                            .onDragMove(getDragPercentage(), getCurrentIndex());
                }
                return true;
            }
            // Up and cancel keep the last dragX and only shrink the window before reporting the
            // final position.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                startHideAnimation();
                if (dragListener != null) {
                    dragListener
                            .onDragEnd(getDragPercentage(), getCurrentIndex());
                }
                return true;
            }
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the move and up events of a gesture
        // it started.
        return true;
    }

    public void setCurrentFrameBitmap(Bitmap bitmap) {
        // Redraws only when a different Bitmap object is set; setting the same object again does
        // not trigger a redraw.
        boolean needInvalidate = this.currentFrameBitmap != bitmap;
        this.currentFrameBitmap = bitmap;
        if (needInvalidate) {
            invalidate();
        }
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }
}
