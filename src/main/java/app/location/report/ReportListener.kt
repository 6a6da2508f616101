/*
 * Receives the coded timestamps and messages that LocationManager2 forwards.
 */
package app.location.report

interface ReportListener {
    fun onTimestamp(code: Int, time: Long)

    fun onMessage(code: Int, message: String)
}
