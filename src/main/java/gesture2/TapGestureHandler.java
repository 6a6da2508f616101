/*
 * Detects single taps and long presses with a GestureDetector, sets the gesture to TAP or LONG_TAP
 * and records the touch position in the single point. The listener sets pressed, and onTouchEvent
 * copies the current event's coordinates and returns true while it holds.
 */
package gesture2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * A helper to detect tap and long tap gestures and record the touched point.
 */
public class TapGestureHandler extends GestureHandler{

    public GestureDetector detector;
    public boolean pressed;

    public TapGestureHandler(@NonNull ViewHost host) {
        super(host, 1);
        detector = new GestureDetector(host.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                pressed = true;
                setGesture(Gesture.TAP);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                pressed = true;
                setGesture(Gesture.LONG_TAP);
            }
        });
        detector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared on ACTION_DOWN so a previous tap is not reported for a new gesture.
            pressed = false;
        }
        detector.onTouchEvent(event);
        // pressed stays set until the next ACTION_DOWN, so events after a long press keep updating
        // the point and returning true.
        if (pressed) {
            getPoint(0).x = event.getX();
            getPoint(0).y = event.getY();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public float computeValue(float newValue, float minValue, float maxValue) {
        // Taps carry no continuous value, so this returns 0 whatever the inputs.
        return 0F;
    }
}
