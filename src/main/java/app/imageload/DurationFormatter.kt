/*
 * Turns durations into minutes:seconds text with zero-padded seconds and unbounded minutes, so
 * 3725 s gives 62:05.
 */
package app.imageload

object DurationFormatter {

    fun formatSeconds(durationInSecs: Int): String {
        val minutes = durationInSecs / 60
        val seconds = durationInSecs % 60
        val pad = if (seconds < 10) "0" else ""
        return "$minutes:$pad$seconds"
    }

    fun formatMillis(durationInMillis: Long): String {
        // 1500 ms is 1.5 s, which rounds to 2.
        return formatSeconds(
            Math.round(durationInMillis / 1000f)
        )
    }
}
