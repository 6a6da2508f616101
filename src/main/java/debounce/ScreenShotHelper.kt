/*
 * Detects when the user takes a screenshot and forwards each detection as an
 * "appDidScreenshotEvent" event through the IReactService looked up from ServiceLoader. On API 34
 * and above it registers an activity screen capture callback while each activity is started and
 * drops it when stopped. Below API 34 it watches the internal and external image media stores,
 * reads the newest image row on each change, and accepts it if it is recent and its path contains
 * a screenshot keyword. start must run first, because it stores the ContentResolver that every
 * media query uses.
 */
package debounce

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import androidx.annotation.MainThread
import applog.AppLogger
import app.servicelocator.ServiceLoader
import app.AppContextHolder
import com.dalveren.android.react.service.IReactService
import permission.ExtraPermissions
import permissioncheck.PermissionUtils
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object ScreenShotHelper {
  private var resolver: ContentResolver? = null
  private var initialized = false
  /**
   * Matched as plain substrings of the lowercased file path, so any path containing one of these,
   * such as "snap", counts.
   */
  private val SCREENSHOT_KEYWORDS = arrayOf(
      "screenshot", "screen_shot", "screen-shot", "screen shot",
      "screencapture", "screen_capture", "screen-capture", "screen capture",
      "screencap", "screen_cap", "screen-cap", "screen cap", "snap", "截屏"
  )
  /**
   * Columns read from the newest image row: file path, capture time and insertion time.
   */
  private val MEDIA_COLUMNS = arrayOf(
      MediaStore.Images.ImageColumns.DATA,
      MediaStore.Images.ImageColumns.DATE_TAKEN,
      MediaStore.Images.ImageColumns.DATE_ADDED,
  )
  /**
   * Both observers pass a null handler to ContentObserver, and each remembers its own URI so a
   * change is queried against the store that reported it.
   */
  private val internalObserver =
      ContentChangeObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null)
  private val externalObserver =
      ContentChangeObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
  /**
   * Set once registration has begun, so later calls to registerObservers do nothing.
   */
  private val registered = AtomicBoolean(false)
  /**
   * Paths already reported, oldest first, capped at 20 by addRecentPath.
   */
  private val recentPaths = LinkedList<String>()
  /**
   * Images with a capture time before this are ignored; it is reset when the media observers are
   * registered.
   */
  private var startTime: Long = System.currentTimeMillis()
  /**
   * Created only on API 34 and above; the same instance is registered and unregistered for every
   * activity.
   */
  private val screenCaptureCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    Activity.ScreenCaptureCallback {
      AppLogger.info(TAG) { "on screen capture callback." }
      emitScreenshotEvent()
    }
  else
    null
  private val lifecycleCallbacks = LifecycleCallbacks()

  private class ContentChangeObserver(
      private val uri: Uri,
      handler: Handler?,
  ) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
      super.onChange(selfChange)
      handleMediaContentChange(uri)
    }
  }

  /**
   * Ties the capture callback to the started-to-stopped span of each activity; the other lifecycle
   * hooks do nothing.
   */
  private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        return
      }
      AppLogger.debug(TAG) { "register screen capture callback activity=$activity." }
      try {
        val callback = screenCaptureCallback
        if (callback != null) {
          // Failures are caught and logged so a refused registration cannot break the activity
          // start.
          activity.registerScreenCaptureCallback(activity.mainExecutor, callback)
        }
      } catch (e: Throwable) {
        AppLogger.warn(TAG) { "register screen capture callback failed: $e" }
      }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        return
      }
      AppLogger.debug(TAG) { "unregister screen capture callback activity=$activity." }
      try {
        val callback = screenCaptureCallback
        if (callback != null) {
          activity.unregisterScreenCaptureCallback(callback)
        }
      } catch (e: Throwable) {
        AppLogger.warn(TAG) { "unregister screen capture callback failed. $e" }
      }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
  }

  /**
   * Emits an event only for a non-empty path that is not already listed, so repeated change
   * notifications for one image report once.
   */
  private fun addRecentPath(path: String?) {
    if (path.isNullOrEmpty()) {
      return
    }
    if (recentPaths.contains(path)) {
      AppLogger.debug(TAG) { "already exist, so skip" }
      return
    }
    val limit = 20
    // With 20 paths stored, adding a 21st first drops the oldest, keeping the list at 20.
    if (recentPaths.size >= limit) {
      recentPaths.removeFirst()
    }
    recentPaths.add(path)
    emitScreenshotEvent()
  }

  /**
   * For example "/Pictures/Screenshots/a.png" lowercases to contain "screenshot" and returns true;
   * paths shorter than two characters are rejected outright.
   */
  private fun isScreenshotPath(path: String?): Boolean {
    if (path == null || path.length < 2) {
      return false
    }
    val pathLower = path.lowercase(Locale.getDefault())
    for (keyword in SCREENSHOT_KEYWORDS) {
      if (pathLower.contains(keyword)) {
        return true
      }
    }
    return false
  }

  /**
   * Queries only the newest image by DATE_ADDED, then filters it by time window and path; any
   * exception is logged and swallowed.
   */
  private fun handleMediaContentChange(uri: Uri) {
    var cursor: Cursor? = null
    try {
      // API 26 and above accept sort, offset and limit as query arguments in a Bundle.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val builder = Bundle().apply {
          putInt(
              ContentResolver.QUERY_ARG_SORT_DIRECTION,
              ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
          )
          putStringArray(
              ContentResolver.QUERY_ARG_SORT_COLUMNS,
              arrayOf(MediaStore.Images.ImageColumns.DATE_ADDED)
          )
          putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
          putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
        }
        cursor = resolver?.query(uri, MEDIA_COLUMNS, builder, null)
      } else {
        // Older versions get the limit by appending it to the sort order string.
        cursor = resolver?.query(
            uri, MEDIA_COLUMNS, null, null,
            "${MediaStore.Images.ImageColumns.DATE_ADDED} desc limit 1"
        )
      }
      if (cursor == null) {
        return
      }
      if (!cursor.moveToFirst()) {
        return
      }
      val dataIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
      val dateTakenIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
      val dateAddedIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
      var data: String = cursor.getString(dataIdx)
      var dateTaken = cursor.getLong(dateTakenIdx)
      var dateAdded = cursor.getLong(dateAddedIdx)
      AppLogger.debug(TAG) { "$data dateTaken $dateTaken dateAdded $dateAdded" }
      // An empty path ends here. Otherwise, with startTime 1000 and dateTaken 5000, a change seen
      // at 12000 is accepted (7000 ms elapsed), but one seen at 16000 is dropped (11000 ms).
      if (data.isEmpty()) {
        return
      }
      // Only images taken after observing started and within the last 10 seconds count
      if (dateTaken >= startTime &&
          System.currentTimeMillis() - dateTaken <= 10000) {
        if (isScreenshotPath(data)) {
          AppLogger.debug(TAG) { "handleMediaContentChange is screenshot" }
          addRecentPath(data)
        }
      } else {
        AppLogger.debug(TAG) { "$data is expired time, drop" }
      }
    } catch (e: Exception) {
      AppLogger.error(TAG) { "handleMediaContentChange ${e.message}" }
    } finally {
      // The cursor is closed on every path, including the early returns, and a failure while
      // closing is only logged.
      if (cursor != null && !cursor.isClosed) {
        try {
          cursor.close()
        } catch (th: Exception) {
          AppLogger.debug(TAG) { "${th.message}" }
        }
      }
    }
  }

  /**
   * The permission check comes before the initialized flag, so a call without image permission
   * leaves nothing set and a later call can still start.
   */
  @MainThread
  fun start(context: Context) {
    val app = context.applicationContext
    if (!PermissionUtils.checkPermission(app, *ExtraPermissions.IMAGE_PERMISSIONS_GROUP)) {
      AppLogger.info(TAG) { "there is no image permission" }
      return
    }
    if (initialized) {
      return
    }
    initialized = true
    // The resolver must be stored before the observers are registered, since their change handling
    // queries through it.
    resolver = app.contentResolver
    registerObservers()
  }

  private fun emitScreenshotEvent() {
    AppLogger.debug(TAG) { "sendToRn APP_DID_SCREEN_SHOT_EVENT" }
    // Nothing is sent when no IReactService is available; the payload is an empty string.
    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN("appDidScreenshotEvent", "")
  }

  private fun registerObservers() {
    if (registered.get()) {
      return
    }
    registered.set(true)

    // API 34+ uses the activity screen capture callback; below 34 the media store is observed
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      getApplication()?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    } else {
      // Restarting the clock here means images that already existed before observing began fail
      // the time check.
      startTime = System.currentTimeMillis()
      resolver?.registerContentObserver(
          MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver
      )
      resolver?.registerContentObserver(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver
      )
    }
  }

  /**
   * Returns null when the held context is not an Application, in which case no lifecycle callbacks
   * are registered.
   */
  private fun getApplication(): Application? {
    val context = AppContextHolder.getAppContext().applicationContext
    return context as? Application
  }

  private const val TAG = "ScreenShotHelper"
}
