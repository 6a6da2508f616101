/*
 * Reads the five gesture-to-action settings of a camera view from a styled attribute array once,
 * at construction, falling back to each GestureAction default when an attribute is absent. The
 * integers are stored as read, and each getter converts its integer to a GestureAction through
 * fromValue on every call.
 */
package gesture2;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.gesture.GestureAction;

import com.otaliastudios.cameraview.R;

/**
 * Retrieves the actions associated to a certain gesture,
 * directly from xml styleables.
 */
public class GestureActions {

    /**
     * Raw integer codes; the fields are public, so they can be changed after construction and
     * getters see the new value.
     */
    public int tapAction;
    public int longTapAction;
    public int scrollHorizontalAction;
    public int scrollVerticalAction;
    public int pinchAction;

    /**
     * The constructor only reads the TypedArray and does not recycle it, so the caller still owns
     * it.
     */
    public GestureActions(@NonNull TypedArray a) {
        tapAction = a.getInteger(
                R.styleable.CameraView_cameraGestureTap,
                GestureAction.DEFAULT_TAP.value());
        longTapAction = a.getInteger(
                R.styleable.CameraView_cameraGestureLongTap,
                GestureAction.DEFAULT_LONG_TAP.value());
        pinchAction = a.getInteger(
                R.styleable.CameraView_cameraGesturePinch,
                GestureAction.DEFAULT_PINCH.value());
        scrollHorizontalAction = a.getInteger(
                R.styleable.CameraView_cameraGestureScrollHorizontal,
                GestureAction.DEFAULT_SCROLL_HORIZONTAL.value());
        scrollVerticalAction = a.getInteger(
                R.styleable.CameraView_cameraGestureScrollVertical,
                GestureAction.DEFAULT_SCROLL_VERTICAL.value());
    }

    public GestureAction getTapAction() {
        return fromValue(tapAction);
    }

    public GestureAction getLongTapAction() {
        return fromValue(longTapAction);
    }

    public GestureAction getScrollHorizontalAction() {
        return fromValue(scrollHorizontalAction);
    }

    public GestureAction getScrollVerticalAction() {
        return fromValue(scrollVerticalAction);
    }

    public GestureAction getPinchAction() {
        return fromValue(pinchAction);
    }

    /**
     * Delegates to GestureAction.fromValue, which decides what an unknown integer yields.
     */
    public final GestureAction fromValue(int value) {
        return GestureAction.fromValue(value);
    }
}
