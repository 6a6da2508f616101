package extractor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * Pulls frames of a video one after the other, one per [intervalMs], through the platform's
 * MediaMetadataRetriever (for the detectors). open answers 0 when the video can be read, -1 when not.
 */
class VideoFrameExtractor(private val intervalMs: Long = 1000L) {

    class Frame(val bitmap: Bitmap, val timeMs: Long)

    private var retriever: MediaMetadataRetriever? = null
    private var durationMs = 0L
    private var nextTimeMs = 0L

    fun open(path: String?): Int {
        release()
        if (path.isNullOrEmpty()) return -1
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            durationMs = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            retriever = r
            nextTimeMs = 0L
            0
        } catch (e: Exception) {
            r.release()
            -1
        }
    }

    fun hasNext(): Boolean = retriever != null && nextTimeMs <= durationMs

    /** The next frame, or null when it cannot be decoded. */
    fun next(): Frame? {
        val r = retriever ?: return null
        val time = nextTimeMs
        nextTimeMs += intervalMs
        val bitmap = r.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
        return Frame(bitmap, time)
    }

    fun release() {
        retriever?.release()
        retriever = null
    }
}
