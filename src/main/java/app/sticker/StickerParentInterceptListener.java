/*
 * Abstract MultiTouchListener that keeps each touch gesture on its own view before running the
 * inherited touch handling.
 */
package app.sticker;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.MultiTouchListener;

public abstract class StickerParentInterceptListener extends MultiTouchListener {
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Repeated on every event because a ViewGroup clears this request when a new gesture starts.
    // Without it, a scrolling parent could take over the drag.
    v.getParent().requestDisallowInterceptTouchEvent(true);
    return super.onTouch(v, event);
  }

  public StickerParentInterceptListener(
      @NonNull View topView, View targetView, View parentView, boolean isNeedCheckColor) {
    super(topView, targetView, parentView, isNeedCheckColor);
  }
}
