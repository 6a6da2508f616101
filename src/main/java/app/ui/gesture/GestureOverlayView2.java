/*
 * A RelativeLayout that the user drags inside its parent. On press it records where it was
 * grabbed. While scrolling it keeps that grab point under the finger and clamps the view inside
 * the parent size that setInfo's BaseItemInfo reports. Press, drag, tap and release go to a
 * GestureListener, and both drag and tap also report the view's center together with its itemInfo
 * tag. Every dispatched touch asks the parent not to intercept, so a scrolling container cannot
 * take the drag.
 */
package app.ui.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.dalveren.sz.sysalia.ui.view.edit.base.BaseItemInfo;

import java.util.UUID;

public class GestureOverlayView2 extends RelativeLayout {
    /**
     * Set in onDown as the screen position of the parent's origin (finger raw X, minus local X,
     * minus view X). For example, a parent at screen 100 with the view at 50, grabbed at local 20,
     * has raw 170, giving 100.
     */
    public float offsetX;
    public float offsetY;
    public GestureListener gestureListener;
    public BaseItemInfo itemInfo;
    /**
     * Only written through setSelfCreated here.
     */
    public boolean selfCreated;
    public boolean touchDisabled;
    public String viewId;

    public interface GestureListener {
        void onDrag();
        void onPositionChanged(String viewTag, float x, float y);
        void onPress();
        void onRelease();
        void onTap();
    }

    @Nullable
    public GestureDetectorCompat gestureDetector;
    /**
     * The grab point inside the view, taken from onDown's local coordinates and subtracted on
     * every scroll.
     */
    public float touchX;
    public float touchY;

    public GestureOverlayView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A fresh random id per instance, separate from getViewTag, which comes from itemInfo.
        this.viewId = UUID.randomUUID().toString();
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            @Override
            public boolean onScroll(final MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                // Continuing the example: the finger at raw 230 gives 230 - 20 - 100 = 110 in
                // parent coordinates.
                float x = moveEvent.getRawX() - touchX - offsetX;
                float y = moveEvent.getRawY() - touchY - offsetY;
                // itemInfo must be set before a drag, or this throws NullPointerException. For
                // example, a parent 500 wide with a view 100 wide allows x from 0 to 400.
                float width = GestureOverlayView2.this.itemInfo.getParentWidth() - GestureOverlayView2.this.getMeasuredWidth();
                float height = GestureOverlayView2.this.itemInfo.getParentHeight() - GestureOverlayView2.this.getMeasuredHeight();
                // The lower bound is checked first. When the view is larger than the parent the
                // upper bound is negative, so a negative x becomes 0 while any other x is set to
                // that negative bound.
                if (x < 0.0f) {
                    x = 0.0f;
                } else if (x > width) {
                    x = width;
                }
                if (y < 0.0f) {
                    y = 0.0f;
                } else if (y > height) {
                    y = height;
                }
                setX(x);
                setY(y);
                // Listeners get onDrag before the new center.
                getGestureListener().onDrag();
                notifyPosition();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                getGestureListener().onPress();
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                offsetX = motionEvent.getRawX() - motionEvent.getX() - GestureOverlayView2.this.getX();
                offsetY = motionEvent.getRawY() - motionEvent.getY() - GestureOverlayView2.this.getY();
                // Returning true on down makes the detector report the gesture as handled, so the
                // view keeps receiving its moves and up.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                getGestureListener().onTap();
                notifyPosition();
                return true;
            }
        };
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized. If it returns true, the detector stays null and touches fall through to the
        // default handling.
        if (!isGestureDisabled()) {
            this.gestureDetector = new GestureDetectorCompat(context, simpleOnGestureListener);
        }
    }

    public void notifyPosition() {
        // Reports the center rather than the corner. x 110 with width 100 gives 160, and
        // multiplying by 1.0f keeps the half of an odd width.
        getGestureListener().onPositionChanged(getViewTag(), getX() + ((getMeasuredWidth() * 1.0f) / 2.0f), getY() + ((getMeasuredHeight() * 1.0f) / 2.0f));
    }

    public boolean shouldBlockParentTouch() {
        return true;
    }

    public boolean isGestureDisabled() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (shouldBlockParentTouch()) {
            // Sent on every event, not only on down, so the parent keeps refraining from
            // intercepting for the whole gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or without a detector, no listener callback fires and RelativeLayout's
        // handling applies.
        if (this.touchDisabled || this.gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        // Action 1 is ACTION_UP. onRelease fires before the detector sees the up, so it comes
        // before any onTap raised by that same event.
        if (event.getAction() == 1) {
            getGestureListener().onRelease();
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    public GestureListener getGestureListener() {
        GestureListener listener = this.gestureListener;
        if (listener != null) {
            return listener;
        }
        // When no listener is set, a new no-op listener is made on each call, so callers never
        // check for null.
        return new GestureListener() {

            @Override
            public void onPress() {
            }

            @Override
            public void onTap() {
            }

            @Override
            public void onDrag() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onPositionChanged(String viewTag, float x, float y) {
            }
        };
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setInfo(BaseItemInfo info) {
        this.itemInfo = info;
    }

    public BaseItemInfo getmInfo() {
        return this.itemInfo;
    }

    public void setmTouchDisable(boolean touchDisable) {
        this.touchDisabled = touchDisable;
    }

    public void setSelfCreated(boolean selfCreated) {
        this.selfCreated = selfCreated;
    }

    public String getViewId() {
        return this.viewId;
    }

    public String getViewTag() {
        // Without info the tag is null, and notifyPosition passes that null on to
        // onPositionChanged.
        if (this.itemInfo == null) {
            return null;
        }
        return this.itemInfo.getTag();
    }
}
