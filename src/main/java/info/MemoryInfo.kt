package info

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * Memory in KB and data-partition storage in MB, read fresh on each call.
 */
class MemoryInfo(private val context: Context) {

    private fun memory(): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
        return info
    }

    fun cpuCores(): Int = Runtime.getRuntime().availableProcessors()

    fun availableStorage(): Int =
        (StatFs(Environment.getDataDirectory().path).availableBytes / MB).toInt()

    fun totalStorage(): Long = StatFs(Environment.getDataDirectory().path).totalBytes / MB

    fun freeMemory(): Long = memory().availMem / KB

    fun totalMemory(): Long = memory().totalMem / KB

    private companion object {
        const val KB = 1024L
        const val MB = 1024L * 1024L
    }
}
