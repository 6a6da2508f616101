/*
 * Detects the soft keyboard by watching layout passes of the activity's content view and comparing
 * its visible height with the root view's height. Each change in visible height is reported to the
 * listener as shown (with a height) or hidden, and the content view is resized to the new visible
 * height. The layout listener is added when the helper is built and removed when a lifecycle it
 * observes reaches ON_DESTROY.
 */
package com.dalveren.foody.driver.im.helper

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import keyboard.KeyboardHeightListener
import app.log.LoggerFacade

@Suppress("DEPRECATION")
class KeyboardHelper(
    private val activity: Activity,
    private val listener: KeyboardHeightListener?
) : LifecycleObserver {

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateKeyboardState()
    }
    /**
     * Height applied on the last change; layout passes that measure the same height return early,
     * so the listener fires only on changes, and the starting 0 lets the first nonzero measurement
     * through.
     */
    private var lastUsableHeight: Int = 0
    /**
     * Baseline set by the first layout pass; the reported keyboard height is this minus the
     * current height, so a keyboard already open on that first pass shrinks the baseline.
     */
    private var initialUsableHeight: Int = 0
    private var contentView: View? = activity.findViewById(android.R.id.content)
    /**
     * Captured once; its height is overwritten on every change.
     */
    private var contentLayoutParams = contentView?.layoutParams

    init {
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Uses the content view's visible frame height; with a translucent status bar it adds the
     * decor frame's top offset, e.g. frame 60..1200 with top 60 gives 1200 instead of 1140.
     */
    private fun computeUsableHeight(): Int {
        val r1 = Rect()
        val r2 = Rect()
        activity.window?.decorView?.getWindowVisibleDisplayFrame(r2)
        contentView?.getWindowVisibleDisplayFrame(r1)
        return if (StatusBarHelper.isStatusBarTranslucent()) {
            // Translucent status bar: add the top offset of the window frame
            (r1.bottom - r1.top + r2.top)
        } else {
            (r1.bottom - r1.top)
        }
    }

    private fun updateKeyboardState() {
        val usableHeightNow = computeUsableHeight()
        if (initialUsableHeight == 0) {
            initialUsableHeight = usableHeightNow
        }
        LoggerFacade.debug(TAG) { "usableHeightNow:$usableHeightNow" }
        if (usableHeightNow == lastUsableHeight) {
            return
        }
        contentView?.run {
            val usableHeightSansKeyboard = rootView.height
            LoggerFacade.debug(TAG) { "usableHeightSansKeyboard:$usableHeightSansKeyboard" }
            // The keyboard counts as shown once it covers more than a quarter of the root view
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                listener?.onKeyboardShown(initialUsableHeight - usableHeightNow)
            } else {
                listener?.onKeyboardHidden()
            }
            // The layout pass this triggers calls back in here and stops at the equality check,
            // because lastUsableHeight is updated just below.
            contentLayoutParams?.height = usableHeightNow
            contentView?.requestLayout()
            lastUsableHeight = usableHeightNow
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        private const val TAG = "KeyboardHelper"
    }
}
