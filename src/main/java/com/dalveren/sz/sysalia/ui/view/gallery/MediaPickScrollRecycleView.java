/*
 * Grid RecyclerView with header support that decides, by the dominant drag direction, whether its
 * parent may intercept a touch gesture.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.header.HeaderRecyclerView;

public class MediaPickScrollRecycleView extends HeaderRecyclerView {
    public int lastDownX;
    public int lastDownY;

    public MediaPickScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the recycler view has a scrolling parent,
     * judge the direction to decide who will handle the touch event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = (int) ev.getX();
                lastDownY = (int) ev.getY();
                // Claims the gesture on down so the parent cannot take it before the direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Example: down at (100, 200), move to (40, 210); horizontal wins with direction
                // 60, and if the list cannot scroll that way the parent may intercept, for example
                // to swipe pages.
                if (Math.abs(moveX - lastDownX) > Math.abs(moveY - lastDownY)) {
                    int direction = lastDownX - moveX;
                    boolean canScrollHorizontally = canScrollHorizontally(direction);
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally);
                } else {
                    boolean canScrollVertically = canScrollVertically(lastDownY - moveY);
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the claim when the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Only the parent's interception is adjusted; every event still reaches normal
        // RecyclerView handling.
        return super.dispatchTouchEvent(ev);
    }
}
