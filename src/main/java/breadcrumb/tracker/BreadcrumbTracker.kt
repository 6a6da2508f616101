/*
 * Keeps the latest 25 breadcrumbs of app state in a fixed ring buffer. Once initOnce registers it,
 * lifecycle callbacks from LifecycleRegistry2 and foreground changes from AppForegroundManager
 * become STATE breadcrumbs naming the activity and the callback. Each lifecycle breadcrumb carries
 * the previous lifecycle entry's name as metadata, so readers can follow the order of transitions.
 * Before initOnce, only direct addBreadcrumb or addStateBreadcrumb calls record anything.
 */
package breadcrumb.tracker

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import app.foreground.AppForegroundManager
import app.foreground.ForegroundListener
import lifecycle.ActivityCallbacks
import lifecycle.LifecycleRegistry2
import page.PageTracker
import app.timeformat.toBreadcrumbTime
import com.dalveren.luban.common.model.portal.PortalInfo
import com.bugsnag.android.BreadcrumbType
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

object BreadcrumbTracker : ActivityCallbacks, ForegroundListener {
  private const val MAX_CAPACITY = 25

  @Volatile
  private var initialized = false

  /**
   * Slots stay null until first written. Once all 25 are used, each new breadcrumb overwrites the
   * slot after the last one written.
   */
  private val breadcrumbs = arrayOfNulls<PortalInfo.Breadcrumb>(MAX_CAPACITY)
  private val cursor = AtomicInteger(0)

  /**
   * The name joins class name, hex identity hash, PageTracker page id and the intent's string form
   * with underscores, so two instances of one activity class can be told apart.
   */
  private fun describeActivity(activity: Activity): String {
    return activity.javaClass.simpleName +
      "_" + Integer.toHexString(activity.hashCode()) +
      "_" + PageTracker.current().pageIdOf(activity) + "_" + activity.intent.toString()

  }

  /**
   * Add breadcrumb
   *
   * @param breadInfo breadcrumb info model
   */
  @Synchronized
  fun addBreadcrumb(
    breadInfo: PortalInfo.Breadcrumb
  ) {
    val index = nextIndex()
    breadcrumbs[index] = breadInfo
  }

  // Ring buffer index: wraps around after MAX_CAPACITY entries.
  private fun nextIndex(): Int {
    while (true) {
      // The compare-and-set retries if another thread moved the cursor first. Example: a cursor of
      // 24 returns slot 24 and stores (24 + 1) % 25 = 0, so the next write goes to slot 0.
      val current = cursor.get() and Int.MAX_VALUE
      if (cursor.compareAndSet(current, (current + 1) % MAX_CAPACITY)) {
        return current
      }
    }
  }

  @Synchronized
  fun addStateBreadcrumb(name: String?) {
    val breadcrumb = PortalInfo.Breadcrumb()
    breadcrumb.setName(name)
    breadcrumb.setTimestamp(Date().toBreadcrumbTime())
    breadcrumb.setType(BreadcrumbType.STATE.toString())
    addBreadcrumb(breadcrumb)
  }

  @Synchronized
  fun addLifecycleBreadcrumb(activityName: String, lifecycleCallback: String, hasBundle: Boolean? = null) {
    val breadcrumb = PortalInfo.Breadcrumb()
    breadcrumb.setName("${activityName}_#$lifecycleCallback")
    breadcrumb.setTimestamp(Date().toBreadcrumbTime())
    breadcrumb.setType(BreadcrumbType.STATE.toString())

    val bundleTrace = PortalInfo.BreadcrumbMetadata()
    hasBundle?.let {
      bundleTrace.setHasBundle(it)
    }
    // lastActivityName is the name of the previous lifecycle breadcrumb. For the very first one it
    // is null, and no previous state is set.
    lastActivityName?.let {
      bundleTrace.setPreviousState(it)
    }
    breadcrumb.setMetadata(bundleTrace)

    lastActivityName = "${activityName}_#$lifecycleCallback"
    addBreadcrumb(breadcrumb)
  }

  @Synchronized
  fun getBreadcrumbs(): List<PortalInfo.Breadcrumb> {
    // Returns written slots in array order. After wrap-around, the newest entries sit before older
    // ones.
    return breadcrumbs.filterNotNull()
  }

  @Synchronized
  fun initOnce() {
    // Repeated calls return here, so the listeners are registered and the loaded breadcrumb is
    // added only once.
    if (initialized) return
    initialized = true
    LifecycleRegistry2.register(this)
    AppForegroundManager.registerListener(this)
    addStateBreadcrumb("Luban loaded")
  }

  private var lastActivityName: String? = null

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    super.onActivityCreated(activity, savedInstanceState)
    val hasBundle = savedInstanceState != null
    addLifecycleBreadcrumb(
      describeActivity(activity),
      "onCreate()",
      hasBundle
    )
  }

  override fun onActivityStarted(activity: Activity) {
    super.onActivityStarted(activity)
    addLifecycleBreadcrumb(describeActivity(activity), "onStart()")
  }

  override fun onActivityStopped(activity: Activity) {
    super.onActivityStopped(activity)
    addLifecycleBreadcrumb(describeActivity(activity), "onStop()")
  }

  override fun onActivityResumed(activity: Activity) {
    super.onActivityResumed(activity)
    addLifecycleBreadcrumb(describeActivity(activity), "onResume()")
  }

  override fun onActivityPaused(activity: Activity) {
    super.onActivityPaused(activity)
    addLifecycleBreadcrumb(describeActivity(activity), "onPause()")
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    super.onActivitySaveInstanceState(activity, outState)
    addLifecycleBreadcrumb(describeActivity(activity), "onSaveInstanceState()")
  }

  override fun onActivityDestroyed(activity: Activity) {
    super.onActivityDestroyed(activity)
    addLifecycleBreadcrumb(describeActivity(activity), "onDestroy()")
  }

  override fun onForeground(activityName: String) {
    if (TextUtils.isEmpty(activityName)) {
      return
    }
    addLifecycleBreadcrumb(activityName!!, "onForeground")
  }

  override fun onBackground(activityName: String) {
    if (TextUtils.isEmpty(activityName)) return
    addLifecycleBreadcrumb(activityName!!, "onBackground")
  }
}
