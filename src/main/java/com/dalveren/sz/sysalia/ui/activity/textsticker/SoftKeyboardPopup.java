/*
 * Detects the soft keyboard for an activity through an invisible popup that has zero width, full
 * height and resizes for the input method, so its KeyboardLayout content shrinks and grows with
 * the keyboard. Layout callbacks become onKeyboardStateChanged calls with state 1 or 0. The
 * keyboardShown flag, also used by onGlobalLayout, drops repeats so each transition is reported
 * once. Callers set a listener, call showAtAnchor, and call release when finished.
 */
package com.dalveren.sz.sysalia.ui.activity.textsticker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class SoftKeyboardPopup extends PopupWindow implements
    ViewTreeObserver.OnGlobalLayoutListener {
  public Activity activity;
  public KeyboardLayout keyboardLayout;
  public KeyboardHeightListener listener;
  public int maxBottom;
  public boolean keyboardShown = false;

  public SoftKeyboardPopup(Activity activity) {
    super(activity);
    this.activity = activity;
    keyboardLayout = new KeyboardLayout(activity);
    setContentView(keyboardLayout);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setWidth(0);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // ADJUST_RESIZE makes the popup window resize with the keyboard instead of being covered, and
    // that resize is what changes the content height.
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

    keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardStateListener() {
      @Override
      public void onKeyboardShown(int keyboardHeight) {
        if (listener == null) {
          return;
        }
        // A second shown event before a hidden one is dropped, and events that arrive with no
        // listener are dropped without touching the flag.
        if (!keyboardShown) {
          keyboardShown = true;
          listener.onKeyboardStateChanged(keyboardHeight, 1);
        }
      }

      @Override
      public void onKeyboardHidden(int keyboardHeight) {
        if (listener == null) {
          return;
        }
        if (keyboardShown) {
          keyboardShown = false;
          listener.onKeyboardStateChanged(keyboardHeight, 0);
        }
      }
    });
  }

  public SoftKeyboardPopup setListener(KeyboardHeightListener listener) {
    this.listener = listener;
    return this;
  }

  public SoftKeyboardPopup showAtAnchor(final View anchor) {
    if (!isShowing()) {
      // The show is posted to the decor view, so it runs later from that view's queue rather than
      // inside the caller; isShowing only guards against a popup already on screen.
      activity.getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
      });
    }
    return this;
  }

  /**
   * Drops the layout callback and the activity and listener references, so no keyboard change is
   * forwarded after this.
   */
  public void release() {
    keyboardLayout.setKeyboardListener(null);
    activity = null;
    listener = null;
  }

  @Override
  public void onGlobalLayout() {
    Rect r = new Rect();
    if (r.bottom > maxBottom) {
      maxBottom = r.bottom;
    }
    int keyboardHeight = maxBottom - r.bottom;
    if (listener == null) {
      return;
    }
    if (keyboardHeight > 200 && !keyboardShown) {
      keyboardShown = true;
      listener.onKeyboardStateChanged(keyboardHeight, 1);
    }
    if (keyboardHeight < 200 && keyboardShown) {
      keyboardShown = false;
      listener.onKeyboardStateChanged(keyboardHeight, 0);
    }
  }

  public interface KeyboardHeightListener {

    // kbState: 1 when the keyboard is shown, 0 when it is hidden
    void onKeyboardStateChanged(int keyboardHeight, int kbState);
  }
}
