/*
 * Callback contract for a touch-driven view: pan deltas, a resume signal, raw events and an
 * interception decision.
 */
package app.gesture;

import android.view.MotionEvent;

public interface TouchListener {
    /**
     * 监听EffectView滑动事件
     */
    void onPan(float dx, float dy);

    /**
     * 监听EffectView需要恢复时机
     */
    void onResume();

    void onTouchEvent(MotionEvent event);

    boolean onInterceptTouch(MotionEvent event);
}
