/*
 * Ties one floating view and its FloatingViewInfo to an activity. attach builds and binds the
 * view, adds it to the activity's decor frame layout and registers both the wrapper and the view
 * as lifecycle observers. Clicks and scroll-ups from the view go to whatever listener the wrapper
 * holds at that moment. detach removes the view; when the activity is destroyed, the wrapper
 * unregisters the observers and asks FloatingViewManager to drop it.
 */
package com.dalveren.calneria.ui.callfloatingbar.base

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.floating.FloatingView
import app.floating.FloatingViewInfo
import app.floating.FloatingViewManager
import app.log.LoggerFacade
import app.actionsheet.InAppCallUtils
import java.lang.ref.WeakReference

class FloatingViewWrapper<T>(
    private val mView: FloatingView<T>,
    val info: FloatingViewInfo<T>
) : LifecycleObserver {

    /** listen to user click or scroll events */
    private var listener: FloatingView.Listener? = null

    private var activityRef: WeakReference<Activity>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clearWrapper() {
        // If the weak activity reference was cleared, no observer is removed, but the manager is
        // still told to drop the wrapper.
        unregisterLifecycle(activityRef?.get())
        FloatingViewManager.clearWrapper(this as FloatingViewWrapper<Any>)
    }

    fun setupView() {
        mView.show()
        mView.bind(info.data)
        // The proxy reads the listener field at event time. A later setListener therefore takes
        // effect, and detach stops forwarding.
        mView.setListener(
            object : FloatingView.Listener {
                override fun onClick() {
                    LoggerFacade.debug("FloatingViewWrapper") {
                        "onClick remove:${mView.hashCode()}"
                    }
                    listener?.onClick()
                }

                override fun onScrollUp() {
                    listener?.onScrollUp()
                }
            }
        )
    }

    private fun registerLifecycle(activity: Activity) {
        // An activity that is not a LifecycleOwner gets no observers, so neither clearWrapper nor
        // the view's resume impressions fire for it.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
            activity.lifecycle.addObserver(mView)
        }
    }

    fun attach(activity: Activity) {
        activityRef = WeakReference(activity)
        val container = InAppCallUtils.instance.getDecorFrameLayout(activity) ?: return
        // When the view is already in this container, attach returns early, so the view is not
        // inflated and bound again.
        if (getAttachedParent() == container) return

        // Order matters: setupView creates the view and sets the listener before attachTo adds it
        // and builds the gesture detector.
        setupView()
        mView.attachTo(container)
        registerLifecycle(activity)
        LoggerFacade.debug("FloatingViewWrapper") {
            "attach:${this.mView.hashCode()}"
        }
    }

    private fun unregisterLifecycle(activity: Activity?) {
        if (activity is LifecycleOwner) {
            activity.lifecycle.removeObserver(this)
            activity.lifecycle.removeObserver(mView)
        }
    }

    fun detach() {
        LoggerFacade.debug("FloatingViewWrapper") {
            "remove:${mView.hashCode()}"
        }
        // The lifecycle observers stay registered; they are removed only on ON_DESTROY.
        mView.remove()
        listener = null
    }

    fun setListener(listener: FloatingView.Listener?) {
        this.listener = listener
    }

    fun getAttachedParent(): View? = mView.getView()?.parent as? View

    companion object
}
