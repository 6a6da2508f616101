package com.dalveren.shopeetracker.utils

import android.util.Log

/**
 * The tracker's logcat logger under the tag "ShopeeTracker" (or the tag given).
 */
object Logger {
    private const val TAG = "ShopeeTracker"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(e: Throwable) {
        Log.d(TAG, e.toString(), e)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message.orEmpty())
    }

    @JvmStatic
    fun error(e: Throwable) {
        Log.e(TAG, e.toString(), e)
    }
}
