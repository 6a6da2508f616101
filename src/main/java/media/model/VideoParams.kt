/*
 * Media parameters of type 2 holding a video path and index.
 */
package media.model

class VideoParams(
    val videoPath: String,
    val videoIndex: Int,
) : MediaParamsBase(2)
