/*
 * Tracks one current floating view across activities and dismisses it automatically after five
 * seconds. showView builds a wrapper through FloatingViewFactory, attaches it, and records it both
 * as current and in a queue. On each activity start, ActivityLifecycleListener calls reattachView,
 * which shows the current info again in that activity. When the timer fires, or when
 * dismissCurrent or clearAll is called, every queued wrapper is removed and the timer is reset.
 */
package app.floatingview

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import app.AppContextHolder
import app.common.LazyFactory
import app.log.LoggerFacade
import com.dalveren.foody.driver.floatingview.FloatingViewWrapper
import floatingview.FloatingViewInfo
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * FloatingViewManager
 * Manages floating view's lifecycle
 */
object FloatingViewManager {

  private val durationHelper: FloatingViewDurationHelper by LazyFactory.create {
    FloatingViewDurationHelper {
      dismissCurrent()
    }
  }

  /**
   * Holds all attached wrappers.
   */
  private val wrapperQueue: LinkedList<FloatingViewWrapper<Any>> by LazyFactory.create {
    LinkedList()
  }

  /**
   * This is a weak reference. The strong reference stays in wrapperQueue until the queue is
   * cleared.
   */
  private var currentWrapper: WeakReference<FloatingViewWrapper<Any>>? = null

  @MainThread
  internal fun showView(activity: Activity, viewInfo: FloatingViewInfo<Any>) {
    LoggerFacade.debug(TAG) { "attachView" }
    val wrapper = FloatingViewFactory.createViewWrapper(activity, viewInfo)?.also {
      it.setListener(viewInfo.onClickListener)
      it.attachToActivity(activity)
    } ?: return
    addWrapper(wrapper)
  }

  @MainThread
  internal fun reattachView(activity: Activity) {
    if (!hasCurrentWrapper()) return
    LoggerFacade.debug(TAG) { "activity switch attachView" }
    // A new wrapper is built from the same info, and adding it restarts the countdown.
    currentWrapper?.get()?.info?.also { viewInfo ->
      showView(activity, viewInfo)
    }
  }

  fun removeWrapper(wrapper: FloatingViewWrapper<Any>) {
    LoggerFacade.info(TAG) { "clearWrapper" }
    wrapperQueue.remove(wrapper)
  }

  internal fun registerLifecycleCallbacks() {
    // Registration is skipped if the app context is not an Application.
    val application = AppContextHolder.appContext as? Application ?: return
    application.registerActivityLifecycleCallbacks(
      ActivityLifecycleListener()
    )
  }

  @MainThread
  private fun addWrapper(wrapper: FloatingViewWrapper<Any>) {
    val parentView = currentWrapper?.get()?.findParentView()
    // If the new wrapper has the same parent as the current one, all existing wrappers are cleared
    // first. When both parents are null, they count as equal.
    if (parentView == wrapper.findParentView()) {
      dismissCurrent()
    }
    currentWrapper = WeakReference(wrapper)
    wrapperQueue.add(wrapper)
    // Every add restarts the auto-dismiss countdown.
    durationHelper.start()
  }

  @MainThread
  fun dismissCurrent() {
    LoggerFacade.debug(TAG) { "removeView" }
    clearAll()
  }

  fun clearAll() {
    durationHelper.reset()
    // The reference is cleared so that hasCurrentWrapper turns false and reattachView stops
    // showing views.
    currentWrapper?.clear()
    currentWrapper = null
    // Each wrapper is removed from its view before the queue itself is emptied.
    wrapperQueue.forEach {
      it.remove()
    }
    wrapperQueue.clear()
  }

  fun hasCurrentWrapper(): Boolean {
    return currentWrapper?.get() != null
  }

  private const val TAG = "FloatingViewManager"
}
