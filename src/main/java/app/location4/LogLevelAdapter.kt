/*
 * Filters report callbacks by priority: only levels 1 to 4 reach the ProgressListener, with
 * timestamps forwarded as onProgress and messages as onMessage.
 */
package app.location4

import app.location.report.ReportListener

/**
 * Adapter forwarding reports of known levels to the delegate.
 */
class LogLevelAdapter(val delegate: ProgressListener) : ReportListener {

    override fun onTimestamp(priority: Int, timestamp: Long) {
        toPriority(priority)?.let { delegate.onProgress(it, timestamp) }
    }

    override fun onMessage(priority: Int, msg: String) {
        toPriority(priority)?.let { delegate.onMessage(it, msg) }
    }

    /**
     * Maps 1..4 to themselves and anything else to null, so a report at level 0 or 5 is dropped by
     * the let calls above.
     */
    fun toPriority(level: Int): Int? {
        val priority = when (level) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> return null
        }
        return priority
    }
}
