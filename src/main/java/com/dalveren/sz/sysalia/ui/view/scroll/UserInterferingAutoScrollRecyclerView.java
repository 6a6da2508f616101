package com.dalveren.sz.sysalia.ui.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView the page may scroll by itself (canAutoScroll) except while the user is touching
 * or dragging it.
 */
public class UserInterferingAutoScrollRecyclerView extends RecyclerView {
    private boolean userTouching;

    public UserInterferingAutoScrollRecyclerView(Context context) {
        super(context);
    }

    public UserInterferingAutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            userTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean canAutoScroll() {
        return !userTouching && getScrollState() != SCROLL_STATE_DRAGGING;
    }
}
