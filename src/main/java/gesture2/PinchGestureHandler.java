/*
 * Turns a two-finger pinch into a value change. Events go to a ScaleGestureDetector whose onScale
 * sets scaling and stores a delta, and onTouchEvent then copies the pointer positions into points.
 * computeValue shifts the reference by delta times the range, so 0.5 with delta 0.2 over 0..1
 * gives 0.7.
 */
package gesture2;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * A helper to detect pinch gestures and compute the new value.
 */
public class PinchGestureHandler extends GestureHandler {

    public ScaleGestureDetector scaleDetector;
    public boolean scaling;
    public float scaleValue = 0F;

    public PinchGestureHandler(@NonNull ViewHost host) {
        super(host, 2);
        setGesture(Gesture.PINCH);
        scaleDetector = new ScaleGestureDetector(host.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaling = true;
                // A scale factor of 1.1 gives (1.1 - 1) * 2 = 0.2; factors below 1 give negative
                // deltas.
                scaleValue = (detector.getScaleFactor() - 1F) * 2F;
                return true;
            }
        });
        // Disables double-tap-and-drag scaling, so only two-pointer pinches count.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared on each new touch so a pinch from an earlier gesture is not reported again.
            scaling = false;
        }
        scaleDetector.onTouchEvent(event);

        if (scaling) {
            getPoint(0).x = event.getX(0);
            getPoint(0).y = event.getY(0);
            if (event.getPointerCount() > 1) {
                getPoint(1).x = event.getX(1);
                getPoint(1).y = event.getY(1);
            }
            return true;
        }
        return false;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    @Override
    public float computeValue(float newValue, float minValue, float maxValue) {
        return newValue + getScaleValue() * (maxValue - minValue);
    }
}
