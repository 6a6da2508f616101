/*
 * Policy contract: run at once, whether to repeat, and the next interval.
 */
package app.handler

interface RepeatPolicy {
    fun runImmediately(): Boolean
    fun shouldRepeat(): Boolean
    fun nextInterval(): Long
}
