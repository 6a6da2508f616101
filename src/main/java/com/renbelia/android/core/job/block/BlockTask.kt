package com.renbelia.android.core.job.block

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask
import com.dalveren.luban.api.block.BlockType

/**
 * Times each message the main looper dispatches (through its message logging). A message that takes
 * longer than [thresholdMs] is reported with the main thread's stack, sampled while it still ran.
 */
@SpearImpl
class BlockTask(private val thresholdMs: Long = 500L) : BaseTask() {
    private var sampler: HandlerThread? = null
    private var samplerHandler: Handler? = null
    @Volatile
    private var sampledStack: Array<StackTraceElement>? = null
    private var dispatchStart = 0L

    private val sampleStack = Runnable { sampledStack = Looper.getMainLooper().thread.stackTrace }

    private val printer = Printer { line ->
        if (line.startsWith(">>>>> Dispatching")) {
            dispatchStart = SystemClock.uptimeMillis()
            sampledStack = null
            samplerHandler?.postDelayed(sampleStack, thresholdMs)
        } else if (line.startsWith("<<<<< Finished") && dispatchStart != 0L) {
            samplerHandler?.removeCallbacks(sampleStack)
            val end = SystemClock.uptimeMillis()
            val stack = sampledStack
            if (end - dispatchStart >= thresholdMs && stack != null) {
                BlockReporter.report(BlockType.LOOPER, stack, dispatchStart, end)
            }
            dispatchStart = 0L
        }
    }

    override fun name() = "block"

    override fun start() {
        if (sampler != null) return
        sampler = HandlerThread("BlockSampler").also {
            it.start()
            samplerHandler = Handler(it.looper)
        }
        Looper.getMainLooper().setMessageLogging(printer)
    }

    override fun stop() {
        Looper.getMainLooper().setMessageLogging(null)
        sampler?.quitSafely()
        sampler = null
        samplerHandler = null
    }
}
