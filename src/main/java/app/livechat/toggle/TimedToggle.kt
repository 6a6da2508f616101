/*
 * Contract exposing a start time, an end time and an enabled flag.
 */
package app.livechat.toggle

interface TimedToggle {
    
    fun startTime(): Long
    
    fun endTime(): Long

    fun isEnabled(): Boolean
    
}
