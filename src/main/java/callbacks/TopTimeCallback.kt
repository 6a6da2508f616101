/*
 * Receives an average top time as a Long through onAverageTopTime.
 */
package callbacks

interface TopTimeCallback {
    fun onAverageTopTime(averageTopTime: Long)
}
