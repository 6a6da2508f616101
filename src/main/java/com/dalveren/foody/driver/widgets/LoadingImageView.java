/*
 * Image view that spins itself through a property animator on rotation. Callers start and stop the
 * spin, and detaching from the window cancels the animator and drops it.
 */
package com.dalveren.foody.driver.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class LoadingImageView extends AppCompatImageView {
    public LoadingImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // One full turn per second, restarting from 0 each cycle and repeating without end.
        ObjectAnimator spinAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360f);
        spinAnimator.setDuration(1000L);
        spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        this.spinAnimator = spinAnimator;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectAnimator spinAnimator = this.spinAnimator;
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // Once the field is cleared, startSpin and stopSpin do nothing on this instance, because
        // the animator is only created in the constructor.
        this.spinAnimator = null;
        this.clearAnimation();
    }

    public ObjectAnimator spinAnimator;

    public final void startSpin() {
        ObjectAnimator spinAnimator = this.spinAnimator;

        if (spinAnimator != null) {
            spinAnimator.start();
        }
    }

    public final void stopSpin() {
        ObjectAnimator spinAnimator = this.spinAnimator;

        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
    }
}
