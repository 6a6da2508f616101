/*
 * Debug logger for prefetch; messages reach Logcat only while isDebug is true.
 */
package com.dalveren.react.modules.imageview.prefetch

import android.util.Log

object ReactPrefetchLog {
    var isDebug = false
    var TAG = "RN_PREFETCH"

    fun log(tag: String, content: String) {
        if (isDebug) {
            Log.d(tag, content)
        }
    }
}
