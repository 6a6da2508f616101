/*
 * Fans out app-wide configuration, low-memory and trim-memory callbacks to a set of
 * AppComponentListener objects. The dispatcher registers itself with the application context when
 * a listener is added, and unregisters once the last listener is removed. Registration, removal
 * and dispatch all run under the object's monitor.
 */
package app.component

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.handler.ErrorReporter
import app.context4.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import lazyutil.LazyFactory

object AppComponentDispatcher : ComponentCallbacks2 {

    /**
     * A set, so adding the same listener twice keeps one entry and a single unregister removes it.
     */
    private val callbacks by LazyFactory.create { mutableSetOf<AppComponentListener>() }

    @Volatile
    private var registered = false

    @Synchronized
    fun registerCallback(callback: AppComponentListener) {
        callbacks.add(callback)
        // With no context available the flag stays false; the listener is kept but receives
        // nothing until a later registerCallback manages to register.
        if (!registered) {
            AppContextHolder.getContext()?.let {
                it.registerComponentCallbacks(this)
                registered = true
            }
        }
    }

    @Synchronized
    fun unregisterCallback(callback: AppComponentListener) {
        callbacks.remove(callback)
        if (registered && callbacks.size == 0) {
            AppContextHolder.getContext()?.unregisterComponentCallbacks(this)
            registered = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            // Uses the same lock as the @Synchronized methods, so other threads cannot change the
            // set mid-iteration; a listener that throws is reported and the rest still run.
            synchronized(this) {
                callbacks.forEach {
                    try {
                        it.onConfigurationChanged(newConfig)
                    } catch (err: Throwable) {
                        ErrorReporter.report(err)
                    }
                }
            }
        } catch (err: Throwable) {
            LLog.logi("AppComponentMgr", err, "")
        }
    }

    override fun onLowMemory() {
        try {
            synchronized(this) {
                callbacks.forEach {
                    try {
                        it.onLowMemory()
                    } catch (err: Throwable) {
                        ErrorReporter.report(err)
                    }
                }
            }
        } catch (err: Throwable) {
            LLog.logi("AppComponentMgr", err, "")
        }
    }

    override fun onTrimMemory(level: Int) {
        try {
            synchronized(this) {
                callbacks.forEach {
                    try {
                        it.onTrimMemory(level)
                    } catch (err: Throwable) {
                        ErrorReporter.report(err)
                    }
                }
            }
        } catch (err: Throwable) {
            LLog.logi("AppComponentMgr", err, "")
        }
    }
}
