package com.dalveren.shopeetracker.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Process

/**
 * Whether this process is the one that sends events: the process named by the
 * "tracker_sender_process" meta-data, else the main process (named as the package).
 */
object ProcessUtils {
    @JvmStatic
    fun isMainProcess(context: Context, metaData: Bundle?): Boolean {
        val senderProcess = metaData?.getString("tracker_sender_process") ?: context.packageName
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val name = manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: return true
        return name == senderProcess
    }
}
