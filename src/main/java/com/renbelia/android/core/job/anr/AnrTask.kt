package com.renbelia.android.core.job.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import app.AppContextHolder
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask

/**
 * Asks the system every [intervalMs] whether this process is in the "not responding" state, and
 * reports each new ANR the system reports for it.
 */
@SpearImpl
class AnrTask(private val intervalMs: Long = 5000L) : BaseTask() {
    private val handler by lazy { Handler(HandlerThread("anr-check").apply { start() }.looper) }
    private var lastReported: String? = null
    @Volatile
    private var running = false

    private val check = object : Runnable {
        override fun run() {
            if (!running) return
            val am = runCatching {
                AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            }.getOrNull()
            val anr = am?.processesInErrorState?.firstOrNull {
                it.pid == Process.myPid() && it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
            }
            if (anr != null && anr.longMsg != lastReported) {
                lastReported = anr.longMsg
                AnrReporter.report("${anr.shortMsg}\n${anr.longMsg}", Looper.getMainLooper().thread.stackTrace)
            }
            handler.postDelayed(this, intervalMs)
        }
    }

    override fun name() = "anr"

    override fun start() {
        if (running) return
        running = true
        handler.postDelayed(check, intervalMs)
    }

    override fun stop() {
        running = false
        handler.removeCallbacks(check)
    }
}
