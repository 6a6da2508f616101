/*
 * Wraps an IndicatorSeekBar from an inflated layout, adding a positioned mark image and a progress
 * label view. Seek bar callbacks go through SeekBarChangeForwarder, which moves the label and then
 * passes the event to an IndicatorChangeListener with the progress shifted by the custom minimum.
 * Positions are fractions of seekBarWidth, the track width inside the seek bar's padding, which is
 * read in a posted runnable. Until that runs it is 0, and placements use the left padding only.
 * Most setters delegate to the inner seek bar.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.lang.ref.WeakReference;

public class SSZMarkIndicatorSeekBar extends FrameLayout {

    public ImageView markView;

    public IndicatorSeekBar seekBar;

    public ImageView thumbView;

    public RobotoTextView indicatorText;

    public View indicatorView;

    /**
     * Stored in custom-range units, the same units as IndicatorSeekBar.getProgress.
     */
    public int markPosition;

    /**
     * Track width in pixels, 0 until the runnable posted by getSeekBarWidth has run; once nonzero
     * it is not recomputed.
     */
    public int seekBarWidth;

    public IndicatorChangeListener listener;

    public SSZMarkIndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMarkIndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        inflate(getContext(), ResourceIds.ssz_layout_mark_seek_bar, this);
        thumbView = findViewById(ViewIds.iv_thumb);
        markView = findViewById(ViewIds.iv_mark);
        seekBar = findViewById(ViewIds.seek_bar);
        indicatorView = findViewById(ViewIds.progress_indicator_text_container);
        indicatorText = findViewById(ViewIds.text_progress_indicator);
        // The forwarder holds this container only weakly.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeForwarder(this));

        Drawable drawable = getContext().getResources().getDrawable(DrawableRes2.ssz_shape_ssz_holo_blue_gradient);

        seekBar.setProgressDrawable(drawable);
        // Queues the width read for after layout.
        getSeekBarWidth();
    }

    public void updateIndicator() {
        getSeekBarWidth();
        float percent = seekBar.getProgressRatio();
        // Example: ratio 0.4, track 250 and left padding 25 give leftMargin 125.
        float left = percent * seekBarWidth + seekBar.getPaddingLeft();
        // The params are edited in place with no setLayoutParams call, unlike applyMarkPosition,
        // so the new margin applies at the next layout pass.
        MarginLayoutParams lp = (MarginLayoutParams) indicatorView.getLayoutParams();
        lp.leftMargin = (int) left;
        indicatorText.setText(seekBar.getProgress() + "");
    }

    private void getSeekBarWidth() {
        if (seekBarWidth == 0) {
            // post delays the read until queued work, including layout, has run, so getWidth is no
            // longer 0.
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                }
            });

        }
    }

    public final void dispatchProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // The progress from the seek bar callback is the raw base value, so customMin is added
            // to give a custom-range value. Example: range 10..60 and raw 5 give 15.
            int protectedProgress = progress + this.seekBar.getCustomMin();
            listener.onProgressChanged2(seekBar, protectedProgress, fromUser);
        }
    }

    public final void dispatchStartTracking(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch2(seekBar);
        }
    }

    public final void dispatchStopTracking(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch2(seekBar);
        }
    }

    public void setMarkPosition(int position) {
        markPosition = position;
        getSeekBarWidth();
        applyMarkPosition();
        // While the width is unknown, the call above placed the mark using the padding only. The
        // retry is posted after the width runnable on the same queue, so it runs once seekBarWidth
        // is set.
        if (seekBarWidth == 0) {
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    applyMarkPosition();
                }
            });
        }
    }

    private void applyMarkPosition() {
        // Example: range 0..100, mark 30, track 200 and left padding 20 give leftMargin 80.
        float percent = (markPosition - seekBar.getCustomMin()) * 1f / seekBar.getMax();
        float left = percent * (float) seekBarWidth + seekBar.getPaddingLeft();
        MarginLayoutParams markParams = (MarginLayoutParams) markView.getLayoutParams();
        markParams.leftMargin = (int) left;
        markView.setLayoutParams(markParams);
    }

    public void setSeekBarProgressDrawable(int drawableRes) {
        Drawable drawable = getContext().getResources().getDrawable(drawableRes);

        seekBar.setProgressDrawable(drawable);
    }

    public void setSeekBarThumb(int thumbRes) {
        Drawable drawable = getContext().getResources().getDrawable(thumbRes);
        seekBar.setThumb(drawable);
        // The separate thumb image shows the same resource.
        thumbView.setImageResource(thumbRes);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public float getProgressRatio() {
        return seekBar.getProgressRatio();
    }

    public IndicatorSeekBar getSeekBar() {
        return seekBar;
    }

    public void setCustomRange(int min, int max) {
        seekBar.setCustomRange(min, max);
    }

    public void setMarkVisible(boolean visible) {
        // Toggles the separate mark ImageView, not the bitmap that IndicatorSeekBar draws itself.
        markView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowPercent(boolean showPercent) {
        seekBar.setShowPercent(showPercent);
    }

    /**
     * 转发SeekBar状态改变的回调接口。
     */
    public static class SeekBarChangeForwarder implements SeekBar.OnSeekBarChangeListener {

        /**
         * Weak, so the listener held by the inner seek bar keeps no strong reference back to this
         * container.
         */
        public WeakReference<SSZMarkIndicatorSeekBar> barRef;

        public SeekBarChangeForwarder(SSZMarkIndicatorSeekBar seekBar) {
            barRef = new WeakReference<SSZMarkIndicatorSeekBar>(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (barRef != null) {
                // The label moves before the outside listener hears of the change.
                barRef.get().updateIndicator();
                barRef.get().dispatchProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (barRef != null) {
                barRef.get().dispatchStartTracking(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (barRef != null) {
                barRef.get().dispatchStopTracking(seekBar);
            }
        }
    }

    public void setIndicatorSeekBarChangeListener(IndicatorChangeListener listener) {
        this.listener = listener;
    }

    public interface IndicatorChangeListener {

        void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch2(SeekBar seekBar);

        void onStopTrackingTouch2(SeekBar seekBar);
    }

    public void setProgress(int progress) {
        // Custom-range units; IndicatorSeekBar applies the offset.
        seekBar.setProgress(progress);
    }

    public void setSeekBarPaddingHor(int paddingHorDp) {
        seekBar.setSeekBarPaddingHor(paddingHorDp);
    }

    public void setTextPaddingThumb(int textPaddingThumb) {
        seekBar.setTextPaddingThumb(textPaddingThumb);
    }
}
