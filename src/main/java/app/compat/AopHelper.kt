/*
 * Static helpers, exposed to Java through JvmStatic and JvmField, that wrap platform calls and
 * apply fixed defaults. They register receivers with an export flag chosen from the filter's
 * actions, and they build PendingIntents with a mutability flag added on API 31+. They finish
 * activities and log errors without letting exceptions escape, and they clamp image resize sizes.
 * Native loading goes through SoLoader, and for two Hermes library names it falls back to a
 * recursive, dependencies-first load. That recursive load shares loadedLibraries and
 * loadingLibraries, and loadSharedLibrary runs it under the object's lock, clearing
 * loadingLibraries when it finishes.
 */
package app.compat

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler

import androidx.core.content.ContextCompat

import app.base2.FilePathChecker
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import app.AppContextHolder

import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.soloader.SoLoader
import com.dalveren.foody.driver.widgets.ToastUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AopHelper {

    /**
     * Names that loadLibraryRecursive has finished. Nothing clears this set, so later recursive
     * calls for these names return at once.
     */
    @JvmField
    val loadedLibraries = mutableSetOf<String>()
    /**
     * Names currently being loaded, checked to stop dependency cycles. loadSharedLibrary empties
     * it in a finally block, so names left by a failed load do not block the next attempt.
     */
    @JvmField
    val loadingLibraries = mutableSetOf<String>()
    /**
     * Computed once, when the object is first initialized, so AppContextHolder must already supply
     * a context at that point.
     */
    @JvmField
    val libDir: String =
        "${AppContextHolder.accessor.getAppContext().applicationInfo.dataDir}/lib-main"


    /**
     * The toast appears only in debug mode and is posted on the main dispatcher's immediate
     * variant, so it runs inline when already on the main thread. The error log is written in
     * every mode.
     */
    @JvmStatic
    fun logError(tag: String, msg: String, e: Exception) {
        if (AppContextHolder.accessor.isDebugMode()) {
            GlobalScope.launch(AppDispatchers.main().immediate) {
                ToastUtil.showDebugToast(
                    AppContextHolder.accessor.getAppContext(),
                    "JS Passed a NULL to native!\n $msg",
                    0,
                    ToastUtil.ToastIconType.ERROR
                )
            }
        }
        LoggerFacade.error(tag) { "$msg >>> ${e.message}" }
    }

    /**
     * detail: 根据 filter 是否包含 action 传递 RECEIVER_EXPORTED 或 RECEIVER_NOT_EXPORTED，
     * 可用于替换 android.content.Context#registerReceiver(android.content.BroadcastReceiver, android.content.IntentFilter)
     * @param context 上下文
     * @param receiver 广播接收者
     * @param filter 过滤器
     * @return 与系统 registerReceiver 方法的返回值一致
     * */
    @JvmStatic
    fun registerReceiverSafely(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter
    ): Intent? {
        // A filter with one or more actions is registered as exported; a filter with no actions is
        // registered as not exported. For example, a filter holding a single action gets
        // RECEIVER_EXPORTED.
        val flag = if (filter.countActions() > 0) {
            // this filter has action
            ContextCompat.RECEIVER_EXPORTED
        } else {
            // this filter doesn't has action
            ContextCompat.RECEIVER_NOT_EXPORTED
        }
        return ContextCompat.registerReceiver(context, receiver, filter, flag)
    }

    /**
     * detail: 根据 filter 是否包含 action 传递 RECEIVER_EXPORTED 或 RECEIVER_NOT_EXPORTED，
     * 可用于替换 android.content.Context#registerReceiver(android.content.BroadcastReceiver, android.content.IntentFilter, java.lang.String, android.os.Handler)
     * @param context 上下文
     * @param receiver 广播接收者
     * @param filter 过滤器
     * @param broadcastPermission 广播权限
     * @param scheduler 调度器
     * @return 与系统 registerReceiver 方法的返回值一致
     * */
    @JvmStatic
    fun registerReceiverWithHandler(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        broadcastPermission: String?,
        scheduler: Handler?
    ): Intent? {
        // Same export rule as registerReceiverSafely, with the permission and handler passed
        // through unchanged.
        val flag = if (filter.countActions() > 0) {
            // this filter has action
            ContextCompat.RECEIVER_EXPORTED
        } else {
            // this filter doesn't has action
            ContextCompat.RECEIVER_NOT_EXPORTED
        }
        return ContextCompat.registerReceiver(
            context,
            receiver,
            filter,
            broadcastPermission,
            scheduler,
            flag
        )
    }

    @JvmStatic
    fun finishActivity(activity: Activity?) {
        // A null activity does nothing, and any Throwable thrown by finish is logged and
        // swallowed.
        try {
            activity?.finish()
        } catch (e: Throwable) {
            LoggerFacade.error("AOPHelper") { "${e.message}" }
        }
    }

    @JvmStatic
    fun logException(e: Exception) {
        LoggerFacade.error("AOPHelper") { "${e.message}" }
    }

    /**
     * @param shortName lib name simply
     * @return boolean if load success
     */
    @JvmStatic
    fun loadSharedLibrary(shortName: String): Boolean {
        try {
            SoLoader.loadLibrary(shortName)
            LoggerFacade.info("AOPHelper") { "load so success. shortName=${shortName}." }
        } catch (err: UnsatisfiedLinkError) {
            LoggerFacade.warn("AOPHelper") { "load so failed.  shortName=${shortName}, err=${err.message}." }
            // only do extra work for hermes libs
            if (shortName == "hermes" || shortName == "hermes-executor-release") {
                // The lock keeps concurrent retries from interleaving on the two plain mutable
                // sets. Clearing in finally resets the in-progress state even when a dependency
                // load throws.
                synchronized(this@AopHelper) {
                    try {
                        loadLibraryRecursive(shortName, true)
                    } finally {
                        loadingLibraries.clear()
                    }
                }
                // This is reached only when the recursive load returns normally; an exception from
                // it propagates to the caller.
                return true
            }
            throw err
        }
        return true
    }

    // from Android 12 a mutability flag is required; default to immutable when none is set
    fun correctFlags2(rawFlags: Int): Int {
        // On API 31 and above, flags that carry neither IMMUTABLE nor MUTABLE gain IMMUTABLE; for
        // example, FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE, while input
        // that already has FLAG_MUTABLE is returned as is. Below 31, flags pass through untouched.
        return if (Build.VERSION.SDK_INT >= 31) {
            if ((rawFlags and PendingIntent.FLAG_IMMUTABLE) == 0 && (rawFlags and PendingIntent.FLAG_MUTABLE) == 0) {
                LoggerFacade.info("AOPHelper") { "need to correct pendingIntent flags. rawFlags=${rawFlags}." }
                return rawFlags or PendingIntent.FLAG_IMMUTABLE
            } else {
                LoggerFacade.info("AOPHelper") { "no need to correct pendingIntent flags. rawFlags=${rawFlags}." }
                return rawFlags
            }
        } else {
            rawFlags
        }
    }

    /**
     * load backup so recursively
     */
    fun loadLibraryRecursive(libName: String, loadRaw: Boolean) {
        // Returning early for loaded or in-progress names ends the recursion when dependencies
        // form a cycle.
        if (loadedLibraries.contains(libName) || loadingLibraries.contains(libName)) {
            // already loaded or loading
            return
        }

        loadingLibraries.add(libName)

        // map lib name to so file name
        val soName = System.mapLibraryName(libName)

        // load dependencies
        val dependencies =
            SoLoader.getLibraryDependencies(soName)
        LoggerFacade.info("AOPHelper") { "try to load dependencies for ${soName} -> ${dependencies?.contentToString()}" }
        // Dependencies are loaded depth-first before the library itself; a null result means there
        // are none to load.
        dependencies?.forEach { dependency ->
            // here we should extract lib name by soName (such as "libreact-native.so" -> "react-native")
            shortNameOf(dependency)?.let { shortName ->
                if (shortName.isNotBlank()) {
                    loadLibraryRecursive(shortName, false)
                }
            }
        }
        // The top-level call passes loadRaw as true, so the requested library is always loaded
        // here. A dependency is loaded only if its file is readable under libDir; otherwise it is
        // left to the system.
        if (isSoFilePresent(soName) || loadRaw) {
            LoggerFacade.info("AOPHelper") { "load backup so ourself. so=${soName}." }
            SoLoader.loadLibrary(libName)
            LoggerFacade.info("AOPHelper") { "load backup so success. so=${soName}" }
        } else {
            LoggerFacade.info("AOPHelper") { "system can load this so itself. so=${soName}." }
        }

        // mark library as loaded
        loadingLibraries.remove(libName)
        loadedLibraries.add(libName)
    }

    /**
     * transform soName to shortName (such as "libreact-native.so" -> "react-native")
     */
    fun shortNameOf(name: String): String? {
        // Names not shaped as lib*.so give null, and the caller skips them.
        if (!name.startsWith("lib") || !name.endsWith(".so")) {
            return null
        }

        return try {
            // Drops the three-character "lib" prefix and ".so" suffix, so "libreact-native.so"
            // gives "react-native". "lib.so" gives an empty string, which the caller's blank check
            // skips.
            name.substring(3, name.length - 3)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * check if so file exists
     */
    fun isSoFilePresent(soName: String): Boolean {
        // Checks the file at libDir joined with soName, for example ".../lib-main/libhermes.so".
        return FilePathChecker.isPathReadable("${libDir}/$soName", AppContextHolder.accessor.getAppContext())
    }

    /**
     * Zero or negative sizes become 1, so (0, 300) produces ResizeOptions(1, 300).
     */
    @JvmStatic
    fun createResizeOptions(
        width: Int,
        height: Int
    ): ResizeOptions = ResizeOptions(
        width.coerceAtLeast(1),
        height.coerceAtLeast(1)
    )

    /**
     * The activity, broadcast and service factories all pass the caller's flags through
     * correctFlags2 before calling PendingIntent.
     */
    @JvmStatic
    fun getActivityPendingIntent(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent = PendingIntent.getActivity(
        context,
        requestCode,
        intent,
        correctFlags2(flags)
    )

    @JvmStatic
    fun getBroadcastPendingIntent(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent = PendingIntent.getBroadcast(
        context,
        requestCode,
        intent,
        correctFlags2(flags)
    )

    @JvmStatic
    fun getServicePendingIntent(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent = PendingIntent.getService(
        context,
        requestCode,
        intent,
        correctFlags2(flags)
    )
}
