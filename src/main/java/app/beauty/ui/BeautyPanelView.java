/*
 * Bottom beauty panel for the camera, built as a FrameLayout that inflates its layout and holds an
 * IndicatorSeekBar. The panel reports the bar's progress, as a fraction of its max, to a
 * BeautyListener under type 999. onResume slides the panel up into view and initBeauty slides it
 * back down, each with a 300 ms translationY animation that fires listener callbacks at start and
 * end. The camera config passed to setup decides whether a fixed default level is pushed. The
 * panel starts offset 86 dp down, so it stays hidden until onResume.
 */
package app.beauty.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.beauty.BeautyEntity;
import app.beauty.BeautyLevels;
import app.beauty.BeautyListener;
import app.beauty.BeautyOverlayUtils;
import app.beauty.BeautyView;
import app.files.DisplayUtils;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ui2.ViewGestureUtils;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.widget.IndicatorSeekBar;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import java.util.ArrayList;
import java.util.HashMap;

import resources.ResourceUtils;

/**
 * Description: 美颜面板
 */
public class BeautyPanelView extends FrameLayout implements BeautyView {

    /**
     * Set by setup. While it is null, setFlags pushes nothing, setBeautyLevel resets to 0 and
     * computeLevel returns 0, the same as when default beautify is disabled.
     */
    public SSZMediaCameraConfig config;
    /**
     * May be null. setBeautyLevel returns early without it, and every other caller checks it
     * first.
     */
    public BeautyListener beautyListener;
    /**
     * Assigned in initViews during construction, so every method below can read it after the
     * constructor returns.
     */
    public IndicatorSeekBar seekBar;
    /**
     * Records the last type passed to setBeautyLevel; nothing in this class reads it back.
     */
    public int beautyLevel;

    public BeautyPanelView(@NonNull Context context) {
        this(context, null);
    }

    public BeautyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setup(SSZMediaCameraConfig cameraConfig) {
        config = cameraConfig;
    }

    /**
     * Returns a new, empty list on each call.
     */
    @Override
    public ArrayList<BeautyEntity> getV2Beauty() {
        return new ArrayList<>();
    }
    @Override
    public void setBeautyOverlay(Bundle bundle) {
        BeautyOverlayUtils.applyOverlay(this, bundle);
    }

    @Override
    public void setBeautyOverlayMap(HashMap levels) {
        BeautyOverlayUtils.applyOverlayMap(this, levels);
    }

    /**
     * Animates from 0 down to the current height, so the panel slides out. If the view has not
     * been measured, getHeight is 0 and the panel does not move, but both callbacks still fire.
     */
    @Override
    public void initBeauty() {
        ObjectAnimator viewBottomFadeAddEndAni = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        viewBottomFadeAddEndAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (beautyListener != null) {
                    beautyListener.onBeautyDone();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (beautyListener != null) {
                    beautyListener.onBeautyClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        viewBottomFadeAddEndAni.setDuration(300).start();

    }

    /**
     * canDowngrade takes priority and calls notifyBeautyChanged(false), which sends nothing.
     * Otherwise the fixed default level is pushed only when a config is present and default
     * beautify is not disabled.
     */
    @Override
    public void setFlags(boolean force, boolean canDowngrade) {
        if (canDowngrade) {
            notifyBeautyChanged(false);
        } else {
            if (config != null && !config.isDefaultBeautifyDisabled()) {
                notifyBeautyChanged(true);
            }
        }
    }

    /**
     * Mirrors initBeauty, animating from the height to 0 to bring the panel into view, with
     * onBeautyStop at start and onBeautyReset at end.
     */
    @Override
    public void onResume() {
        ViewGestureUtils.postGestureExclusion(this, false);

        ObjectAnimator viewBottomFadeAddEndAni = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        viewBottomFadeAddEndAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (beautyListener != null) {
                    beautyListener.onBeautyStop();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (beautyListener != null) {
                    beautyListener.onBeautyReset();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        viewBottomFadeAddEndAni.setDuration(300).start();
    }

    public void setOnBeautyAnimCallback(BeautyListener beautyListener) {
        this.beautyListener = beautyListener;
    }

    /**
     * There are three outcomes. A cached value moves the bar and is reported. An enabled default
     * reports 50/max and returns without moving the bar. Otherwise the bar goes to 0 and 0.0 is
     * reported. For example, with a max of 100 and a cached level of 70, 0.7 is reported.
     */
    @Override
    public void setBeautyLevel(int type, boolean useCachedSetting) {
        beautyLevel = type;
        if (beautyListener == null) {
            return;
        }
        if (useCachedSetting) {
            //用户设置直接复用
            seekBar.setProgress(Math.max(BeautyLevels.getDefaultLevel(999), 0));
        } else {
            if (config != null && !config.isDefaultBeautifyDisabled()) {
                notifyBeautyChanged(true);
                return;
            }
            seekBar.setProgress(0);
        }
        beautyListener.onBeautyLevelChanged(999, getBeautyLevel());
    }

    /**
     * Reports a fixed 50 over the bar's max without changing the bar; with a max of 100 that is
     * 0.5. Passing false does nothing.
     */
    public void notifyBeautyChanged(boolean isFilterBeautifyDisabledEnable) {
        if (isFilterBeautifyDisabledEnable) {
            int filterMaxProgress = seekBar.getMax();
            int filterCurProgress = 50;
            if (beautyListener != null) {
                beautyListener.onBeautyLevelChanged(999,
                        (float) filterCurProgress / filterMaxProgress);
            }
        }
    }

    /**
     * If the bar's max were 0, this float division would give NaN or infinity instead of throwing.
     */
    public float getBeautyLevel() {
        return ((float) seekBar.getProgress()) / seekBar.getMax();
    }

    /**
     * Returns 2 when v2 beautify was applied. Otherwise it returns 1 when a config allows default
     * beautify, and 0 in every other case.
     */
    @Override
    public int computeLevel(boolean v2Beautified) {
        return v2Beautified ? 2 : (config != null && !config.isDefaultBeautifyDisabled()) ? 1 : 0;
    }

    public final void initViews(Context context) {
        // Passing this as the root attaches the inflated layout directly to the panel.
        View contentView = View.inflate(context, ResourceIds.beautyPanelLayout, this);

        RobotoTextView tvTitle = findViewById(ViewIds.beautyTitle);
        tvTitle.setText(ResourceUtils.getString(StringRes2.beautyTitle));

        seekBar = findViewById(ViewIds.beautySeekBar);
        seekBar.setShowPercent(false);

        seekBar.setThumb(getContext().getResources().getDrawable(DrawableRes2.seekBarThumb));
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.seekBarProgress));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes made by the user are saved and reported. Calls to setProgress from
                // setBeautyLevel therefore neither overwrite the cached level nor report twice.
                if (fromUser) {
                    //用户手动调节
                    BeautyLevels.setDefaultLevel(999, progress);
                    if (beautyListener != null) {
                        beautyListener.onBeautyLevelChanged(999,
                                (float) progress * 1.0f / bar.getMax());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //消费seek bar点击事件
        seekBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // An empty listener makes the content clickable, so taps on the panel are consumed here
        // and do not reach views beneath it.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //隐藏
        setTranslationY(DisplayUtils.dpToPx(context, 86));
    }
}
