/*
 * Draws highlight bands across the view, each range holding a start and end as fractions of the
 * view width, each filled with its own Paint. ranges and paints are parallel lists matched by
 * index. addRange adds a default-colored paint only when no paint is already waiting for the new
 * range, so a setColor call made before addRange picks that range's color. The last range can be
 * replaced or have its end moved while it grows, and every change schedules a redraw.
 */
package com.dalveren.sz.sysalia.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ids.ColorRes2;
import app.log3.MediaLog;

import java.util.ArrayList;
import java.util.List;

public class MediaTrimHighlightView extends View {
    public static final String TAG = MediaTrimHighlightView.class.getSimpleName();

    public final List<Range2<Float, Float>> ranges = new ArrayList<>();
    public final List<Paint> paints = new ArrayList<>();

    public MediaTrimHighlightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaTrimHighlightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, after setColor("#FF0000") on an empty view, paints has one entry, so adding the
     * first range adds no default paint and that range draws red.
     */
    public void addRange(Range2<Float, Float> range) {
        ranges.add(range);
        if (paints.size() < ranges.size()) {
            setColor(ColorRes2.highlight);
        }
        postInvalidate();
    }

    public void addRanges(List<Range2<Float, Float>> ranges) {
        for (Range2 r : ranges) {
            addRange(r);
        }
    }

    /**
     * Both lists are cleared together so their indexes stay aligned for later additions.
     */
    public void clear() {
        this.ranges.clear();
        this.paints.clear();
        postInvalidate();
    }

    /**
     * The paint at that index is kept, so the replacement range draws in the old range's color.
     */
    public void replaceLastRange(Range2<Float, Float> fixedRange) {
        if (ranges.size() <= 0) {
            return;
        }
        ranges.set(ranges.size() - 1, fixedRange);
        postInvalidate();
    }

    // updating the last range's end
    public void updateRangeEnd(float end) {
        if (ranges.size() <= 0) {
            return;
        }
        // Changes the stored object in place, so any other holder of this Range2 sees the new end.
        // An end before the start is logged and ignored, though a redraw is still posted.
        Range2<Float, Float> oldRange = ranges.get(ranges.size() - 1);
        if (end >= oldRange.first) {
            oldRange.second = end;
        } else {
            MediaLog.logVerbose(TAG, String.format("updateRangeEnd, illegal end = %f, first = %f", end, oldRange.first));
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth();
        float y = getHeight();
        // With a width of 200 and a range of (0.25, 0.5), the band covers x from 50 to 100 at full
        // height, and the int cast truncates. paints.get(i) needs at least as many paints as
        // ranges, which addRange keeps.
        for (int i = 0; i < ranges.size(); i++) {
            canvas.drawRect((int)(x * ranges.get(i).first), 0,
                    (int)(x * ranges.get(i).second), y, paints.get(i));
        }
    }

    /**
     * Appends a paint rather than recoloring an existing one. The new paint applies to the range
     * at the same index, whether that range already exists or is added next.
     */
    public void setColor(@ColorRes int color) {
        Paint tmpPaint = new Paint();
        tmpPaint.setAntiAlias(true);
        tmpPaint.setColor(ContextCompat.getColor(getContext(), color));
        paints.add(tmpPaint);
        postInvalidate();
    }

    public void setColor(String color) {
        Paint tmpPaint = new Paint();
        tmpPaint.setAntiAlias(true);
        tmpPaint.setColor(Color.parseColor(color));
        paints.add(tmpPaint);
        postInvalidate();
    }


    /**
     * Mutable pair with public fields, so updateRangeEnd can move a stored range's end without
     * replacing the object.
     */
    public static class Range2<L, R> {
        public L first;
        public R second;

        public Range2(L first, R second) {
            this.first = first;
            this.second = second;
        }
    }
}
