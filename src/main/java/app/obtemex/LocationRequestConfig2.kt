/*
 * Holds the accuracy, minimum interval and minimum distance of a location request, and prints them
 * one per line.
 */
package app.obtemex

import androidx.annotation.IntRange

open class LocationRequestConfig2(
    @IntRange(from = 0L, to = 3L) val accuracy: Int,
    val minUpdateIntervalMs: Long,
    val minUpdateDistanceMeter: Float,
) {
    override fun toString(): String {
        // Starts from the default class@hash text, then appends each field as name[value] followed
        // by a newline.
        return (StringBuilder(super.toString()))
            .append("accuracy[").append(accuracy).append("]\n")
            .append("minUpdateIntervalMs[").append(minUpdateIntervalMs).append("]\n")
            .append("minUpdateDistanceMeter[").append(minUpdateDistanceMeter).append("]\n")
            .toString()
    }
}
