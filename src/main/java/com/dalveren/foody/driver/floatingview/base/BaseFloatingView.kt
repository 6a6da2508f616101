/*
 * Shared base for overlay cards shown in a FrameLayout. A subclass builds currentView, attachTo
 * adds it to the container and wraps the stored listener in a gesture detector, and remove
 * detaches the view and drops it. setCallback must come before attachTo, since the detector keeps
 * the listener it was built with.
 */
package com.dalveren.foody.driver.floatingview.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.AppContextHolder
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import density.DensityUtils
import gesture.FloatingViewGestureListener
import app.media.overlay.PreviewOverlay
import app.media.overlay.PreviewOverlay.OverlayListener
import app.imageview.ScreenHelper
import java.lang.ref.WeakReference

abstract class BaseFloatingView<T> : PreviewOverlay<T> {

    var currentView: View? = null
    /**
     * Held weakly, so if the container has been collected, detaching skips removeView.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    protected var listener: OverlayListener? = null

    protected var gestureDetector: GestureDetector? = null

    override fun getView(): View? = currentView

    /**
     * E.g. a 1080px screen at 3x density: 12dp is 36px, so the width is 1080 - 72 = 1008px,
     * centered, and the top margin clears the status bar plus 9dp.
     */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val context: Context = AppContextHolder.accessor.context
        val px12 = DensityUtils.dpToPx(context, 12)
        val screenWidth = ScreenHelper.getScreenWidth() - px12 * 2

        val layoutParams = FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL

        val statusBarHeight: Int = StatusBarHelper.getStatusBarHeight()
        val px9 = DensityUtils.dpToPx(context, 9)
        layoutParams.setMargins(
            layoutParams.leftMargin,
            statusBarHeight + px9,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )

        return layoutParams
    }

    override fun attachTo(container: FrameLayout) {
        // Drops any earlier container first, since adding a view that already has a parent throws.
        detachFromContainer()
        containerRef = WeakReference(container)
        container.addView(currentView)
        setupGestureDetector(listener)
    }

    fun detachFromContainer() {
        containerRef?.get()?.removeView(currentView)
        containerRef?.clear()
        containerRef = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setCallback(listener: OverlayListener?) {
        this.listener = listener
        // Returns true so every touch is consumed; before attachTo builds the detector, touches do
        // nothing.
        currentView?.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            true
        }
    }

    override fun remove() {
        detachFromContainer()
        currentView = null
    }

    fun setupGestureDetector(listener: OverlayListener?) {
        gestureDetector = GestureDetector(currentView?.context, FloatingViewGestureListener(listener))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        onResumed()
    }

    abstract fun onResumed()
}
