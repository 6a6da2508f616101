/*
 * Sets up crash-report metadata at app start, but only after a release-build integrity gate.
 * Outside debug builds, the gate checks two things: the MD5 of the app's SHA-1 signature must be
 * in FeatureFlags.allowedHashes, and a map key must hash to a fixed value. If either check fails,
 * reporting is disabled, an event is sent and setup stops. Otherwise the task registers activity
 * callbacks that keep a rolling "activity_info" key and a foreground listener that keeps
 * "app_is_foreground" current. It also writes user, device and build keys now and again on every
 * login-observer onStop. Shared state lives in the companion: the singleton used by that observer,
 * a one-time handler flag and the recent-activity list.
 */
package app.init4

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.AppContextHolder
import app.CrashDispatcher
import app.ForegroundTracker
import app.ProcessUtils2
import app.obtemex.MapNavigator
import flags.FeatureFlags
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.react.service.IReactService
import coroutine.AppDispatchers
import crash.CrashReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import report.EventReporter
import inittask.BaseInitTask
import app.device5.DeviceIdUtils
import app.device5.VirtualAppDetector
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs as an init task; the name passed to BaseInitTask is the same string used as the log TAG.
 */
class AppInitTask : BaseInitTask("CrashlyticsInitTask") {
    override fun run() {
        val context = AppContextHolder.accessor
        // A missing signature becomes an empty string, which is then hashed and checked against
        // allowedHashes like any other value.
        val appSign = DeviceIdUtils.getSignatureSha1(context.context) ?: ""
        // Debug builds skip both checks. In release either failure is enough to refuse, and
        // isValidSignature is only evaluated when the hash is allowed, because || short-circuits.
        if (
            !context.isDebug &&
            (!FeatureFlags.allowedHashes.contains(DeviceIdUtils.md5OfString(appSign)) || !isValidSignature)
        ) {
            // Reporting is disabled first and queued reports are then pushed. The early return
            // below means no callbacks, listeners or keys from this task are registered on this
            // path.
            CrashReporter.getInstance().setEnabled(false)
            CrashReporter.getInstance().sendUnsentReports()
            EventReporter.sendReport(ERROR_CODE_ILLEGAL_SIGN)
            LoggerFacade.info(TAG) {
                "Refuse to init Crashlytics, illegal package sign $appSign detect!"
            }
            return
        }
        (context.context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(ACTIVITY_CALLBACKS)
        // Seeds the current state, because the listener added next only writes the key when the
        // state changes.
        CrashReporter.getInstance().setKey("app_is_foreground", ForegroundTracker.isForeground())
        ForegroundTracker.addListener(FOREGROUND_CALLBACKS)
        reportBasicInfo(appSign)
        // The observer re-runs reportBasicInfo on each onStop through the companion instance, not
        // this one. reportBasicInfo reads only shared objects, so which instance runs it does not
        // change the keys written.
        LoginRepository.addObserver(object : LifecycleListener {
            override fun onStart() {
                // Do nothing
            }

            override fun onStop() {
                instance.reportBasicInfo(appSign)
            }
        }, true)
    }

    /**
     * Recomputed on every read: MD5 of the key from MapNavigator compared with
     * VALID_SIGNATURE_HASH.
     */
    private val isValidSignature: Boolean
        get() = DeviceIdUtils.md5OfString(MapNavigator.getGoogleMapsApiKey()) == VALID_SIGNATURE_HASH

    /**
     * Writes the user, device and build keys onto crash reports. The first call also registers a
     * thread-name handler with CrashDispatcher.
     */
    private fun reportBasicInfo(appSign: String) {
        // The user ID is written twice: as the report's user ID in string form, and as the raw
        // "user_id" key.
        CrashReporter.getInstance().setUserId(LoginRepository.dataStore.userId.toString())
        CrashReporter.getInstance().setKey("user_id", LoginRepository.dataStore.userId)
        CrashReporter.getInstance().setKey("client_id", LoginRepository.dataStore.clientId ?: "")
        val context = AppContextHolder.accessor
        context.let {
            // Unlike the safe cast in run, this cast throws ClassCastException if the context is
            // not an Application.
            CrashReporter.getInstance().setKey("device_id", DeviceIdUtils.getDeviceIdWithCache(context.context as Application) ?: "")
            CrashReporter.getInstance().setKey("build_type", if (context.isDebug) "Debug" else "Release")
            CrashReporter.getInstance().setKey("env", GlobalConfig.getURLEnv())
            CrashReporter.getInstance().setKey("build_no", "1352")
            CrashReporter.getInstance().setKey("process_name", ProcessUtils2.getCurrentProcessName(context.context) ?: "")
            // compareAndSet lets only the first caller in the process register the handler, even
            // though this method runs at start and on every onStop, possibly from different
            // threads.
            if (CRASH_HANDLER_ADDED.compareAndSet(false, true)) {
                // The handler ignores the throwable and only records the name of the thread it is
                // given.
                CrashDispatcher.addHandler { thread, throwable ->
                    logThreadName(thread, throwable)
                }
            }
        }
        LoggerFacade.info(TAG) { "setCrashKeyInfo() >>> appSign:" + appSign }
        CrashReporter.getInstance().setKey("signature_sha1", appSign)
        // Virtual-app detection runs on the IO dispatcher, so this method returns before
        // "is_on_virtualapp" is set; the key appears once the coroutine finishes.
        GlobalScope.launch(AppDispatchers.io) {
            CrashReporter.getInstance().setKey("is_on_virtualapp", VirtualAppDetector.isVirtualApp(context.context))
        }
    }

    /**
     * One entry of the recent-activity list: activityName holds the key built by activityKey, and
     * isExist flips to false when that activity is destroyed. Both fields take part in equals and
     * hashCode, so an entry's equality and hash change once it is marked destroyed.
     */
    class ActivityInfo(val activityName: String, var isExist: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActivityInfo) return false

            if (activityName != other.activityName) return false
            if (isExist != other.isExist) return false

            return true
        }

        override fun hashCode(): Int {
            var result = activityName.hashCode()
            result = 31 * result + (if (isExist) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActivityInfo(activityName=$activityName, isExist=$isExist)"
        }

    }

    companion object {
        private const val TAG = "CrashlyticsInitTask"

        /**
         * Sent through EventReporter when the integrity gate refuses setup.
         */
        private const val ERROR_CODE_ILLEGAL_SIGN = 80500001

        /**
         * Process-wide flag consumed by reportBasicInfo so the crash handler is added at most
         * once.
         */
        private val CRASH_HANDLER_ADDED = AtomicBoolean(false)

        // Expected hash of the map key, used to detect repackaged builds
        private const val VALID_SIGNATURE_HASH = "10007dc1698230cb125fae3656a3031e"

        /**
         * Used by the login observer in run to repeat reportBasicInfo.
         */
        @JvmStatic
        val instance: AppInitTask = AppInitTask()

        @JvmStatic
        val FOREGROUND_CALLBACKS: ForegroundTracker.ForegroundListener = object : ForegroundTracker.ForegroundListener {
            override fun onBackground() {
                CrashReporter.getInstance().setKey("app_is_foreground", false)
            }

            override fun onForeground() {
                CrashReporter.getInstance().setKey("app_is_foreground", true)
            }
        }

        @JvmStatic
        fun logThreadName(thread: Thread, throwable: Throwable) {
            CrashReporter.getInstance().setKey("thread_name", thread.name)
        }

        /**
         * Keeps the last three distinct resumed activities, newest first, and republishes them as
         * "activity_info" after each change. The list is held only in this object, so it resets
         * with the process.
         */
        val ACTIVITY_CALLBACKS: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            private val activityInfos: LinkedList<ActivityInfo> = LinkedList<ActivityInfo>();

            // Builds a key of the form "activity=<class>@<hashCode>", plus "&module_name=<name>"
            // when the react service returns a non-empty module name. For example, a MainActivity
            // with hash 42 and module "Home" gives "activity=...MainActivity@42&module_name=Home".
            // The hash code keeps two live instances of one class apart.
            fun activityKey(activity: Activity): String {
                var reactService =  ServiceLoader.getService(IReactService::class.java)
                val moduleName = reactService?.getModuleName(activity)
                // 1 when the service is absent or the module name is null or empty; only then is
                // the module part left out.
                val noModuleName = if (moduleName != null && moduleName.isNotEmpty()) 0 else 1
                return if (noModuleName != 0) {
                    "activity=${activity.javaClass.name}@${activity.hashCode()}"
                } else {
                    "activity=${activity.javaClass.name}@${activity.hashCode()}&module_name=$moduleName"
                }
            }

            fun updateActivityInfo() {
                // An empty list clears the key to an empty string rather than leaving the previous
                // value.
                if (activityInfos.size == 0) {
                    CrashReporter.getInstance().setKey("activity_info", "")
                    return
                }

                val activityInfo = StringBuilder()

                // Entries are written newest first, and destroyed ones keep their place with a
                // suffix. For example, [B alive, A destroyed] gives "B;A(Destroyed);".
                for (activity in activityInfos) {
                    if (activity.isExist) {
                        activityInfo.append("${activity.activityName};")
                    } else {
                        activityInfo.append("${activity.activityName}(Destroyed);")
                    }
                }
                val activityInfoStr = activityInfo.toString()
                LoggerFacade.debug(TAG) { "activityInfo $activityInfoStr" }
                CrashReporter.getInstance().setKey("activity_info", activityInfoStr)
            }

            override fun onActivityDestroyed(activity: Activity) {
                val activityKey = activityKey(activity)
                // Destroyed entries stay in the list so the report still shows them until they
                // fall off the end. An activity already pushed out of the three slots matches
                // nothing, so the key is not updated.
                activityInfos.filter { it.activityName == activityKey }.forEach {
                    it.isExist = false
                    LoggerFacade.debug(TAG) { "mark $it Destroyed" }
                    updateActivityInfo()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val activityKey = activityKey(activity)
                LoggerFacade.debug(TAG) { "add $activityKey" }

                // Only the head is compared, so a repeated resume of the top activity is ignored,
                // but A, B, A still yields three entries [A, B, A].
                val first = activityInfos.getOrNull(0)

                if (first != null && first.activityName == activityKey) {
                    LoggerFacade.debug(TAG) { "skip repeat add $activityKey" }
                    return
                }

                activityInfos.addFirst(ActivityInfo(activityKey, true))

                // Caps the list at three: the fourth add drops the oldest entry from the tail.
                if (activityInfos.size > 3) {
                    activityInfos.removeLast()
                }

                updateActivityInfo()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        }
    }
}
