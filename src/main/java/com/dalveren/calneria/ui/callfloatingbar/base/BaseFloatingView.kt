/*
 * Provides the shared plumbing for floating cards: it holds the card's view, adds it to a
 * FrameLayout container and turns touches on it into listener callbacks through a gesture
 * detector. A subclass builds its view and calls setView, then the listener is set, and attachTo
 * creates the detector from that listener. The container is held weakly, and the card is taken out
 * of it on re-attach or remove. Impressions are reported each time an observed lifecycle resumes.
 */
package com.dalveren.calneria.ui.callfloatingbar.base

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.AppContextHolder
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import display.DensityUtils
import app.floating.FloatingGestureListener
import app.floating.FloatingView
import java.lang.ref.WeakReference

abstract class BaseFloatingView<T> : FloatingView<T> {

    private var containerRef: WeakReference<FrameLayout>? = null

    private var gestureDetector: GestureDetector? = null

    private var listener: FloatingView.Listener? = null

    /** backing field for [getView] */
    private var view: View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun setListener(listener: FloatingView.Listener?) {
        this.listener = listener
        // Installed only if a view already exists. It consumes every event and does nothing until
        // attachTo has created the detector.
        view?.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            true
        }
    }

    override fun attachTo(container: FrameLayout) {
        // Removing the view from any previous container first keeps it from being added while it
        // still has a parent, which addView rejects.
        detachFromContainer()
        containerRef = WeakReference(container)
        container.addView(view)
        setupGestureDetector(listener)
    }

    protected fun createLayoutParams(): ViewGroup.LayoutParams {
        val context = AppContextHolder.accessor.context
        // Margins total twice 12dp. With 3 px per dp on a 1080px-wide screen that is 72px, leaving
        // a width of 1008px.
        val margins = DensityUtils.dpToPx(context, 12) * 2
        val width = DensityUtils.getScreenWidth(context) - margins
        val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        // Places the card 9dp below the status bar.
        params.topMargin = (
            StatusBarHelper.getStatusBarHeight() +
                DensityUtils.dpToPx(context, 9)
            )
        return params
    }

    private fun detachFromContainer() {
        containerRef?.get()?.removeView(view)
        containerRef?.clear()
        containerRef = null
    }

    override fun remove() {
        detachFromContainer()
        // After remove, getView returns null, so setView must supply a new view before the card is
        // attached again.
        view = null
    }

    /**
     * Runs only while this object is registered as a lifecycle observer, calling reportImpression
     * on every resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        reportImpression()
    }

    protected abstract fun reportImpression()

    override fun getView(): View? = view

    protected fun getRootView(): View? = view

    protected fun setView(view: View?) {
        this.view = view
    }

    private fun setupGestureDetector(listener: FloatingView.Listener?) {
        gestureDetector = GestureDetector(view?.context, FloatingGestureListener(listener))
    }
}
