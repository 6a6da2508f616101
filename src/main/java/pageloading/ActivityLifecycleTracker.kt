package pageloading

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.config5.PageMonitorConfig
import app.cyneza.PageLoadingInfo
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Activity lifecycle callback that orchestrates page loading detection for every activity.
 *
 * Lifecycle of detection:
 *   1. [onActivityCreated]  — Create a [PageLoadingInfo] entry in [resultsByActivity].
 *   2. [onActivityResumed]  — Resolve page name, check whitelist, start [PageLoadingDetector].
 *
 * Results are keyed by [Activity.hashCode] so multiple activities can be tracked concurrently.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * The page monitor config is read through LazyFactory rather than when the tracker is built.
     */
    private val component: PageMonitorConfig by LazyFactory { ConfigHolder.configManager.config.pageMonitorConfig }

    /** Monitoring requires API 26+. */
    private val apiAtLeast26: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    private var watcher: PageLoadingDetector? = null

    private val allowedPages: List<String> by LazyFactory {
        component.page_white_list
    }

    companion object {
        /**
         * The map lives in the companion object, so every tracker instance shares the same
         * results.
         */
        private val resultsByActivity = ConcurrentHashMap<Int, PageLoadingInfo>()

        /** Same map as [resultsByActivity]. */
        val results: ConcurrentHashMap<Int, PageLoadingInfo> get() = resultsByActivity
    }

    /** `true` when the API guard is satisfied and sampling decides this session should be tracked. */
    private val monitoringEnabled: Boolean by LazyFactory {
        // The API check comes first, so on devices below API 26 the sampler is never consulted.
        apiAtLeast26 && PerformanceTracker.shouldSample(component.sampleRate)
    }

    // --- Lifecycle callbacks ---

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // When monitoring is off, no entry is created, so the map stays empty for that session.
        if (!monitoringEnabled) return
        val key = activity.hashCode()
        resultsByActivity[key] = PageLoadingInfo().apply {
            // The hash key is also stored on the entry as activityHash.
            activityHash = key
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!monitoringEnabled) return
        val pageId = with(ActivityNameResolver) { activity.resolveName() }
        val key = activity.hashCode()
        // Pages missing from the white list lose their entry, so only white-listed pages stay in
        // the results map.
        if (!allowedPages.contains(pageId)) {
            resultsByActivity.remove(key)
            return
        }

        // The detected flag makes detection start at most once per activity instance, even when it
        // is resumed several times.
        resultsByActivity[key]?.let { info ->
            if (!info.detected) {
                info.detected = true
                info.pageId = pageId
                // The previous detector is reset before it is replaced, so at most one detector is
                // held at a time.
                watcher?.resetDetectRunnable()
                // The weak reference keeps the detector from holding the activity alive.
                watcher = PageLoadingDetector(WeakReference(activity), info).also {
                    it.startDetection()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}
}
