/*
 * Extends ScrollView to report scroll offsets and a scroll state using RecyclerView's idle,
 * dragging and settling constants. Touch events set touching, and onScrollChanged maps each change
 * to dragging while a finger is down and to settling otherwise. After a release or a movement
 * without a finger down, a main-thread handler polls scrollY every 80 ms until two checks in a row
 * match with no finger down, then reports idle. setScrollState notifies the listener only when the
 * state actually changes, and setLocked makes the view refuse its own touch events.
 */
package app.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ObservableScrollView extends ScrollView {
    public boolean touching = false;
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    // Re-checks the scroll position until it stops changing, then reports idle
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Starts at MAX_VALUE and is reset to MIN_VALUE after idle, so each new round of checks
        // needs at least two polls before idle is reported.
        public int lastScrollY = Integer.MAX_VALUE;

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // While a finger is down the polling keeps going and idle is never reported.
            if (!touching && lastScrollY == getScrollY()) {
                lastScrollY = Integer.MIN_VALUE;
                setScrollState(RecyclerView.SCROLL_STATE_IDLE);
            } else {
                lastScrollY = getScrollY();
                postScrollCheck();
            }
        }
    };
    public ScrollListener listener;
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending checks so the poll loop stops once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The release is caught here too, for gestures that a child consumes entirely.
            touching = false;
            postScrollCheck();
        }
        // Returns the ScrollView's own decision, so interception behaviour is unchanged and only
        // touching is tracked.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (touching) {
            setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
        } else {
            setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
            postScrollCheck();
        }
        if (listener != null) {
            listener.onScrolled(this, touching, x, y, oldX, oldY);
        }
    }

    private void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            if (listener != null) {
                listener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    public final void postScrollCheck() {
        // Clears any pending check before posting, so at most one is queued and the 80 ms (16*5)
        // window restarts on every call.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 16 * 5);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public boolean locked = false;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            postScrollCheck();
        }
        // When locked, super is not called, so the touch is neither consumed nor scrolled; a
        // release still clears touching above.
        return !locked && super.onTouchEvent(ev);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrolled(ObservableScrollView scrollView, boolean touching, int x, int y, int oldX, int oldY);
        void onScrollStateChanged(ObservableScrollView scrollView, int scrollState);
    }
}
