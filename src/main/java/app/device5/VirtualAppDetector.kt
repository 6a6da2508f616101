/*
 * Reports whether the app seems to run inside a virtual container: either the system
 * activity-manager object is a dynamic Proxy, or the parent of the app's data directory lies
 * nested inside another package's data path. The first result stored is kept for the process.
 */
package app.device5

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import app.log.LoggerFacade
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicReference

object VirtualAppDetector {

    private val cache = AtomicReference<Boolean?>()

    @WorkerThread
    fun isVirtualApp(context: Context): Boolean {
        // Concurrent first calls may each compute; compareAndSet keeps only the first stored
        // value, which later calls read.
        return cache.get() ?: (isAmProxy() || isSandboxPath(context)).also {
            cache.compareAndSet(null, it)
        }
    }

    @SuppressLint("PrivateApi")
    private fun isAmProxy(): Boolean {
        return try {
            // From API 26 the object comes from ActivityManager.getService, earlier from
            // ActivityManagerNative.getDefault; a java.lang.reflect.Proxy there means calls are
            // routed through a handler. Any reflection failure yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val amn = Class.forName("android.app.ActivityManager")
                val defaultMethod = amn.getDeclaredMethod("getService")
                val amInstance = defaultMethod.invoke(null)
                amInstance is Proxy
            } else {
                val amn = Class.forName("android.app.ActivityManagerNative")
                val defaultMethod = amn.getDeclaredMethod("getDefault")
                val amInstance = defaultMethod.invoke(null)
                amInstance is Proxy
            }
        } catch (e: Exception) {
            LoggerFacade.warn("VADetectUtils", AmProxyErrorLog(e))
            false
        }
    }

    private class AmProxyErrorLog(private val e: java.lang.Exception) : (() -> String) {
        override fun invoke(): String = "isAmProxy() >>> failed: ${e.message}"
    }

    private fun isSandboxPath(context: Context): Boolean {
        val dataDir = ContextCompat.getDataDir(context)
        val rootDataDir = dataDir?.parentFile
        val rootPath = rootDataDir?.absolutePath ?: return false
        // A normal parent such as "/data/user/0" does not match;
        // "/data/data/com.host/v/data/user/0" does, being a package directory with a nested
        // data/data or data/user/N.
        val regex = Regex("(/data/(data|(user/\\d+))/(\\w+\\.)+\\w+/.*/data/(data|(user/\\d+)))|(.*/Android/data/(\\w+\\.)+\\w+/.*/data/(data|(user/\\d+)))")
        return rootPath.matches(regex)
    }

}
