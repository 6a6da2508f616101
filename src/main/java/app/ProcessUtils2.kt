/*
 * Finds and caches the current process name and a short suffix derived from it. The name comes
 * first from Application.getProcessName on Android P and later. If that gives nothing, it comes
 * from matching this pid in ActivityManager's running processes.
 */
package app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import kotlin.jvm.JvmStatic

object ProcessUtils2 {

    var processNameCache: String? = null
    var processSuffix: String? = null

    @JvmStatic
    fun getCachedProcessSuffix(context: Context): String? {
        // isEmpty is true for null too, so a missing suffix is computed again on each call.
        if (TextUtils.isEmpty(processSuffix)) {
            val name = getCurrentProcessName(context)
            processSuffix = if (name == null) {
                null
            } else {
                extractSuffix(name)
            }
        }
        return processSuffix
    }

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        if (!TextUtils.isEmpty(processNameCache))
            return processNameCache
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null result is stored as "", which the next check treats as empty, so the code
            // falls through to the ActivityManager query.
            processNameCache = Application.getProcessName() ?: ""
        }
        if (!TextUtils.isEmpty(processNameCache))
            return processNameCache
        processNameCache = queryRunningProcessName(context)
        return processNameCache
    }

    @JvmStatic
    fun queryRunningProcessName(context: Context): String? {
        val service = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null

        // Any failure fetching the list yields null, and so does finding no entry with this pid.
        val runningAppProcesses = try {
            service.runningAppProcesses
        } catch (t: Throwable) {
            null
        }

        return runningAppProcesses?.firstOrNull {
            it.pid == Process.myPid()
        }?.processName
    }

    @JvmStatic
    fun extractSuffix(name: String): String {
        val split = name.split(":")
        // Example: "com.x:push" gives "push", while "com.x" has one part and gives "main".
        return if (split.size <= 1) "main" else split.lastOrNull() ?: "main"
    }

    /**
     * A name without ":" counts as main, and so does a name that could not be found (null).
     */
    @JvmStatic
    fun isMainProcess(context: Context) =
        getCurrentProcessName(context)?.contains(":") != true
}
