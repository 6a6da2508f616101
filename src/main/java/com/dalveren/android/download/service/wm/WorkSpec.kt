package com.dalveren.android.download.service.wm

/**
 * How a download runs as periodic WorkManager work (written from its callers WorkerScheduler and
 * WorkManagerConfigDialog): its conditions, the repeat interval, the first run's delay and the
 * retry back-off, in milliseconds.
 */
class WorkSpec private constructor(
    val constraints: ConstraintConfig,
    val repeatIntervalMs: Long,
    val initialDelayMs: Long,
    val retryIntervalMs: Long,
) {
    override fun toString(): String =
        "WorkSpec(constraints=$constraints, repeatIntervalMs=$repeatIntervalMs, initialDelayMs=$initialDelayMs, retryIntervalMs=$retryIntervalMs)"

    class Builder {
        private var constraints = ConstraintConfig.Builder().build()
        private var repeatIntervalMs = 0L
        private var initialDelayMs = 0L
        private var retryIntervalMs = 0L

        fun setConstraints(constraints: ConstraintConfig) = apply { this.constraints = constraints }

        fun setRepeatIntervalMs(repeatIntervalMs: Long) = apply { this.repeatIntervalMs = repeatIntervalMs }

        fun setInitialDelayMs(initialDelayMs: Long) = apply { this.initialDelayMs = initialDelayMs }

        fun setRetryIntervalMs(retryIntervalMs: Long) = apply { this.retryIntervalMs = retryIntervalMs }

        fun build() = WorkSpec(constraints, repeatIntervalMs, initialDelayMs, retryIntervalMs)
    }
}
