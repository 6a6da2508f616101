package peldaren

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.AppContextHolder
import app.ForegroundTracker
import app.common.LazyFactory
import app.countdown.PendingSlcTaskRepo
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app.slc.SlcUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import app.slc.order.HovOrderSlcData
import coroutine.AppDispatchers
import display.DensityUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext

/**
 * One floating view serves every activity. It is moved into whichever allowed activity's content
 * root is shown, and is rebuilt only if it was never created.
 */
object PendingTaskObserver {

  private const val LOG_TAG: String = "RCTaskObserver"

  private val reactService: IReactService? by LazyFactory {
    ServiceLoader.getService(IReactService::class.java)
  }

  /**
   * Held weakly so a finished activity's root is not kept alive by this object.
   */
  private var container: WeakReference<FrameLayout?>? = null
  private var pendingView: PendingTaskView? = null

  /**
   * Written by the flow collector and read from activity callbacks on the main thread.
   */
  @Volatile
  private var currentTask: HovOrderSlcData? = null

  fun attach(activity: Activity) {
    LoggerFacade.debug(LOG_TAG) { "attach() >>> $activity" }
    if (!isInCorrectPage(activity)) return

    // Re-shows the view only while a pending task exists; otherwise nothing is attached.
    currentTask?.let {
      attachViewToRoot(activity)
      pendingView?.setSlcTaskInfo(it)
    }

  }

  fun show(activity: Activity, task: HovOrderSlcData) {
    LoggerFacade.debug(LOG_TAG) { "show() >>> act: $activity, $task" }
    if (!isInCorrectPage(activity)) return

    attachViewToRoot(activity)
    pendingView?.setSlcTaskInfo(task)
  }

  fun attachViewToRoot(activity: Activity) {
    val container = getActivityRoot(activity)

    if (container == null) {
      this.container = null
      LoggerFacade.warn(LOG_TAG) { "attachViewToRoot() >>> container is null" }
      return
    }

    this.container = WeakReference(container)

    // Built with the application context so the same view can move between activities without
    // holding one of them.
    val view = pendingView ?: PendingTaskView(AppContextHolder.accessor.appContext).apply {
      layoutParams = createLayoutParams()
    }
    pendingView = view

    // addView fails on a view that already has a parent, so it is taken out of the previous root
    // first.
    if (view.parent === container) return
    (view.parent as? ViewGroup)?.let {
      it.removeView(view)
    }
    container.addView(view)
  }

  fun detach(activity: Activity) {
    val root = getActivityRoot(activity)
    val view = pendingView

    if (view != null && root != null
      && ViewCompat.isAttachedToWindow(view)
      && view.parent === root) {
      root.removeView(view)
    }

    // Forget the container only if it belongs to this activity, so detaching a background activity
    // keeps the current root.
    if (container?.get() === root) {
      container?.clear()
      container = null
    }
  }

  fun dismiss() {
    LoggerFacade.debug(LOG_TAG) { "dismiss()" }
    val root = container?.get()
    val view = pendingView

    // The view and its task are kept, so a later show or attach can reuse them.
    if (view != null
      && ViewCompat.isAttachedToWindow(view)
      && view.parent === root) {
      root?.removeView(view)
    }
  }

  fun getActivityRoot(act: Activity): FrameLayout? {
    try {
      return act.window.decorView.findViewById<View>(android.R.id.content) as? FrameLayout
    } catch (e: Throwable) {
      LoggerFacade.error(LOG_TAG) { "getActivityRoot() >>> FAILED, $e" }
    }
    return null
  }

  fun createLayoutParams(): FrameLayout.LayoutParams {
    val parentHeight = DensityUtils.getScreenHeight(AppContextHolder.accessor.appContext)
    // Lifts the view a tenth of the screen height, e.g. 2400 px gives a 240 px bottom margin.
    val bottomMargin: Int = parentHeight / 10
    return FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT,
      FrameLayout.LayoutParams.WRAP_CONTENT
    ).apply {
      gravity = Gravity.END or Gravity.BOTTOM
      setMargins(0, 0, 0, bottomMargin)
    }
  }

  fun isInCorrectPage(act: Activity): Boolean {
    var result = act is MainActivity
    var moduleName = reactService?.getModuleName(act)
    result = result || moduleName == "@shopee-rn/main/ORDER_ONGOING"
      || moduleName == "@shopee-rn/main/ORDER_ONGOING_DETAIL"
    LoggerFacade.info(LOG_TAG) { "isInCorrectPage() >>> $result" }
    return result
  }

  suspend fun observeRCPendingTasks() {
    PendingSlcTaskRepo.tasksFlow.collect { list ->
      // first task of type 2 that is not expired
      currentTask = list.firstOrNull {
        if (it.triggerType == 2) {
          val expireAt = it.maxExpireTime
          !(expireAt != null && SlcUtils.isExpired(expireAt))
        } else{
          false
        }
      }
      LoggerFacade.info(LOG_TAG) { "observeRCPendingTasks() >>> updated : $currentTask" }

      // View changes run on the main thread. If the foreground activity is not an allowed page,
      // show does nothing.
      withContext(AppDispatchers.main.immediate) {
        currentTask?.let { task ->
          val act = ForegroundTracker.awaitActivity()
          show(act, task)
        } ?: dismiss()
      }

    }
  }

  fun onActivityDetached(activity: Activity) {
    detach(activity)
  }

}
