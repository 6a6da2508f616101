/*
 * Describes one source video to trim: path, type, clip start, and size.
 */
package app.voiceover

data class VoiceOverTrimOneVideoInfo(
    val filePath: String, //未裁剪视频（原始视频）
    val pictureType: String?,
    val clipLeftTime: Long,
    val width: Int,
    val height: Int,
    val showCompleteThumb: Boolean = false
)
