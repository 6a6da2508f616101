package com.dalveren.luban.common.model.common

import android.os.Build
import android.os.Process

/** Facts of the running process for the APM's common info. */
object ProcessInfoUtils {

    /** Whether this process runs 64-bit code. */
    fun getIsProcess64Bit(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Process.is64Bit()
        else System.getProperty("os.arch")?.contains("64") == true
}
