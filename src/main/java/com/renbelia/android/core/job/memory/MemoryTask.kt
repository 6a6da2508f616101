package com.renbelia.android.core.job.memory

import android.os.Handler
import android.os.Looper
import app.service.ServiceLocator
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask
import com.dalveren.luban.api.koom.KoomModuleApi
import com.dalveren.luban.base.logger.LLog

/**
 * Samples the Java heap every [intervalMs]; when the used share passes [highRatio] it asks the leak
 * (KOOM) module for a heap dump, once until the heap falls below it again.
 */
@SpearImpl
class MemoryTask(private val intervalMs: Long = 30_000L, private val highRatio: Float = 0.8f) : BaseTask() {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var dumped = false

    private val sample = object : Runnable {
        override fun run() {
            if (!running) return
            val runtime = Runtime.getRuntime()
            val used = runtime.totalMemory() - runtime.freeMemory()
            val ratio = used.toFloat() / runtime.maxMemory()
            if (ratio >= highRatio) {
                if (!dumped) {
                    dumped = true
                    LLog.warn(TAG, "java heap high: $used of ${runtime.maxMemory()} bytes")
                    ServiceLocator.get(KoomModuleApi::class.java)?.forceDump()
                }
            } else {
                dumped = false
            }
            handler.postDelayed(this, intervalMs)
        }
    }

    override fun name() = "memory"

    override fun start() {
        if (running) return
        running = true
        handler.post(sample)
    }

    override fun stop() {
        running = false
        handler.removeCallbacks(sample)
    }

    companion object {
        private const val TAG = "MemoryTask"
    }
}
