/*
 * Loading indicator of three dots that bounce in turn above an optional text tip. The constructor
 * reads whether the tip is enabled, inflates the layout, and looks up the dots and the tip. The
 * bounce animators are created on the first startBouncing call. Attaching to a window or becoming
 * visible starts them; detaching or any other visibility cancels them.
 */
package com.dalveren.sz.sysalia.widget.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import app.resid.LoadingViewIds;
import app.resid.ResIdGroupTwo;
import sysalia.R;


import app.log3.MediaLog;

import app.res.ResourceUtils;

public class SSZMediaLoadingView extends LinearLayout {

    /**
     * translationY keyframes in pixels: each dot moves from 3 below its rest position to 3 above
     * it and back.
     */
    public static final float[] BOUNCE_OFFSETS = new float[]{3f, -3f, 3f};

    public ImageView dotOne;
    public ImageView dotTwo;
    public ImageView dotThree;
    public ObjectAnimator bounceAnimator1;
    public ObjectAnimator bounceAnimator2;
    public ObjectAnimator bounceAnimator3;

    public TextView tipView;


    public SSZMediaLoadingView(Context context) {
        this(context, null);
    }

    public SSZMediaLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaLoadingView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
    }

    public void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme()
            .obtainStyledAttributes(attrs, R.styleable.SSZMediaLoadingView, defStyleAttr,
                defStyleAttr);
        boolean enabledLoadingTip = a
            .getBoolean(R.styleable.SSZMediaLoadingView_enableLoadingTip, true);
        a.recycle();

        // The views must exist before setEnabledLoadingTip, which reads tipView.
        initViews();

        setEnabledLoadingTip(enabledLoadingTip);

    }

    /**
     * Each dot runs the same 500ms cycle, repeating without end, with start delays of 0, 200 and
     * 400ms so the bounce passes from the first dot to the third.
     */
    public final void createBounceAnimators() {
        bounceAnimator1 = ObjectAnimator
            .ofFloat(dotOne, "translationY", BOUNCE_OFFSETS);
        bounceAnimator1.setDuration(500);
        bounceAnimator1.setRepeatCount(-1);
        bounceAnimator2 = ObjectAnimator
            .ofFloat(dotTwo, "translationY", BOUNCE_OFFSETS);
        bounceAnimator2.setDuration(500);
        bounceAnimator2.setRepeatCount(-1);
        bounceAnimator2.setStartDelay(200);
        bounceAnimator3 = ObjectAnimator
            .ofFloat(dotThree, "translationY", BOUNCE_OFFSETS);
        bounceAnimator3.setDuration(500);
        bounceAnimator3.setRepeatCount(-1);
        bounceAnimator3.setStartDelay(400);
    }

    public final void initViews() {
        View root = LayoutInflater.from(getContext())
            .inflate(ResIdGroupTwo.secondResId, this, true);

        dotOne = root.findViewById(LoadingViewIds.dot_one);
        dotTwo = root.findViewById(LoadingViewIds.dot_two);
        dotThree = root.findViewById(LoadingViewIds.dot_three);
        tipView = root.findViewById(LoadingViewIds.tv_loading_tip);

        // The tip text is found by resource name in the app's package at run time, not by a
        // compiled id.
        tipView.setText(ResourceUtils.getString(getResources().getIdentifier("media_sdk_loading", "string", getContext().getPackageName())));
    }

    public final void startBouncing() {
        if (bounceAnimator1 == null) {
            createBounceAnimators();
        }

        // Only the first animator is checked, because all three are started together; repeated
        // calls from attach and visibility changes therefore do not restart a running bounce.
        if (!bounceAnimator1.isRunning()) {
            bounceAnimator1.start();
            bounceAnimator2.start();
            bounceAnimator3.start();
            MediaLog.logDebug("SSZMediaLoadingView", "Start bouncing");
        }
    }

    public final void stopBouncing() {
        // Before the first startBouncing there are no animators, so stopping does nothing.
        if (bounceAnimator1 == null) {
            return;
        }

        bounceAnimator1.cancel();
        bounceAnimator2.cancel();
        bounceAnimator3.cancel();
        MediaLog.logDebug("SSZMediaLoadingView", "Stop bouncing");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBouncing();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBouncing();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Within this method, only VISIBLE starts the bounce; INVISIBLE and GONE both cancel it.
        if (visibility == VISIBLE) {
            startBouncing();
        } else {
            stopBouncing();
        }
    }

    public void setEnabledLoadingTip(boolean enable) {
        if (enable) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    public void setDotMargins(int size) {
        // The cast requires each dot's parent in the inflated layout to be a RelativeLayout, and
        // throws ClassCastException otherwise; the same value becomes the top and bottom margin of
        // all three dots.
        RelativeLayout.LayoutParams oneParams = (RelativeLayout.LayoutParams) dotOne
            .getLayoutParams();
        oneParams.bottomMargin = size;
        oneParams.topMargin = size;
        dotOne.setLayoutParams(oneParams);
        RelativeLayout.LayoutParams twoParams = (RelativeLayout.LayoutParams) dotTwo
            .getLayoutParams();
        twoParams.bottomMargin = size;
        twoParams.topMargin = size;
        dotTwo.setLayoutParams(twoParams);
        RelativeLayout.LayoutParams threeParams = (RelativeLayout.LayoutParams) dotThree
            .getLayoutParams();
        threeParams.bottomMargin = size;
        threeParams.topMargin = size;
        dotThree.setLayoutParams(threeParams);
    }

    public void setTvColor(@ColorRes int color) {
        // color is a resource id, which is resolved here through the view's Resources.
        tipView.setTextColor(getResources().getColor(color));
    }
}
