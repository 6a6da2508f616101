/*
 * Finds the name of the running process and tells whether it is the app's main process.
 * getCurrentProcessName tries three sources in turn (Application.getProcessName on P and later, a
 * reflective ActivityThread call, then the ActivityManager process list) and caches the first
 * non-empty answer in a volatile field. The main-process check compares that name to the
 * manifest's application process name and is computed once, lazily, from AppContextHolder.context.
 */
package com.dalveren.apm.base.utils

import app.log.LoggerFacade
import app.AppContextHolder

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils

import com.dalveren.apm.base.freereflect.FreeReflection

import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile

@Suppress("MemberVisibilityCanBePrivate")
object ProcessUtil {

    private val TAG = "ProcessUtil"

    @Volatile
    private var currentProcessName: String? = null;

    /**
     * Evaluated only on first use and fixed for the life of the process; it reads
     * AppContextHolder.context at that moment.
     */
    private val isMainProcessName by lazy {
        isMainProcess(
            AppContextHolder.context,
            getMainProcessName(
                AppContextHolder.context
            )
        )
    }

    private fun getCurrentProcessNameByActivityManager(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        // A failing query is swallowed and treated as no answer.
        val processes: List<ActivityManager.RunningAppProcessInfo>? = try {
            manager.runningAppProcesses
        } catch (ignore: Throwable) {
            null
        }
        if (processes == null) return null
        val pid = Process.myPid()
        // Matches this process by pid; returns null if no entry has it.
        processes.forEach {
            if (it.pid == pid) return it.processName
        }
        return null
    }

    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun getCurrentProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            // Runs before the reflective lookup of a non-public ActivityThread method; any failure
            // here or below is logged and yields null.
            FreeReflection.unseal(
                "L" + "android.app.ActivityThread".replace(".", "/")
            )
            val declaredMethod = Class.forName(
                "android.app.ActivityThread", false, Application::class.java.classLoader
            )
                .getDeclaredMethod("currentProcessName", *emptyArray())
            declaredMethod.isAccessible = true
            val invoke: Any = declaredMethod.invoke(null, *emptyArray())
            if (invoke is String) {
                processName = invoke
            }
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "getProcessNameByActivityThread invoke error: ${e.message}" }
        }
        return processName
    }

    private fun getCurrentProcessNameByApplication(): String? =
        if (AndroidVersion.isP()) {
            Application.getProcessName()
        } else null

    /**
     * whether the current process is the main process
     */
    @JvmStatic
    fun isMainProcess() : Boolean {
        return isMainProcessName
    }
    /**
     * get current process name
     */
    fun getCurrentProcessName(context: Context?): String? {
        // A cached hit skips every lookup; a null or empty result is not treated as final, so
        // later calls retry the whole chain.
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        currentProcessName = getCurrentProcessNameByApplication()
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        currentProcessName = getCurrentProcessNameByActivityThread()
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        currentProcessName = getCurrentProcessNameByActivityManager(context)
        return currentProcessName
    }

    /**
     * get main process name in AndroidManifest.xml
     */
    fun getMainProcessName(context: Context): String {
        return try {
            context.applicationInfo.processName
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "getMainProcessName error: ${e.message}" }
            context.packageName
        }
    }

    /**
     * Defaults to true: an empty main name or an unknown current name counts as the main process,
     * and only two known, differing names give false, e.g. main "com.app" vs current
     * "com.app:push".
     */
    private fun isMainProcess(context: Context?, mainProcessName: String?): Boolean {
        if (TextUtils.isEmpty(mainProcessName)) {
            return true
        }
        val currentProcessName = getCurrentProcessName(context)
        if (!TextUtils.isEmpty(currentProcessName) && mainProcessName != currentProcessName) {
            return false
        }
        return true
    }
}
