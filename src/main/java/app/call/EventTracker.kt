package app.call

import xc.k

/**
 * Every field defaults to null, so callers name only what they send.
 */
interface EventTracker {
    fun track(
        pageType: String? = null,
        pageSection: String? = null,
        operation: String? = null,
        target: String? = null,
        data: k? = null,
    )
}
