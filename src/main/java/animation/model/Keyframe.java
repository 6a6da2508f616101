/*
 * Holds a start and end value of type T over a frame range, and turns that range into progress
 * fractions of a Composition's duration. getStartProgress and getEndProgress feed
 * containsProgress. The typed getters unbox the stored values as Float or Integer. Each derived
 * number is cached in a public field that starts at a sentinel and is filled the first time its
 * getter sees that sentinel. The one-argument constructor builds a keyframe with no composition,
 * so its progress range is always 0 to 1.
 */
package animation.model;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import composition.Composition;

public class Keyframe<T> {
    public final @Nullable
    Composition composition;
    public final
    @Nullable
    T startValue;
    public
    @Nullable
    T endValue;
    public final @Nullable
    Interpolator interpolator;
    public final float startFrame;
    public @Nullable
    Float endFrame;

    /**
     * Sentinel meaning the float cache is not filled yet; getStartValueFloat and getEndValueFloat
     * replace it on their first call.
     */
    public float startValueFloat = -3987645.8f;
    public float endValueFloat = -3987645.8f;

    /**
     * Sentinel meaning the int cache is not filled yet; the int getters replace it on their first
     * call.
     */
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE marks a progress value that has not been computed from the composition yet.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(Composition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Keyframe with only one value.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        // With composition null, the progress getters return 0 and 1 without reading these extreme
        // frame bounds.
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    @SuppressWarnings("unused")
    public boolean isStatic() {
        // A keyframe with no interpolator counts as static; the one-value constructor always makes
        // one.
        return interpolator == null;
    }

    /**
     * Whether the progress falls between the keyframe's start and end progress.
     */
    public boolean containsProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // The start is inclusive and the end exclusive. For a range of 0.5 to 0.75, progress 0.5
        // is contained but 0.75 is not.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // For example, startFrame 30, composition start 0 and a duration of 60 frames give (30
            // - 0) / 60 = 0.5.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A keyframe with no end frame runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Continuing the example, endFrame 45 gives 15 frames, 15 / 60 = 0.25, so
                // endProgress = 0.5 + 0.25 = 0.75.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // Requires startValue to be a non-null Float; a null value throws NullPointerException
            // on unboxing, and another type throws ClassCastException.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // Requires an Integer start value, on the same terms as the float getter.
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
