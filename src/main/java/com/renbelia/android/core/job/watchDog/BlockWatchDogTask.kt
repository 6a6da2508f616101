package com.renbelia.android.core.job.watchDog

import com.dalveren.android.spear.SpearImpl
import com.dalveren.luban.api.block.BlockType
import com.renbelia.android.core.job.block.BlockReporter

/** Reports the main thread as blocked when it has not run a posted tick for [thresholdMs]. */
@SpearImpl
class BlockWatchDogTask(thresholdMs: Long = 3000L) : MainThreadWatchDog(thresholdMs) {
    override fun name() = "blockwatchdog"

    override fun onStuck(stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        BlockReporter.report(BlockType.WATCHDOG, stackTraces, startTime, endTime)
    }
}
