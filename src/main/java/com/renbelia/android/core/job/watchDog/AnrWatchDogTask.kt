package com.renbelia.android.core.job.watchDog

import com.dalveren.android.spear.SpearImpl
import com.renbelia.android.core.job.anr.AnrReporter

/** Reports an ANR when the main thread has not run a posted tick for [thresholdMs] (5 s, as Android does). */
@SpearImpl
class AnrWatchDogTask(thresholdMs: Long = 5000L) : MainThreadWatchDog(thresholdMs) {
    override fun name() = "anrwatchdog"

    override fun onStuck(stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        AnrReporter.report("main thread blocked for ${endTime - startTime} ms", stackTraces)
    }
}
