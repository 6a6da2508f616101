/*
 * Hands out one SharedPreferences per file name and caches it for the life of the process. From
 * API 26 (O) on, it uses the platform's getSharedPreferences. On older releases it builds a
 * SafelySp over "<name>.xml" in the shared_prefs folder of the app data directory. The cache is
 * shared by every caller, and calls need no set order.
 */
package com.dalveren.foody.common.framework.sp

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.AppContextHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic

object SafelySpManager {

    private const val TAG = "SafelySpManager"

    private const val SP_DIR = "shared_prefs"

    /**
     * Each name maps to an AtomicReference, so concurrent first calls can race to fill it without
     * a lock.
     */
    private val mCache = ConcurrentHashMap<String, AtomicReference<SharedPreferences>>()

    private fun createSp(fileName: String, mode: Int): SharedPreferences {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return app.AppContextHolder.accessor.appContext.getSharedPreferences(fileName, mode)
        } else {
            // 获取数据存放路径
            @Suppress("NewApi")
            val DATA_PATH = getDataDir(app.AppContextHolder.accessor.appContext)

            val prefsDir: File = File(DATA_PATH, SP_DIR)
            if (!prefsDir.exists()) {
                prefsDir.mkdirs()
            }
            val sp = File(prefsDir, "$fileName.xml")
            return SafelySp(sp, mode)
        }
    }

    private fun getDataDir(context: Context): File {
        return if (Build.VERSION.SDK_INT >= 24) {
            getDataDirAbove24(context)
        } else {
            // Context has no dataDir below API 24, so the data directory is taken as the parent of
            // filesDir.
            context.filesDir.parentFile
        }
    }

    @JvmStatic
    fun getSafelySp(fileName: String?, mode: Int = 0): SharedPreferences? {
        if (fileName == null) {
            return null
        }

        // putIfAbsent followed by get yields one reference per name even when threads arrive
        // together; the !! holds because this code never removes entries.
        mCache.putIfAbsent(fileName, AtomicReference())
        val ref = mCache[fileName]!!

        var sp: SharedPreferences? = ref.get()
        if (sp == null) {
            // Two racing threads may both call createSp, but compareAndSet keeps only the first
            // result and both read back that same instance. Later calls with a different mode get
            // the already cached instance.
            ref.compareAndSet(null, createSp(fileName, mode))
            sp = ref.get()
        }

        return sp
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun getDataDirAbove24(context: Context): File {
        return context.dataDir
    }
}
