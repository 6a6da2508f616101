/*
 * Reads memory details for the current process from the platform's Debug.MemoryInfo, partly
 * through reflection. Each lazy property holds a Field or Method handle for a MemoryInfo member.
 * The lookup runs once, on first access, through one of the two find helpers, and the handle stays
 * null if that lookup threw. printMemoryTable gathers current native and Java heap figures and has
 * ActivityThread's dumpMemInfoTable write a formatted table into a cache file. It returns that
 * file's text, or an empty string on any failure.
 */
package app.memoryinfo

import android.annotation.SuppressLint
import android.os.Debug
import android.os.Process
import app.context4.AppContextHolder
import app.appinfo.AppInfo
import com.dalveren.luban.base.logger.LLog
import reflect.ReflectUtils
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.lang.reflect.Field
import java.lang.reflect.Method

object MemoryInfoUtils {
    private const val TAG = "MemoryInfoUtils"

    /**
     * The proportion of PSS which could be swapped in the Dalvik heap (kB)
     */
    val dalvikSwappablePssFieldLazy = lazy { this.findMemoryInfoField("dalvikSwappablePss") }

    /**
     * Like the one above, this handle is resolved on the first read of value and stays null for
     * good if the lookup failed, so callers must null-check it.
     */
    val dalvikRssFieldLazy = lazy { this.findMemoryInfoField("dalvikRss") }

    val dalvikPrivateCleanFieldLazy = lazy { this.findMemoryInfoField("dalvikPrivateClean") }

    val dalvikSharedCleanFieldLazy = lazy { this.findMemoryInfoField("dalvikSharedClean") }

    val dalvikSwappedOutFieldLazy = lazy { this.findMemoryInfoField("dalvikSwappedOut") }

    val dalvikSwappedOutPssFieldLazy = lazy { this.findMemoryInfoField("dalvikSwappedOutPss") }

    val nativeRssFieldLazy = lazy { this.findMemoryInfoField("nativeRss") }

    val nativeSwappablePssFieldLazy = lazy { this.findMemoryInfoField("nativeSwappablePss") }

    val nativePrivateCleanFieldLazy = lazy { this.findMemoryInfoField("nativePrivateClean") }

    val nativeSharedCleanFieldLazy = lazy { this.findMemoryInfoField("nativeSharedClean") }

    val nativeSwappedOutFieldLazy = lazy { this.findMemoryInfoField("nativeSwappedOut") }

    val nativeSwappedOutPssFieldLazy = lazy { this.findMemoryInfoField("nativeSwappedOutPss") }

    val otherSwappablePssFieldLazy = lazy { this.findMemoryInfoField("otherSwappablePss") }

    val otherRssFieldLazy = lazy { this.findMemoryInfoField("otherRss") }

    val otherPrivateCleanFieldLazy = lazy { this.findMemoryInfoField("otherPrivateClean") }

    val otherSharedCleanFieldLazy = lazy { this.findMemoryInfoField("otherSharedClean") }

    val otherSwappedOutFieldLazy = lazy { this.findMemoryInfoField("otherSwappedOut") }

    val otherSwappedOutPssFieldLazy = lazy { this.findMemoryInfoField("otherSwappedOutPss") }

    val hasSwappedOutPssFieldLazy = lazy { this.findMemoryInfoField("hasSwappedOutPss") }

    /**
     * The method handles from here down are matched with a single int parameter, so each must be
     * invoked with one int argument.
     */
    val otherLabelMethodLazy = lazy { this.findMemoryInfoMethod("getOtherLabel") }

    val otherPssMethodLazy = lazy { this.findMemoryInfoMethod("getOtherPss") }

    val otherSwappablePssMethodLazy = lazy { this.findMemoryInfoMethod("getOtherSwappablePss") }

    val otherSharedDirtyMethodLazy = lazy { this.findMemoryInfoMethod("getOtherSharedDirty") }

    val otherSharedCleanMethodLazy = lazy { this.findMemoryInfoMethod("getOtherSharedClean") }

    val otherPrivateMethodLazy = lazy { this.findMemoryInfoMethod("getOtherPrivate") }

    val otherPrivateDirtyMethodLazy = lazy { this.findMemoryInfoMethod("getOtherPrivateDirty") }

    val otherPrivateCleanMethodLazy = lazy { this.findMemoryInfoMethod("getOtherPrivateClean") }

    val otherSwappedOutMethodLazy = lazy { this.findMemoryInfoMethod("getOtherSwappedOut") }

    val otherSwappedOutPssMethodLazy = lazy { this.findMemoryInfoMethod("getOtherSwappedOutPss") }

    /**
     * @param fieldName 参考 [Debug.MemoryInfo]
     */
    fun findMemoryInfoField(fieldName: String): Field? {
        // Any Throwable, including a member missing on this platform version, becomes null, so
        // reading a lazy property above never throws.
        return try {
            ReflectUtils.findField(Debug.MemoryInfo::class.java, fieldName)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * @param methodName 参考 [Debug.MemoryInfo]
     */
    fun findMemoryInfoMethod(methodName: String): Method? {
        return try {
            // Only an overload taking exactly one primitive int is matched, and the !! cannot fail
            // because Int always has a primitive type.
            ReflectUtils.findMethod(Debug.MemoryInfo::class.java, methodName, Int::class.javaPrimitiveType!!)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 进程内存详情
     */
    @SuppressLint("PrivateApi")
    fun printMemoryTable(): String {
        return try {
            // The table is written into a file in the app cache directory, then read back as a
            // string.
            val cacheFile = File(AppContextHolder.getContext()?.cacheDir, "memory.txt")
            LLog.c(TAG, "printMemoryTable, filePath: ${cacheFile.absolutePath}")
            val clazz = Class.forName("android.app.ActivityThread")
            // Kotlin's Boolean, Int and Long class literals give the primitive boolean, int and
            // long types here, matching the platform method's primitive parameters. This order
            // must match the arguments passed to invoke exactly.
            val parameters = arrayOf(
                PrintWriter::class.java,
                Debug.MemoryInfo::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Int::class.java,
                String::class.java,
                Long::class.java,
                Long::class.java,
                Long::class.java,
                Long::class.java,
                Long::class.java,
                Long::class.java,
            )

            val method = ReflectUtils.findMethod(clazz, "dumpMemInfoTable", *parameters)

            val writer = PrintWriter(FileWriter(cacheFile))
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)
            // The Debug heap sizes are in bytes and are divided down to kB. For example, 8,388,608
            // bytes becomes 8192.
            val nativeMax = Debug.getNativeHeapSize() / 1024
            val nativeAllocated = Debug.getNativeHeapAllocatedSize() / 1024
            val nativeFree = Debug.getNativeHeapFreeSize() / 1024
            val runtime = Runtime.getRuntime()
            // A collection is requested first, so the free and total figures read next reflect the
            // heap after unreachable objects may have been reclaimed.
            runtime.gc()
            val dalvikMax = runtime.totalMemory() / 1024
            val dalvikFree = runtime.freeMemory() / 1024
            // Used is derived as total minus free. For example, a total of 20480 kB with 4096 kB
            // free gives 16384 kB.
            val dalvikAllocated = dalvikMax - dalvikFree

            // The receiver is null, so dumpMemInfoTable is called as a static method.
            method.invoke(
                null,
                writer,
                memoryInfo,
                false,
                true,
                true,
                false,
                Process.myPid(),
                AppInfo.appName,
                nativeMax,
                nativeAllocated,
                nativeFree,
                dalvikMax,
                dalvikAllocated,
                dalvikFree
            )

            // Closing flushes the buffered output, so the read below sees the whole table.
            writer.close()

            val result = cacheFile.readText()

            if (cacheFile.exists()) {
                // The file is removed after reading, so no dump stays in the cache between calls.
                cacheFile.delete()
            }
            result
        } catch (t: Throwable) {
            // Every failure, from the reflective lookup through the file read, is logged and
            // returned as an empty string instead of propagating.
            LLog.d(TAG, "printMemoryTable err: ${t.message}")
            ""
        }
    }
}
