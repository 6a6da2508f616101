/*
 * Detects the fold posture of the foreground window and passes each layout change to registered
 * observers. addObserver stores the observer and registers one lifecycle-callback object, which
 * gives each created activity a window-info adapter, attaches one shared layout listener while
 * that activity is started and detaches it on stop. Each layout update becomes a posture, a fold
 * position and a map of extra fields, sent to every observer. getDevicePosture separately reads a
 * global system setting.
 */
package app.fold

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import androidx.core.util.Consumer
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import app.context4.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.device.fold.FoldPosture
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import lifecycle.ActivityCallbacks
import lifecycle.LifecycleRegistry2
import page.PageTracker

/**
 * 折叠屏姿态检测工具类
 */
internal object DevicePostureUtils {
    /**
     * A copy-on-write set iterates over a snapshot, so observers can be added during a
     * notification without a concurrent-modification error.
     */
    private val observers = CopyOnWriteArraySet<FoldPostureObserver>()

    /**
     * 添加折叠屏姿态观察者
     *
     * @param observer 观察者
     */
    fun addObserver(observer: FoldPostureObserver) {
        // Because this is a set, adding the same observer twice keeps one entry.
        runCatching { observers.add(observer) }
        // The same lazily created callbacks object is registered on every call.
        runCatching { LifecycleRegistry2.instance.register(callbacks) }
    }

    /**
     * 获取设备姿态
     *
     * @return 设备姿态
     */
    fun getDevicePosture(): Int {
        return try {
            // Without an application context the posture is 0, the same value as the setting's
            // default.
            if (AppContextHolder.getContext() == null) return 0
            Settings.Global.getInt(
                AppContextHolder.getContext()?.contentResolver,
                "device_posture",
                0
            )
        } catch (_: Throwable) {
            // Any Throwable also yields 0, so callers cannot tell a failure from a stored 0.
            0
        }
    }

    private val callbacks by lazy { LifecycleCallbacks() }

    private fun notifyObservers(
        foldPosture: FoldPosture,
        foldPositionFromEnd: Int,
        extraInfo: Map<String, Any?>?
    ) {
        // An exception from one observer ends the loop for this event, so later observers miss it,
        // and the exception is swallowed.
        runCatching {
            observers.forEach {
                it.onFoldPostureChanged(foldPosture, foldPositionFromEnd, extraInfo)
            }
        }
    }

    /**
     * Observers stay in the set, but no layout events arrive until addObserver registers the
     * callbacks again.
     */
    fun unregisterCallbacks() {
        LifecycleRegistry2.instance.unregister(callbacks)
    }

    private class LifecycleCallbacks : ActivityCallbacks {

        /**
         * Held weakly so the tracked activity is not kept alive, and read later for its decor view
         * and page ID.
         */
        private var currentActivity: WeakReference<Activity>? = null
        /**
         * One listener instance is shared by every activity's adapter, so removing it from one
         * adapter leaves the others attached.
         */
        private val layoutListener = LayoutInfoConsumer()

        // activity -> window adapter
        private val adapters = mutableMapOf<Int, WindowInfoTrackerCallbackAdapter>()

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            super.onActivityCreated(activity, savedInstanceState)
            // Only activities created after registration get an adapter. The null-safe calls below
            // skip the others, so those activities never report layout changes.
            adapters[activity.hashCode()] =
                WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(activity))
        }

        override fun onActivityPaused(activity: Activity) {
            super.onActivityPaused(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            adapters.remove(activity.hashCode())
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            super.onActivitySaveInstanceState(activity, bundle)
        }

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            // The most recently started activity becomes the one whose view and page are reported.
            currentActivity = WeakReference(activity)
            // The executor runs each callback inline, on whichever thread the adapter delivers it.
            adapters[activity.hashCode()]?.addWindowLayoutInfoListener(
                activity,
                { runnable -> runnable.run() },
                layoutListener
            )
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            adapters[activity.hashCode()]?.removeWindowLayoutInfoListener(layoutListener)
            // Cleared only when the stopped activity is still the tracked one.
            if (currentActivity?.get() === activity) {
                currentActivity = null
            }
        }

        inner class LayoutInfoConsumer : Consumer<WindowLayoutInfo> {
            override fun accept(newLayoutInfo: WindowLayoutInfo) {
                runCatching {
                    // Only the first folding feature is used; any further ones are ignored.
                    val foldingFeature = newLayoutInfo.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
                    if (foldingFeature == null) {
                        // 如果不是折叠屏，直接通知观察者
                        notifyObservers(FoldPosture.UNKNOWN, -1, null)
                    } else {
                        // 折叠屏姿态
                        val posture: FoldPosture = FoldGeometry.getFoldPosture(foldingFeature)
                        // 折叠位置（从末端计算）
                        val decorView = currentActivity?.get()?.window?.decorView
                        // With a decor view the fold size is measured relative to that view,
                        // otherwise from the feature alone.
                        val foldPositionFromEnd: Int = if (decorView != null) {
                            FoldGeometry.getFoldSizeInView(decorView, foldingFeature)
                        } else {
                            FoldGeometry.getFoldSize(foldingFeature)
                        }
                        // Made mutable so that type and pageId can be added below.
                        val extraInfo = mapOf<String, Any?>(
                            "orientation" to foldingFeature.orientation,
                            "state" to foldingFeature.state,
                            "occlusionType" to foldingFeature.occlusionType,
                            "isSeparating" to foldingFeature.isSeparating,
                            "bounds" to foldingFeature.bounds
                        ).toMutableMap()
                        // 解析 type
                        runCatching {
                            // Takes the fifth comma-separated field of the feature's string form
                            // and keeps the text after its first "=". If either split yields too
                            // few parts, the exception leaves "type" unset.
                            foldingFeature.toString().split(",")[4].trim().split("=")[1].trim()
                        }.onSuccess {
                            extraInfo["type"] = it
                        }

                        // The fallback applies when the activity is gone or pageIdOf returns null,
                        // and then uses the current page's own pageId.
                        extraInfo["pageId"] =
                            currentActivity?.get()?.let {
                                PageTracker.instance.current()
                                    .pageIdOf(it)
                            }
                                ?: PageTracker.instance.current().pageId

                        // 是折叠屏，通知观察者
                        notifyObservers(posture, foldPositionFromEnd, extraInfo)
                    }
                }.onFailure {
                    // Failures while building the event are only logged, and no observer is
                    // notified for that update.
                    LLog.d("DevicePostureUtils", "err: ${it.message}")
                }
            }
        }
    }
}
