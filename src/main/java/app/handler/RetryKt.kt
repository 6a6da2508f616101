package app.handler

import kotlinx.coroutines.delay

// Failures of the policy itself or of the delays are reported as well, never rethrown.
suspend fun <T : SuspendRunnable2> T.retryWithPolicy() {
    try {
        if (this is RepeatPolicy) {
            if (!shouldRepeat()) {
                try {
                    run()
                } catch (ex: Throwable) {
                    ErrorReporter.report(ex)
                }
                return
            } else {
                // Unless runImmediately() holds, the first run waits one interval.
                if (!runImmediately()) delay(nextInterval())
                while (true) {
                    try {
                        run()
                    } catch (ex: Throwable) {
                        ErrorReporter.report(ex)
                    }
                    // The interval elapses before shouldRepeat() is asked again, so the loop
                    // always ends after a final delay.
                    delay(nextInterval())
                    if (!shouldRepeat()) break
                }
            }
        } else {
            try {
                run()
            } catch (ex: Throwable) {
                ErrorReporter.report(ex)
            }
            return
        }
    } catch (ex: Throwable) {
        ErrorReporter.report(ex)
    }
}

/**
 * The repeats of a task that has already run once: a RepeatPolicy task runs again after each
 * interval while it asks to; any other task is done.
 */
@JvmName("repeatAfterFirstRun")
suspend fun retryWithPolicy(task: SuspendRunnable2) {
    if (task !is RepeatPolicy) return
    try {
        while (task.shouldRepeat()) {
            delay(task.nextInterval())
            try {
                task.run()
            } catch (ex: Throwable) {
                ErrorReporter.report(ex)
            }
        }
    } catch (ex: Throwable) {
        ErrorReporter.report(ex)
    }
}
