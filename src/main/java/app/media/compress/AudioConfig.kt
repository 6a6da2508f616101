/*
 * Fallback audio bitrate and max input size, used when a source track's format lacks them.
 */
package app.media.compress

data class AudioConfig(
    val bitrate: Int = 192000, val maxInputSize: Int = 100000
) {

    companion object

}
