/*
 * Times app startup by registering a singleton as activity lifecycle callbacks, with a timer taken
 * when the object is first initialized. It then takes timers for the first activity created,
 * started and resumed. After the first resume it unregisters itself. Data is kept in infoMap and
 * written as JSON into the global scope's memory under "startInfo". FrameCallback, once run on the
 * main looper, disables tracing if no activity was created by then.
 */
package com.dalveren.foody.driver.apm.startup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.toJson
import app.log.debug
import app.mediapicker.ScopeStoreManager
import timing2.MicroClock
import timing2.TimerFactory
import java.util.concurrent.TimeUnit

object AppStartTrace : Application.ActivityLifecycleCallbacks {

    private const val TAG = "ShopeeFoodAppStartTrace"
    /**
     * One minute in microseconds (60,000,000), compared with the elapsedMicrosSince result in
     * onActivityCreated.
     */
    private val TIMEOUT_MICROS = TimeUnit.MINUTES.toMicros(1)

    /**
     * Guards register and unregister so the callbacks are added at most once; unregister clears it
     * again.
     */
    private var registered = false

    val cache = TimerFactory()
    /**
     * Taken when the object is first initialized; its baseMillis is what saveStartTimestamp
     * stores.
     */
    val startEntry: MicroClock = cache.create()
    private var createdEntry: MicroClock? = null
    private var startedEntry: MicroClock? = null
    private var resumedEntry: MicroClock? = null
    /**
     * Set when the first creation falls outside the timeout; after that, started and resumed
     * timers are no longer taken.
     */
    private var startTimeRecorded = false
    /**
     * Set only by FrameCallback; it blocks all three recording callbacks.
     */
    private var disabled = false
    private var appContext: Context? = null
    /**
     * Holds keys from save and saveStartTimestamp; each write serializes the whole map again.
     */
    private val infoMap = mutableMapOf<String, Any>()

    /**
     * 注册 Activity 生命周期回调
     */
    @Synchronized
    fun register(context: Context) {
        if (registered)
            return

        // Using applicationContext lets any Context be passed; if it is not an Application,
        // registered stays false and a later call can retry.
        val appContext = context.applicationContext

        if (appContext is Application) {
            appContext.registerActivityLifecycleCallbacks(this)
            registered = true
            AppStartTrace.appContext = appContext
        }
    }

    /**
     * 注销方法
     */
    @Synchronized
    fun unregister() {
        if (!registered)
            return

        // Uses the context stored by register, not one passed in.
        if (appContext?.applicationContext is Application) {
            (appContext?.applicationContext as Application).unregisterActivityLifecycleCallbacks(
                this
            )
        }
        // Cleared even when the stored context is not an Application.
        registered = false
    }

    @Synchronized
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Only the first activity creation is recorded; later calls return here.
        if (disabled || createdEntry != null) {
            return
        }
        createdEntry = cache.create()

        createdEntry?.let { entry ->
            if (startEntry.elapsedMicrosSince(entry) > TIMEOUT_MICROS) {
                startTimeRecorded = true
                saveStartInfo()
            }
        }
    }

    @Synchronized
    override fun onActivityResumed(activity: Activity) {
        if (disabled || startTimeRecorded || resumedEntry != null) {
            return
        }

        resumedEntry = cache.create()

        // Unregistering after the first resume stops all further callbacks for later activities.
        if (registered) {
            unregister()
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        if (disabled || startedEntry != null || startTimeRecorded) {
            return
        }

        startedEntry = cache.create()
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    fun saveStartTimestamp() {
        debug(TAG) {
            "saveStartTimestamp ${startEntry.baseMillis}"
        }
        // The timestamp joins any keys already saved, and the whole map is rewritten under
        // "startInfo".
        infoMap["appLaunchTimestamp"] = startEntry.baseMillis
        ScopeStoreManager.getGlobalScope()
            .putInMemory("startInfo", infoMap.toJson())
    }

    fun save(key: String, obj: Any) {
        debug(TAG) { "save() >>> k: $key, v:$obj" }
        // A repeated key overwrites the earlier value.
        infoMap[key] = obj
        ScopeStoreManager.getGlobalScope()
            .putInMemory("startInfo", infoMap.toJson())
    }

    // Resets the launch timestamp and stores an empty start info object
    fun saveStartInfo() {
        debug(TAG) { "clearStartTimestamp" }
        // infoMap keeps its other keys, so a later save or saveStartTimestamp writes them out
        // again.
        infoMap["appLaunchTimestamp"] = 0
        ScopeStoreManager.getGlobalScope()
            .putInMemory("startInfo", JsonObject().toJson())
    }

    // Posted to the main looper; if no activity was created by then, tracing is disabled
    internal class FrameCallback(val trace: AppStartTrace) : Runnable {
        override fun run() {
            // Runs when the main looper reaches the posted runnable; if the first activity was
            // created earlier, tracing stays enabled.
            if (trace.createdEntry == null) {
                trace.disabled = true
                trace.saveStartInfo()
            }
        }
    }

}
