/*
 * Shows a toast that hides itself: showToast fills in the icon and text, then runs an alpha
 * animation on the inner container and hides the whole view when that animation ends or is
 * cancelled. toastId records which toast is on screen, so dismissById hides only a matching toast,
 * while dismiss hides whatever is shown. Detaching from the window dismisses and cancels the
 * animation.
 */
package com.dalveren.sz.sysalia.widget.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resid.ResIdGroupTwo;
import resid.ToastViewIds;

public class SSZMediaToastView extends LinearLayout {

    public ImageView iconView;
    public LinearLayout container;
    public TextView messageText;
    public int toastId;
    public ObjectAnimator animator;

    /**
     * Clears the shown id and hides the view; it is removed before each new toast and on dismissal
     * so a pending run cannot hide a later toast.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toastId = 0;
            setVisibility(View.GONE);
        }
    };

    public SSZMediaToastView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
    }

    public void dismiss() {
        if (animator != null) {
            animator.cancel();
        }
        removeCallbacks(hideRunnable);
        toastId = 0;
        setVisibility(View.GONE);
    }

    public void dismissById(int toastId) {
        // An id that no longer matches the current toast leaves the view untouched.
        if (this.toastId == toastId) {
            if (animator != null) {
                animator.cancel();
            }
            removeCallbacks(hideRunnable);
            setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor, so the child view fields are set before any showToast call.
     */
    public final void initViews() {
        inflate(getContext(), ResIdGroupTwo.thirdResId, this);
        container = (LinearLayout) findViewById(ToastViewIds.toastContainer);
        messageText = (TextView) findViewById(ToastViewIds.toastMessage);
        iconView = (ImageView) findViewById(ToastViewIds.toastIcon);
    }

    public void showToast(final int toastId, boolean hasIcon, String content, long duration) {
        removeCallbacks(hideRunnable);

        iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        messageText.setText(content);
        setVisibility(View.VISIBLE);

        // Cancelling the previous animation runs its cancel and end listeners, which clear toastId
        // and hide this view, so the new id is stored after it. onAnimationStart makes it visible
        // again.
        if (animator != null) {
            animator.cancel();
        }
        this.toastId = toastId;
        // The container starts hidden at the first keyframe's alpha and the start listener reveals
        // it, so it never flashes at full opacity before fading in.
        container.setBackground(null);
        container.setAlpha(0.2f);
        container.setVisibility(View.GONE);
        animator = ObjectAnimator.ofFloat(container, "alpha", new float[]{0.2f, 1f, 1f, 1f, 0.2f});

        // Each cycle takes a third of the duration and runs three times (one plus two repeats), so
        // 3000 ms gives 1000 ms cycles; the cast truncates, so 2000 gives 666 ms cycles, 1998 ms
        // total. Each cycle fades in over its first quarter, holds for half and fades out over the
        // last quarter.
        animator.setDuration((int) (duration / 3f));
        animator.setRepeatCount(2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SSZMediaToastView.this.toastId = 0;
                SSZMediaToastView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                SSZMediaToastView.this.toastId = 0;
                SSZMediaToastView.this.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
