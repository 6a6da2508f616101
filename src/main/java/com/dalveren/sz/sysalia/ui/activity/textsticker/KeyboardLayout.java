/*
 * Reports the soft keyboard showing or hiding by watching this layout's own height change. Once
 * attached, it sets the threshold to a quarter of the display height. On each resize where both
 * heights are nonzero, a shrink larger than that calls onKeyboardShown and a growth larger than
 * that calls onKeyboardHidden, each passing the difference.
 */
package com.dalveren.sz.sysalia.ui.activity.textsticker;

import android.content.Context;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {
  public KeyboardStateListener listener;
  public int minKeyboardHeight;

  public KeyboardLayout(Context context) {
    super(context);
  }

  public void setKeyboardListener(KeyboardStateListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    minKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 4;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (h != 0 && oldh != 0) {
      // Example: a 2400 px display gives a threshold of 600, so a change from 2200 to 1300 reports
      // shown with 900.
      if (oldh - h > minKeyboardHeight) {
        dispatchKeyboardChange(true, oldh - h);
      } else if (h - oldh > minKeyboardHeight) {
        dispatchKeyboardChange(false, h - oldh);
      }
    }
  }

  public final void dispatchKeyboardChange(boolean shown, int h) {
    if (listener == null) {
      return;
    }
    if (shown) {
      listener.onKeyboardShown(h);
    } else {
      listener.onKeyboardHidden(h);
    }
  }

  public interface KeyboardStateListener {

    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden(int keyboardHeight);
  }
}
