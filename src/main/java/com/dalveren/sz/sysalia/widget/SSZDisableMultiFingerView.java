/*
 * Consumes every touch event and turns a gesture into a click only if it ends on ACTION_UP with no
 * second finger seen at any point during it. multiFingerDetected carries across the events of one
 * gesture and is cleared on UP or CANCEL, so the next gesture starts fresh.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * This empty view disables multi-finger touches & defers the click until a one-finger up
 */
public class SSZDisableMultiFingerView extends View {

    public boolean multiFingerDetected;

    public SSZDisableMultiFingerView(Context context) {
        super(context);
    }

    public SSZDisableMultiFingerView(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event with more than one pointer marks the whole gesture.
        if (event.getPointerCount() > 1) {
            multiFingerDetected = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!multiFingerDetected) {
                performClick();
            }
            multiFingerDetected = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            multiFingerDetected = false;
        }
        // Consuming even DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Stops a parent from taking the gesture away during a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }
}
