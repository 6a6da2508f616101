/*
 * Draws a voice level meter as a row of vertical rounded bars. Callers push levels through
 * addLevel, which stores them in a BoundedQueue of capacity 40, raises the running maximum if
 * needed and requests a redraw. onDraw turns each stored level into a bar centred on the view
 * height. Each bar is scaled against the running maximum after a floor of 15 is subtracted. When
 * the width is not exact, onMeasure asks for room for 40 bars.
 */
package com.dalveren.sz.sysalia.ui.view.voiceover;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.ids.RoundCornerStyleable;
import app.util.BoundedQueue;
import app.files.DisplayUtils;

import java.util.Random;

public class VoicePointView extends View {
    public Paint paint;
    /**
     * barWidth and barGap are dp counts; onMeasure converts them to pixels, while onDraw shadows
     * them with locals that are already in pixels.
     */
    public final int barWidth = 2;
    public final int barGap = 2;

    public final BoundedQueue<Integer> amplitudes = new BoundedQueue<>(40);
    public final Random random = new Random();
    public final Context context;
    /**
     * maxLevel starts at 1 and only grows, so one loud level makes all later bars shorter.
     */
    public int maxLevel = 1;

    public VoicePointView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public VoicePointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint(attrs, defStyleAttr);
    }

    public final void initPaint(@Nullable AttributeSet attrs, int defStyleAttr){
        Resources.Theme theme = context.getTheme();
        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource; the colour falls back to white.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, RoundCornerStyleable.ATTRS, defStyleAttr, defStyleAttr);
        int color = typedArray.getColor(RoundCornerStyleable.COLOR, Color.WHITE);
        typedArray.recycle();
        paint = new Paint();
        // The 2 dp stroke matches the 2 dp bar width, and the round caps extend each line past its
        // ends.
        paint.setStrokeWidth(DisplayUtils.dpToPx(context,2));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    public void addLevel(int level){
        if(level > maxLevel){
            this.maxLevel = level;
        }
        this.amplitudes.add(level);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int h = this.getHeight();

        float startX,startY,endX,endY;
        int barWidth = DisplayUtils.dpToPx(context,2);
        int barGap = DisplayUtils.dpToPx(context,2);
        if (amplitudes != null && amplitudes.size()>0){
            for (int i = 0; i < amplitudes.size(); i++){
                // For example, with level 55, maxLevel 95 and height 110: the amplitude becomes
                // 40, the maximum becomes 80, and the bar is 100 * 40 / 80 = 50 px plus a random 0
                // to 9 px.
                int tmpAmplitude = amplitudes.get(i);
                tmpAmplitude -= 15;
                if(tmpAmplitude<0){
                    tmpAmplitude = 0;
                }
                int tmpMax = maxLevel - 15;
                // The clamp keeps the divisor positive while maxLevel is 15 or less.
                if(tmpMax<1){
                    tmpMax = 1;
                }
                // Levels above 15 are scaled to the view height, plus a small random jitter
                float barHeight = random.nextInt(10) + (float) (h - 10) * tmpAmplitude / tmpMax;

                // Bars step by barWidth + barGap pixels; at density 2 the step is 8 px, so bar i
                // sits at x = 8i + 2.
                startX = (barWidth + barGap) * i + (float) barGap / 2;
                // Starting at half the leftover height centres the bar vertically.
                startY = (this.getHeight() - barHeight) / 2;
                endX = startX;
                endY = startY + barHeight;
                canvas.drawLine(startX, startY, endX, endY,paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // In AT_MOST or UNSPECIFIED mode the width is the padding plus 40 × (2 dp + 2 dp), which
        // is 160 dp. The height always takes the spec size, whatever its mode.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            width = getPaddingLeft()
                    + (DisplayUtils.dpToPx(context, barWidth) + DisplayUtils.dpToPx(context, barGap)) * 40
                    + getPaddingRight();
        } else {
            width = widthSpecSize;
        }

        int height = heightSpecSize;

        setMeasuredDimension(width, height);
    }
}
