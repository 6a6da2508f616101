package com.dalveren.apm.base.utils

import android.os.Build

/** Checks of the device's Android version. */
object AndroidVersion {
    /** Android 9 (API 28) or later. */
    @JvmStatic
    fun isP(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
