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
