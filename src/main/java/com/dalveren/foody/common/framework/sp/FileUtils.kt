/*
 * Provides static helpers for finishing with file streams. One closes any Closeable and ignores
 * failures; the other forces a FileOutputStream's data to storage before closing it.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import app.error5.ErrorReporter
import app.AppContextHolder
import java.io.Closeable
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

class FileUtils {

    companion object {

        private const val TAG = "FileUtils"

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            closeable?.let {
                // A failing close is swallowed by runCatching, so callers get no sign that it
                // failed.
                runCatching { closeable.close() }
            }
        }

        /** 同步文件内容到磁盘并关闭流, 同步失败返回 false */
        @JvmStatic
        fun sync(stream: FileOutputStream?): Boolean {
            if (stream == null) {
                return false
            }
            try {
                stream.fd.sync()
            } catch (e: Throwable) {
                if (AppContextHolder.accessor.isDebug()) {
                    Log.d("safelyUse", "block:" + e.message)
                }
                // A sync failure is reported, and logged only in debug builds, before returning
                // false; the finally block still closes the stream.
                ErrorReporter.report(e, "safelyUse block fail")
                return false
            } finally {
                try {
                    stream.close()
                } catch (e: Throwable) {
                    if (AppContextHolder.accessor.isDebug()) {
                        Log.d("safelyUse", "close:" + e.message)
                    }
                }
            }
            return true
        }
    }
}
