/*
 * Relative layout that can swallow touch events before its children see them. The sticker
 * framework reports its intercept state through onInterceptChanged, and setForceIntercept turns on
 * blocking of every event.
 */
package com.dalveren.sz.sysalia.ui.view.edit.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.sticker.InterceptCallback;

public class SSZMediaStickerContainer extends RelativeLayout implements InterceptCallback {
    /**
     * While true, every event returns true without reaching the children.
     */
    public boolean forceIntercept;
    public boolean intercepting;

    public SSZMediaStickerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInterceptChanged(boolean intercept) {
        intercepting = intercept;
    }

    public void setForceIntercept(boolean forceIntercept) {
        this.forceIntercept = forceIntercept;
    }

    // Consumes every event when forced, and move events while intercepting.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean special = (intercepting && ev.getAction() == MotionEvent.ACTION_MOVE);
        if (forceIntercept || special) {
            return true;
        }
        // Any event that passes through clears intercepting, so after onInterceptChanged(true),
        // MOVE events are swallowed until the next non-move event, such as UP.
        intercepting = false;
        return super.dispatchTouchEvent(ev);
    }
}
