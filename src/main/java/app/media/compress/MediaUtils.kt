/*
 * Extension helpers over MediaExtractor, MediaFormat, MediaCodec and MediaMetadataRetriever for
 * finding tracks, reading format values with fallbacks, and reading video metadata. A further
 * helper checks that a path holds a video track with positive size and duration. The track lookups
 * share findTrackIndex and report -1 when nothing matches. getFrameRate also returns -1 when the
 * video track has no frame rate. The width, height and rotation getters throw when their key is
 * missing or not numeric, while getDuration returns null for a missing key.
 */
package app.media.compress

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import app.log4.AppLogger
import java.io.File

internal object MediaUtils {

    fun MediaExtractor.findAudioTrack(): Int {
        return this.findTrackIndex("audio/")
    }

    fun MediaExtractor.findVideoTrack(): Int {
        return this.findTrackIndex("video/")
    }

    fun MediaExtractor.getFrameRate(): Int {
        val trackIdx = this.findVideoTrack()
        if (trackIdx < 0) {
            return -1
        }
        val format = this.getTrackFormat(trackIdx)
        return if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            format.getInteger(MediaFormat.KEY_FRAME_RATE)
        } else -1


    }


    fun MediaFormat.getBitrateOrDefault(defaultValue: Int): Int {
        return if (this.containsKey(MediaFormat.KEY_BIT_RATE)) {
            this.getInteger(MediaFormat.KEY_BIT_RATE)
        } else {
            defaultValue
        }
    }

    fun MediaFormat.getMaxInputSizeOrDefault(defaultValue: Int): Int {
        return if (this.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            this.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
        } else {
            defaultValue
        }
    }

    /**
     * Reads the upper bound of the codec's video bitrate range for the MIME type; any exception,
     * such as a type without video capabilities, yields -1.
     */
    fun MediaCodec.getUpperBitrate(mimeType: String): Int {
        return try {
            val capability = codecInfo.getCapabilitiesForType(mimeType)
            val vc = capability.videoCapabilities
            val range = vc.bitrateRange
            range.upper.toInt()
        } catch (e: Exception) {
            AppLogger.error("MediaCompressor", "upperBitRate: cant find upperBitrate", e)
            -1
        }
    }



    /**
     * Returns the first track whose MIME starts with the prefix, so "audio/mp4a-latm" matches
     * "audio/"; tracks without a MIME type are skipped.
     */
    fun MediaExtractor.findTrackIndex(trackPrefix: String): Int {
        val trackCount = this.trackCount
        for (i in 0 until trackCount) {
            val format = this.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime != null && mime.startsWith(trackPrefix)) {
                return i
            }
        }
        return -1
    }

    fun MediaMetadataRetriever.getWidth(): Int {
        // The !! throws NullPointerException when the key is absent, and toInt throws on
        // non-numeric text.
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
    }

    fun MediaMetadataRetriever.getHeight(): Int {
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
    }

    fun MediaMetadataRetriever.getDuration(): Int? {
        // Returns null when the key is absent, but still throws on non-numeric text.
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
    }

    fun MediaMetadataRetriever.getRotation(): Int {
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
    }


    /**
     * Returns false for a missing or empty file, a file with no video track, non-positive width,
     * height or duration, or any exception. An exception is swallowed, so a missing width key also
     * gives false.
     */
    fun isValidVideoFile(path: String): Boolean {
        try {
            val file = File(path)
            if (file.exists() && file.isFile && file.length() > 0) {
                val extractor = MediaExtractor()
                // The extractor is released before the retriever opens, even when setDataSource
                // throws.
                val videoTrackIdx = try {
                    extractor.setDataSource(path)
                    extractor.findVideoTrack()
                } finally {
                    extractor.release()
                }
                if (videoTrackIdx == -1) {
                    AppLogger.info("MediaCompressor", "video track not found in file $path")
                    return false
                }
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    val w = retriever.getWidth()
                    val h = retriever.getHeight()
                    // A missing duration counts as 0, so the file fails the check below.
                    val duration = retriever.getDuration()?:0

                    if (w <= 0 || h <= 0 || duration <= 0) {
                        AppLogger.info(
                            "MediaCompressor",
                            "invalid info, width $w, height $h, duration $duration"
                        )
                        return false
                    }


                    return true
                } finally {
                    retriever.release()
                }
            }
            // Reached only when the path is absent, is not a regular file, or has zero length.
            AppLogger.info("MediaCompressor", "invalid media file $path, length ${file.length()}")

        } catch (e: Exception) {

        }
        return false
    }
}
