/*
 * Holds a captured video's file paths, duration and size.
 */
package app.capture

data class VideoInfo(
    var queryId: String = "",
    val videoFilePath: String? = null,
    var coverFilePath: String? = null,
    var durationMills: Long = 0,
    var sizeMb: Double = 0.0
)
