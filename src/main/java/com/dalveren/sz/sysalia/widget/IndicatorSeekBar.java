/*
 * Extends the AppCompat seek bar to draw the current value as text above the thumb and,
 * optionally, a mark bitmap at a chosen value. setCustomRange maps [min, max] onto the base range
 * 0..max-min. setProgress adds rangeOffset before storing, and getProgress adds customMin back, so
 * callers work in custom values. onDraw paints the mark and text first, then lets the base class
 * draw the track and thumb over them. The side padding and the text offset both derive from
 * paddingHor.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.log3.MediaLog;
import app.files.BitmapUtils;
import app.files.DisplayUtils;

public class IndicatorSeekBar extends AppCompatSeekBar {

    public static final String TAG = IndicatorSeekBar.class.getSimpleName();

    /**
     * Total horizontal padding in pixels, split in half for each side; it starts at 50 dp.
     */
    public int paddingHor;

    public String text;

    public Rect textBounds = new Rect();

    public Paint bitmapPaint;

    public Paint textPaint;

    public float textX, textY;

    // 文字距离 Thumb 的间距，单位 dp
    public int textPaddingThumb;

    // 是否显示百分比.默认显示。
    public boolean showPercent = true;

    public boolean customRangeSet;

    public Bitmap markBitmap;

    public float markX, markY;

    public int customMin = 0;

    public int customMax = 100;

    public int markPosition;

    public float markRatio;

    public int rangeOffset = 0;

    public boolean markVisible = false;

    public float thumbOffsetX;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaddingThumb = 8;
        // Must be set before initView, which applies half of it as left and right padding.
        paddingHor = DisplayUtils.dpToPx(getContext(), 50);
        initView();
    }

    public final void drawMark(Canvas canvas) {
        if (!markVisible) {
            return;
        }

        if (markPosition > customMax || markPosition < customMin) {
            // do not need draw mark
            return;
        }
        // the percent of mark position
        markRatio = (markPosition - customMin) * 1f / getMax();
        // The bitmap is centered on the mark's spot along the track. Example: range 10..60 gives
        // max 50, so mark 35 gives ratio 0.5; with width 300 and 25 px padding each side the
        // center is 25 + 0.5*250 = 150.
        markX = getPaddingLeft() + markRatio * (getWidth() - getPaddingLeft() - getPaddingRight()) - markBitmap.getWidth() / 2;
        markY = getHeight() / 2f - markBitmap.getHeight() / 2;

        canvas.drawBitmap(markBitmap, markX, markY, bitmapPaint);
    }

    public final void drawText(Canvas canvas) {
        // Shows the custom-range value from the overridden getProgress.
        text = showPercent ? getProgress() + "%" : getProgress() + "";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The text starts centered within the left half-padding and moves by (width - paddingHor)
        // * ratio, the track length, so it follows the thumb. Example: paddingHor 100, text 20
        // wide, view 500, ratio 0.5 give (80/2) - 50 = -10, then textX = -10 + 250 = 240,
        // centering the text on x=250.
        thumbOffsetX = (paddingHor - textBounds.width()) / 2 - paddingHor * getProgressRatio();
        textX = thumbOffsetX + getWidth() * getProgressRatio();
        // textY is a baseline, raised above the vertical center by half the text height plus
        // textPaddingThumb converted from dp.
        textY = getHeight() / 2f - textBounds.height() / 2f - DisplayUtils.dpToPx(getContext(), textPaddingThumb);
        canvas.drawText(text, textX, textY, textPaint);
    }

    public final void initView() {
        textPaint = new TextPaint();
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getContext().getResources().getColor(ColorRes2.seek_bar_text));
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 12));
        setPadding(paddingHor / 2, 0, paddingHor / 2, 0);
        markBitmap = BitmapUtils.drawableToBitmap(getContext(), DrawableRes2.seek_bar_mark);
    }

    /**
     * @param min Custom Min Value
     * @param max Custom Max Value, this will re-set the max value.
     */
    public void setCustomRange(int min, int max) {
        customRangeSet = true;
        this.customMin = min;
        this.customMax = max;
        rangeOffset = -min;
        // Example: setCustomRange(-20, 80) sets max 100 and offset 20, so setProgress(0) stores 20
        // and getProgress returns 20 + (-20) = 0.
        setMax(max - min);
        postInvalidate();
    }

    public int getCustomMin() {
        return customMin;
    }

    public int getCustomMax() {
        return customMax;
    }

    public float getProgressRatio() {
        // Uses the raw base value, so the ratio lies in 0..1 whatever customMin is.
        return super.getProgress() * 1.0f / getMax();
    }

    @Override
    public synchronized int getProgress() {
        if (customRangeSet) {
            return super.getProgress() + customMin;
        }
        return super.getProgress();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        drawMark(canvas);
        drawText(canvas);
        // The base class draws last, so the track and thumb cover the mark.
        super.onDraw(canvas);
    }

    public void setMarkPosition(int markPosition) {
        this.markPosition = markPosition;
        MediaLog.logDebug(TAG, " setMarkPosition = " + markPosition);
        postInvalidate();
    }

    public void setMarkVisibile(boolean visible) {
        this.markVisible = visible;
        postInvalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Callers pass a custom-range value; with no range set rangeOffset is 0 and the value
        // passes through unchanged.
        super.setProgress(progress + rangeOffset);
    }

    public void setSeekBarPaddingHor(int paddingHorDp) {
        // Converted from dp here; the padding is then reapplied, half per side.
        this.paddingHor = DisplayUtils.dpToPx(getContext(), paddingHorDp);
        setPadding(paddingHor / 2, 0, paddingHor / 2, 0);
        postInvalidate();
    }

    /**
     * 设置显示文字是否带上%
     */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        postInvalidate();
    }

    public void setTextPaddingThumb(int textPaddingThumb) {
        this.textPaddingThumb = textPaddingThumb;
        postInvalidate();
    }
}
