/*
 * Wraps a PreviewOverlay and its FloatingViewInfo so the overlay can be shown on an activity's
 * frame layout and torn down with that activity. attachToActivity holds the activity weakly and
 * finds the root through ConsentConfig. Unless the overlay is already on that root, it then shows
 * and binds the overlay, attaches it, and registers both the wrapper and the overlay as lifecycle
 * observers. On ON_DESTROY, clearWrapper removes those observers and drops the wrapper from
 * FloatingViewManager. Overlay clicks and dismissals reach the listener given to setListener.
 */
package com.dalveren.foody.driver.floatingview

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import floating.ConsentConfig
import app.floatingview.FloatingViewManager
import app.log.LoggerFacade
import app.media.overlay.PreviewOverlay
import floatingview.FloatingViewInfo
import java.lang.ref.WeakReference

class FloatingViewWrapper<T>(
    private val mView: PreviewOverlay<T>,
    val info: FloatingViewInfo<T>
) : LifecycleObserver {
    /**
     * Receives forwarded overlay events; it is set from outside and cleared by remove.
     */
    private var listener: PreviewOverlay.OverlayListener? = null

    /**
     * The reference is weak so that it does not keep the activity alive; if the activity has been
     * collected, clearWrapper skips unregistering.
     */
    private var activityRef: WeakReference<Activity>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clearWrapper() {
        unregisterLifecycle(activityRef?.get())
        // The cast to FloatingViewWrapper<Any> is unchecked, and it does not fail at runtime
        // because generics are erased.
        FloatingViewManager.removeWrapper(this as FloatingViewWrapper<Any>)
    }

    fun setListener(listener: PreviewOverlay.OverlayListener?) {
        this.listener = listener
    }

    fun setupView() {
        mView.show()
        mView.bind(info.data)

        // The callback reads listener at each event, so a listener set after setupView still gets
        // events, and events are dropped once remove has cleared it.
        this.mView.setCallback(object : PreviewOverlay.OverlayListener {
            override fun onClick() {
                LoggerFacade.debug(TAG) { "onClick remove:${mView.hashCode()}" }
                this@FloatingViewWrapper.listener?.onClick()
            }

            override fun onDismiss() {
                this@FloatingViewWrapper.listener?.onDismiss()
            }
        })
    }

    fun registerLifecycle(activity: Activity?) {
        (activity as? LifecycleOwner)?.let {
            it.lifecycle.addObserver(this)
            it.lifecycle.addObserver(mView)
        }
    }

    fun attachToActivity(activity: Activity) {
        activityRef = WeakReference(activity)
        // If there is no frame layout, the method returns without attaching, but activityRef has
        // already been updated.
        val root = ConsentConfig.getFrameLayout(activity) ?: return
        // Already attached to this root
        if (findParentView() == root) return
        // Runs on every attach to a new root, so show, bind and setCallback repeat when the
        // overlay moves to another activity.
        setupView()
        mView.attachTo(root)
        registerLifecycle(activity)
        LoggerFacade.debug(TAG) { "attach:${mView.hashCode()}" }
    }

    fun unregisterLifecycle(activity: Activity?) {
        (activity as? LifecycleOwner)?.let {
            it.lifecycle.removeObserver(this)
            it.lifecycle.removeObserver(mView)
        }
    }

    fun remove() {
        LoggerFacade.debug(TAG) { "remove:${mView.hashCode()}" }
        // Removes only the overlay and the listener; the lifecycle observers and the manager entry
        // stay until ON_DESTROY.
        mView.remove()
        listener = null
    }

    fun findParentView(): View? {
        // Returns null when the overlay has no view or its parent is not a View.
        return mView.view?.parent as? View
    }

    companion object {
        private const val TAG = "FloatingViewWrapper"
    }
}
