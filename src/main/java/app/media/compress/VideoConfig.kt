/*
 * Holds output video settings, with a factory that derives width and height from a source file.
 * The factory swaps the dimensions for a 90 or 270 degree rotation, then scales the frame down to
 * 540 wide while keeping the aspect ratio. Any failure while reading metadata yields 540x960.
 */
package app.media.compress

import android.media.MediaMetadataRetriever
import app.log4.AppLogger
import app.media.compress.MediaUtils.getHeight
import app.media.compress.MediaUtils.getRotation
import app.media.compress.MediaUtils.getWidth

data class VideoConfig(
    val width: Int,
    val height: Int,
    val bitrate: Int = 1024_000,
    val frameRate: Int = 25,
    val iFrameInterval: Int = 10
) {
    /**
     * The frame length in microseconds, truncated; 25 fps gives 40000.
     */
    val frameDurationUs: Int = (1_000_000f / frameRate).toInt()


    companion object {


        fun createFromPath(inputPath: String): VideoConfig {
            val metaRetriever = MediaMetadataRetriever()
            return try {
                metaRetriever.setDataSource(inputPath)
                var outWidth = metaRetriever.getWidth()
                var outHeight = metaRetriever.getHeight()
                val rotation = metaRetriever.getRotation()
                // A file stored as 1920x1080 with rotation 90 becomes 1080x1920, matching how it
                // displays.
                if (rotation == 90 || rotation == 270) {
                    val t = outWidth
                    outWidth = outHeight
                    outHeight = t
                }
                // For 1080x1920, the height becomes 1920 × 0.5 = 960 and the width becomes 540;
                // the scaled height is truncated, not rounded.
                if (outWidth > 540) {
                    outHeight = (outHeight * (540f / outWidth)).toInt()
                    outWidth = 540
                }
                VideoConfig(outWidth, outHeight)
            } catch (e: Exception) {
                AppLogger.error("MediaCompressor", "createConfig: error when parse width height", e)
                VideoConfig(540, 960)
            } finally {
                metaRetriever.release()
            }

        }
    }
}
