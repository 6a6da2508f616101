/*
 * Decides when the app may show dialogs, and tells registered observers when it can. The
 * conditions are that LoginRepository reports a login, ForegroundTracker reports foreground, and
 * the current resumed activity is neither SplashActivity nor LoginActivity. On first access, the
 * object subscribes to login and foreground events and registers activity lifecycle callbacks.
 * Those callbacks track the resumed activity and whether a SplashActivity exists. Coming to the
 * foreground, a login-repository onStop, and resuming any other activity each run checkAndNotify.
 * checkAndNotify evaluates canShowDialog and, when it is true, calls every observer's
 * onDialogAllowed.
 */
package app.support2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import app.AppContextHolder
import app.ForegroundTracker
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.splash.SplashActivity
import number.format.DebugLogger
import app.device5.ThreadUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

object ShowDialogChecker: LifecycleListener, ForegroundTracker.ForegroundListener {
    interface DialogObserver {
        fun onDialogAllowed(): Unit
    }

    /**
     * These callbacks write the object's currentActivity and splashActive fields, so both reflect
     * the order of activity lifecycle events.
     */
    class LifecycleCallbacks: Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is SplashActivity) {
                // splashActive stays true from the creation to the destruction of a
                // SplashActivity, and onStop ignores events during that window.
                splashActive = true
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            // A weak reference keeps a finished activity from being held; once collected, it reads
            // as no activity.
            currentActivity = WeakReference(activity)
            if (isNonLoginActivity()) {
                onPopAllowed()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            val currentActivityRef = currentActivity
            // The field is cleared only if the paused activity is still the current one, so a
            // reference set by a newer resume is kept.
            if (currentActivityRef?.get() == activity) {
                currentActivity = null
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is SplashActivity) {
                splashActive = false
            }
        }
    }

    /**
     * A concurrent queue lets observers be added or removed while notifyObservers is iterating.
     */
    private val observers = ConcurrentLinkedQueue<DialogObserver>()

    private var currentActivity: WeakReference<Activity>? = null
    private var splashActive = false

    /**
     * If the context is not an Application, no callbacks are registered, currentActivity stays
     * null, and canShowDialog is never true.
     */
    init {
        LoginRepository.addObserver(this, true)
        ForegroundTracker.addStickyListener(this, true)

        (AppContextHolder.accessor.getContext() as? Application)
            ?.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    fun addObserver(observer: DialogObserver) {
        // Skipping duplicates means each observer is called at most once per notification.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun removeObserver(observer: DialogObserver) {
        observers.remove(observer)
    }

    @MainThread
    override fun onForeground() {
        LoggerFacade.info("ShowDialogConditionChecker") { "on foreground." }
        checkAndNotify()
    }

    @MainThread
    override fun onBackground() {
        LoggerFacade.info("ShowDialogConditionChecker") { "on background." }
    }

    override fun onStop() {
        // An onStop that arrives while a SplashActivity exists returns without checking or
        // notifying.
        if (splashActive) {
            LoggerFacade.warn("ShowDialogConditionChecker") { "ignore this on login event because SplashActivity has not finished." }
            return
        }

        LoggerFacade.info("ShowDialogConditionChecker") { "on login." }
        ThreadUtils.runOnMainThread { // checkAndNotify must run on the main thread.
            checkAndNotify()
        }
    }

    override fun onStart() {
        LoggerFacade.info("ShowDialogConditionChecker") { "on logout." }
    }

    fun canShowDialog(): Boolean {
        val isLogin = LoginRepository.isLoggedIn()
        val fg = ForegroundTracker.isForeground()
        val isPopAllowed = isNonLoginActivity() // SplashPage, LoginPage 的时候，禁止 pop
        // For example, logged in and in the foreground with LoginActivity resumed gives false; the
        // same state with any other activity resumed gives true.
        val result = isLogin && fg && isPopAllowed

        DebugLogger.debug("ShowDialogConditionChecker") {
            "check conditions for showing dialog. " +
            "result = $result, " +
            "isLogin=$isLogin, " +
            "isForeground=$fg, " +
            "isPopAllowed=$isPopAllowed, " +
            "currentActivity = ${currentActivity?.get()?.javaClass?.name}"
        }
        return result
    }

    fun isNonLoginActivity(): Boolean {
        // No resumed activity, such as after a pause or when the reference was collected, counts
        // as not allowed.
        val activity = currentActivity?.get() ?: return false
        val ignoreClassSet = setOf(SplashActivity::class.java.name, LoginActivity::class.java.name)
        // Matching is by exact class name, so a subclass of SplashActivity or LoginActivity counts
        // as allowed.
        return !ignoreClassSet.contains(activity.javaClass.name)
    }

    @MainThread
    fun notifyObservers() {
        // Every observer is called on each allowed check, and none is removed after it is
        // notified.
        observers.forEach {
            it.onDialogAllowed()
        }
    }

    @MainThread
    fun checkAndNotify() {
        if (canShowDialog()) {
            notifyObservers()
        }
    }

    @MainThread
    fun onPopAllowed() {
        DebugLogger.debug("ShowDialogConditionChecker") { "on pop allowed." }
        checkAndNotify()
    }
}
