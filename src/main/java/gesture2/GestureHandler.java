package gesture2;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * Base class for gesture handlers.
 */
public abstract class GestureHandler {

    public interface ViewHost {
        int getWidth();
        int getHeight();
        @NonNull Context getContext();
    }

    public PointF[] points;
    public boolean enabled;
    public ViewHost host;
    @VisibleForTesting public Gesture gesture;

    /**
     * Allocates one point per pointer up front, so getPoint never returns null for an index below
     * the pointer count. Subclasses overwrite the coordinates in place.
     */
    public GestureHandler(@NonNull ViewHost host,
            @SuppressWarnings("SameParameterValue") int pointers) {
        this.host = host;
        points = new PointF[pointers];
        for (int i = 0; i < pointers; i++) {
            points[i] = new PointF(0F, 0F);
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * A disabled handler returns false without passing the event on, so its detector never sees
     * that event.
     */
    public final boolean handleEvent(@NonNull MotionEvent event) {
        if (!enabled) return false;
        return onTouchEvent(event);
    }

    /**
     * Given the difference in start and current points, compute the new value.
     *
     * @param newValue a reference value that can be used in this method
     * @param minValue the min value
     * @param maxValue the max value
     * @return the computed value
     */
    public abstract float computeValue(
            float newValue,
            float minValue,
            float maxValue);

    /**
     * This is called on {@link #handleEvent(MotionEvent)}. Given the current
     * event, this method should detect gestures and update {@link #points}.
     *
     * @param event the current event
     * @return whether a gesture was detected (updated points)
     */
    public abstract boolean onTouchEvent(@NonNull MotionEvent event);

    @NonNull public final Gesture getGesture() {
        return gesture;
    }

    @NonNull public final PointF getPoint(int number) {
        return points[number];
    }

    @NonNull public final PointF[] getPoints() {
        return points;
    }

    public final void setGesture(Gesture gesture) {
        this.gesture = gesture;
    }

    /**
     * Computes the subclass value, then clamps it to the range and snaps it to the reference.
     */
    public final float adjustValue(float newValue, float minValue, float maxValue) {
        float value = computeValue(newValue, minValue, maxValue);
        return clampWithTolerance(newValue, value, minValue, maxValue);
    }

    public static float clampWithTolerance(float newValue, float value, float minValue,
                                           float maxValue) {
        // Clamp.
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;

        // If we are near the reference value, snap exactly to it.
        float tolerance = (maxValue - minValue) / 50F / 2F;
        if (value >= newValue - tolerance && value <= newValue + tolerance) {
            value = newValue;
        }
        return value;
    }
}
