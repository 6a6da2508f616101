/*
 * Shows a view as a system overlay window and can let the user drag it around. The Builder
 * collects the view source, size, gravity and offsets, and the constructor turns them into
 * WindowManager.LayoutParams. When touchDraggable is set, the constructor also puts touchListener
 * on the view. show adds the view and sets attached, dismiss removes it and clears attached, and
 * moveBy shifts the params of the window while it is attached. The touch listener tells a tap from
 * a drag and calls moveBy and onDragEnd on the outer instance.
 */
package app.floating2;

import app.actionsheet.InAppCallUtils;

import app.log.LoggerFacade;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.Objects;

public class FloatingWindow {
    private static final String TAG = "FloatingWindow";
    public Context context;
    public boolean attached;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View view;
    /**
     * Tracks one gesture: the down point, the last point and whether the gesture has turned into a
     * drag. These fields persist between events and are reset on each ACTION_DOWN.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public int downX;
        public int downY;
        public boolean dragging;
        public int lastX;
        public int lastY;

        public static String outsideTouchMessage() {
            return "outside touch";
        }

        @Override // android.view.View.OnTouchListener
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            int rawX = (int) motionEvent.getRawX();
            int rawY = (int) motionEvent.getRawY();
            int actionMasked = motionEvent.getActionMasked();
            // Masked actions handled here are 0 down, 1 up, 2 move and 4 outside; any other action
            // falls through and returns the current dragging state.
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        // Deltas are measured from the previous event, not from the down point, so
                        // each move shifts the window only by the latest step.
                        int i = rawX - this.lastX;
                        int i2 = rawY - this.lastY;
                        this.lastX = rawX;
                        this.lastY = rawY;
                        // A drag starts once either axis is 10 px or more from the down point, and
                        // it stays active after that. Example: down at (100,200), then a move to
                        // (105,212) gives dy 12, so moveBy(5,12) runs.
                        if (this.dragging || Math.abs(rawX - this.downX) >= 10 || Math.abs(this.lastY - this.downY) >= 10) {
                            // A second finger stops the drag, and the window does not move for
                            // that event.
                            if (motionEvent.getPointerCount() == 1) {
                                this.dragging = true;
                                FloatingWindow.this.moveBy(i, i2);
                            } else {
                                this.dragging = false;
                            }
                        }
                    } else if (actionMasked == 4) {
                        LoggerFacade.warn(FloatingWindow.TAG, () -> outsideTouchMessage());
                    }
                } else if (this.dragging) {
                    // An up after a drag goes to onDragEnd and returns true, so the up is consumed
                    // and no click fires.
                    FloatingWindow.this.onDragEnd(view);
                } else {
                    // An up without a drag counts as a tap and is delivered as a click on the
                    // view.
                    view.performClick();
                    return true;
                }
            } else {
                // Resets for a new gesture; dragging is false, so the down is returned as not
                // consumed and the view's own touch handling still sees it.
                this.lastX = rawX;
                this.downX = rawX;
                this.lastY = rawY;
                this.downY = rawY;
                this.dragging = false;
            }
            return this.dragging;
        }
    };

    public void onDragEnd(View view) {
        throw null;
    }

    public FloatingWindow(@NonNull Builder builder) {
        Context context = builder.context;
        this.context = context;
        // The key "window" is the Context.WINDOW_SERVICE name.
        this.windowManager = (WindowManager) context.getSystemService("window");
        View view = builder.customView;
        // A custom view takes precedence; layoutResId is inflated only when no custom view was
        // set.
        if (view != null) {
            this.view = view;
        } else {
            this.view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        }
        if (builder.touchDraggable) {
            this.view.setOnTouchListener(this.touchListener);
        }
        this.layoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        // The format is translucent. The type is TYPE_APPLICATION_OVERLAY on API 26 and later and
        // TYPE_PHONE before that.
        layoutParams.format = -3;
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        WindowManager.LayoutParams layoutParams2 = this.layoutParams;
        // Flag 8 (FLAG_NOT_FOCUSABLE) is always set; notFocusable adds 256
        // (FLAG_LAYOUT_IN_SCREEN).
        layoutParams2.flags = 8;
        if (builder.notFocusable) {
            layoutParams2.flags |= 256;
        }
        WindowManager.LayoutParams layoutParams3 = this.layoutParams;
        layoutParams3.gravity = builder.gravity;
        layoutParams3.width = builder.width;
        this.layoutParams.height = builder.height;
        WindowManager.LayoutParams layoutParams4 = this.layoutParams;
        // x and y are offsets from the edge that gravity picks, and moveBy depends on that.
        layoutParams4.x = builder.offsetX;
        layoutParams4.y = builder.offsetY;
    }

    public static String removeViewErrorMessage() {
        return "removeView error";
    }

    @CallSuper
    @MainThread
    public void dismiss() {
        // Removal runs only while attached, so a second call does nothing.
        if (this.attached) {
            try {
                this.windowManager.removeView(this.view);
            } catch (Exception unused) {
                LoggerFacade.warn(TAG, () -> removeViewErrorMessage());
            }
            // attached is cleared even when removeView throws, so a later show will try addView
            // again.
            this.attached = false;
        }
    }

    public boolean isShowing() {
        return this.attached;
    }

    public void moveBy(int i, int i2) {
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        int i3 = 1;
        // With right gravity (bits 5) x grows leftward, and with bottom gravity (bits 80) y grows
        // upward, so the deltas are negated to keep the window under the finger. Example: with
        // right|bottom gravity, moveBy(5,12) changes x by -5 and y by -12.
        int i4 = (layoutParams.gravity & 5) == 5 ? -1 : 1;
        if ((layoutParams.gravity & 80) == 80) {
            i3 = -1;
        }
        layoutParams.x += i * i4;
        layoutParams.y += i2 * i3;
        this.windowManager.updateViewLayout(this.view, layoutParams);
    }

    public static String addViewErrorMessage() {
        return "addView error";
    }

    @CallSuper
    @MainThread
    public boolean show() {
        // Returns false without adding anything when the window is already attached or when
        // canDrawOverlays reports false.
        if (this.attached || !InAppCallUtils.INSTANCE.canDrawOverlays()) {
            return false;
        }
        try {
            this.windowManager.addView(this.view, this.layoutParams);
            // attached is set only after addView succeeds; if addView throws, attached stays false
            // and the call returns false.
            this.attached = true;
            return true;
        } catch (Exception unused) {
            LoggerFacade.warn(TAG, () -> addViewErrorMessage());
            return false;
        }
    }

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;
        public int layoutResId;
        public boolean touchDraggable = false;
        public boolean notFocusable = false;
        /**
         * Defaults: 8388659 is Gravity.TOP|START, and -2 for width and height is WRAP_CONTENT.
         */
        public int gravity = 8388659;
        public int width = -2;
        public int height = -2;
        public int offsetX = 0;
        public int offsetY = 0;
        public View customView = null;

        public Builder(@NonNull Context context) {
            this.context = Objects.requireNonNull(context);
        }

        public Builder setGravity(int i) {
            this.gravity = i;
            return this;
        }

        public Builder setWidth(int i) {
            this.width = i;
            return this;
        }

        public Builder setHeight(int i) {
            this.height = i;
            return this;
        }

        public Builder setTouchDraggable(boolean z) {
            this.touchDraggable = z;
            return this;
        }

        public Builder setOffsetX(int i) {
            this.offsetX = i;
            return this;
        }

        public Builder setOffsetY(int i) {
            this.offsetY = i;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }
    }
}
