package com.dalveren.foody.driver.test

import android.util.Log
import app.AppContextHolder
import app.error5.ErrorReporter
import java.io.Closeable

/**
 * Runs [block] on this stream and closes it, as ZipWriter does for its files: a failure in the
 * block is reported (logged in debug builds), one on closing only logged.
 */
inline fun <T : Closeable> T.safelyUse(block: (T) -> Unit) {
    try {
        block(this)
    } catch (e: Throwable) {
        if (AppContextHolder.isDebug()) {
            Log.d("safelyUse", "block:${e.message}")
        }
        ErrorReporter.report(e, "safelyUse block fail")
    } finally {
        try {
            close()
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "close:${e.message}")
            }
        }
    }
}
