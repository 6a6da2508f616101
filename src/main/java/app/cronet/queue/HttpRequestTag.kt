/*
 * Holds a request's queue start time by wall clock and by uptime; both default to -1.
 */
package app.cronet.queue

data class HttpRequestTag(
    var queueStartTime: Long = -1L,
    var queueStartUptime: Long = -1L
)
