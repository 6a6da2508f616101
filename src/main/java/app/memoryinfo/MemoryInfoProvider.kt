package app.memoryinfo

import android.app.ActivityManager
import android.content.Context
import app.context4.AppContextHolder

/** The process's memory at this moment: the Java heap and the device's free memory. */
object MemoryInfoProvider {
    fun getMemoryStats(): String {
        val rt = Runtime.getRuntime()
        return "heap max=${rt.maxMemory()} total=${rt.totalMemory()} free=${rt.freeMemory()}"
    }

    /** The device's available memory in MB (0 when it can't be read). */
    fun getAvailableMemoryMb(): Float {
        val am = AppContextHolder.getContext()?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0f
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info.availMem / (1024f * 1024f)
    }
}
