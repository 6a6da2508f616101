/*
 * Wraps a view inflated from a layout resource in an overlay window that is added directly to the
 * WindowManager. A Builder gathers the layout, size, gravity, offset and touch options; the
 * constructor turns them into LayoutParams, and show and dismiss add and remove the view while the
 * showing flag blocks a second add or remove. When built touchable, a touch listener tells taps
 * from drags, moves the window through moveBy and calls onTouchRelease when a drag ends, so
 * touchable windows need a subclass. show and dismiss are marked for the main thread.
 */
package app.welvotia;

import app.log.LoggerFacade;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.actionsheet.InAppCallUtils;

import java.util.Objects;

/**
 * 定义一个悬浮窗口
 */
public class FloatingWindow {

    private static final String TAG_ = "FloatingWindow";
    
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View view;
    /**
     * True only between a successful addView and the next dismiss; it guards both calls.
     */
    public boolean showing;

    public FloatingWindow(@NonNull Builder builder) {
        context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent, so the XML root's layout parameters are not applied; the window
        // size comes from layoutParams instead.
        view = LayoutInflater.from(context).inflate(builder.layoutRes, null);

        if (builder.touchable) {
            view.setOnTouchListener(touchListener);
        }
        
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // TYPE_APPLICATION_OVERLAY is required from API 26; older releases use the system alert
        // type.
        layoutParams.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        if (builder.extraFlag) {
            // FLAG_NOT_FOCUSABLE is set in both branches, so the window never takes key input;
            // extraFlag adds FLAG_LAYOUT_IN_SCREEN.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        layoutParams.gravity = builder.gravity;
        layoutParams.width = builder.width;
        layoutParams.height = builder.height;
        // x and y are offsets measured from the gravity edge, which moveBy relies on when it flips
        // signs.
        layoutParams.x = builder.offsetX;
        layoutParams.y = builder.offsetY;
    }

    public final View.OnTouchListener touchListener = 
        new View.OnTouchListener() {
        // lastX and lastY hold the previous event for the deltas of each move, while downX and
        // downY keep the press point for the tap threshold.
        private int lastX;
        private int lastY;
        private int downX;
        private int downY;
        private boolean moved;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are screen-relative, so they stay consistent while the window moves
            // under the finger.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;

            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap; returning true consumes it after
                // performClick.
                if (!moved) {
                    v.performClick();
                    return true;
                } else {
                    onTouchRelease(v);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                                
                lastX = x;
                lastY = y;

                // Before a drag starts, a move less than 10 pixels from the press point on both
                // axes is ignored; for example, a press at (100,100) then a move to (105,108)
                // stays a tap, while (112,100) starts a drag. Once moved is true this check is
                // skipped, so small steps keep dragging, but a second pointer resets moved to
                // false.
                if (!moved && Math.abs(x - downX) < 10 && Math.abs(lastY - downY) < 10) {
                    moved = false;
                } else if (event.getPointerCount() == 1) {
                    moved = true;
                    // The deltas are taken from the previous event, and lastX and lastY were
                    // updated during the slop, so the up to 9 pixels moved before the drag began
                    // are not applied.
                    moveBy(dx, dy);
                } else {
                    moved = false;
                }
                break;

            case MotionEvent.ACTION_OUTSIDE:
                LoggerFacade.warn(TAG_, () -> "outside touch");
                break;
            }

            // Returns true only while dragging, so the view's own handling is bypassed during a
            // drag.
            return moved;
        }
    };

    public Context getContext() {
        return context;
    }

    /**
     * Searches only within the inflated root view; T is inferred at the call site, so a wrong type
     * fails there with ClassCastException.
     */
    public <T extends View> T findView(int id) {        
        return view.findViewById(id);
    }

    public boolean isShowing() {
        return showing;
    }

    // Windows created as touchable must override this; it runs when a drag ends.
    public void onTouchRelease(View view) {
        // Throwing null raises a NullPointerException, so a touchable window without an override
        // fails when its first drag ends.
        throw null;
    }

    @CallSuper
    @MainThread
    public void dismiss() {
        if (showing) {
            try {
                // An exception from removeView is only logged, and showing is still cleared below,
                // so the window counts as hidden either way.
                windowManager.removeView(view);                
            } catch (Exception e) {
                LoggerFacade.warn(TAG_, () -> "removeView error");
            }           
            showing = false;
        }
    }

    /**
     * 移动由dx,dy规定的距离
     * @param dx 水平向右的距离
     * @param dy 垂直向下的距离
     */
    public void moveBy(int dx, int dy) {
        // With right or bottom gravity, x or y is measured from that edge, so a positive delta
        // must shrink the offset. For example, with RIGHT gravity, dragging 20 px right takes x
        // from 50 to 30; END also matches because it contains the RIGHT bits.
        int xUnit = ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) ? -1 : 1;
        int yUnit = ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) ? -1 : 1;
        
        layoutParams.x += xUnit * dx;
        layoutParams.y += yUnit * dy;
        windowManager.updateViewLayout(view, layoutParams);
    }

    @CallSuper
    @MainThread
    public boolean show() {
        // A false return covers three cases alike: already showing, no overlay permission as
        // reported by canDrawOverlays, and a failed addView.
        if (!showing && InAppCallUtils.INSTANCE.canDrawOverlays()) {
            try {
                windowManager.addView(view, layoutParams);
                showing = true;
                return true;
            } catch (Exception e) {            
                LoggerFacade.warn(TAG_, () -> "addView error");
                return false;
            }
        }
        return false;
    }

    public static Builder create(@NonNull Context context, @LayoutRes int layoutRes) {
        return new Builder(context, layoutRes);
    }

    public static class Builder {
        public final Context context;
        public final int layoutRes;
        public boolean touchable = false;
        /**
         * No setter exists for extraFlag; it is set through the public field.
         */
        public boolean extraFlag = false;
        /**
         * By default the window wraps its content at the top-start corner with no offset.
         */
        public int gravity = Gravity.TOP | Gravity.START;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int offsetX = 0;
        public int offsetY = 0;

        public Builder(@NonNull Context context, @LayoutRes int layoutRes) {
            // Fails at once with NullPointerException on a null context, before the window
            // constructor calls getSystemService.
            Objects.requireNonNull(context);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOffsetX(int dx) {
            this.offsetX = dx;
            return this;
        }

        public Builder setOffsetY(int dy) {
            this.offsetY = dy;
            return this;
        }
    }
}
