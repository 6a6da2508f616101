/*
 * Wraps AudioManager volume calls and MediaMetadataRetriever duration lookups in static helpers
 * that catch platform exceptions, log them and fall back to 0. Maximum volumes are cached per
 * stream in a concurrent map, so only the first call for a stream reaches AudioManager. Current
 * volumes are read fresh on each call. getAudioDuration chooses one of three retriever data
 * sources from the AudioData file type. Each duration helper creates its own retriever and
 * releases it in a finally block.
 */
package app.audio2

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContextHolder
import app.device5.ThreadUtils
import app.device5.parseLongOrNull
import app.log.LoggerFacade
import audio.AudioData
import com.dalveren.android.audioplayer.impl.data.FileType
import java.util.concurrent.ConcurrentHashMap

class AudioUtils {

    companion object {

        /**
         * Keys are stream types and values are the max volume from the first lookup. A 0 from a
         * failed or service-less lookup is cached too and returned for that stream from then on.
         */
        private val maxVolumeCache = ConcurrentHashMap<Int, Int>()

        // Throws when called off the main thread while debugging is enabled.
        fun assertMainThread() {
            if (ThreadUtils.isMainThread()) {
                return
            }
            // Off the main thread with debugging disabled, the call returns without doing
            // anything.
            if (AppContextHolder.accessor.isDebugEnabled()) {
                throw IllegalAccessError("should in main thread!!!")
            }
        }

        fun getStreamMaxVolume(context: Context, stream: Int): Int {
            val cache = maxVolumeCache[stream]
            if (cache != null) {
                return cache
            }
            // The cast is to a nullable type, so a missing audio service leaves maxVolume at 0
            // instead of throwing.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            var maxVolume = 0
            if (audioManager != null) {
                maxVolume = try {
                    audioManager.getStreamMaxVolume(stream)
                } catch (e: Exception) {
                    LoggerFacade.debug("AudioUtils") { "getStreamMaxVolume error:${e.message}" }
                    0
                }
            }
            // putIfAbsent returns the value another thread stored first, if there is one, so
            // concurrent first calls for the same stream all return the same cached value.
            return maxVolumeCache.putIfAbsent(stream, maxVolume) ?: maxVolume
        }

        /**
         * This is not cached: it reads the live index each time and returns 0 when the service is
         * missing or the call throws.
         */
        fun getCurrentStreamVolume(context: Context, stream: Int): Int {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            var currentVolume = 0
            if (audioManager != null) {
                currentVolume = try {
                    audioManager.getStreamVolume(stream)
                } catch (e: Exception) {
                    LoggerFacade.debug("AudioUtils") { "getCurrentStreamVolume error:${e.message}" }
                    0
                }
            }
            return currentVolume
        }

        fun setStreamVolume(context: Context, stream: Int, index: Int) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (audioManager != null) {
                try {
                    // Exceptions are logged and dropped, so the caller gets no signal that the
                    // volume was not changed.
                    audioManager.setStreamVolume(stream, index, AudioManager.FLAG_PLAY_SOUND)
                } catch (e: Exception) {
                    LoggerFacade.debug("AudioUtils") { "setStreamVolume error:${e.message}" }
                }
            }
        }

        /**
         * Returns 0 when the file type is not handled, when the afd or path it needs is null, or
         * when the lookup fails. Assets use the descriptor, resources parse the path as a Uri, and
         * local paths are opened directly.
         */
        fun getAudioDuration(context: Context, audioData: AudioData): Long {
            var duration = 0L
            when (audioData.fileType) {
                FileType.FILE_TYPE_ASSETS -> {
                    audioData.afd?.let {
                        duration = getAssetsAudioDuration(it)
                    }
                }
                FileType.FILE_TYPE_RES -> {
                    audioData.path?.let {
                        duration = getResAudioDuration(context, it)
                    }
                }
                FileType.FILE_TYPE_LOCAL_PATH -> {
                    audioData.path?.let {
                        duration = getLocalAudioDuration(it)
                    }
                }
                else -> {}
            }
            return duration
        }

        fun getAssetsAudioDuration(afd: AssetFileDescriptor): Long {
            var duration: Long = 0
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                // The offset and length limit reading to this asset's byte range within the
                // descriptor's file.
                mediaMetadataRetriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The duration metadata is text in milliseconds. Missing metadata or a null parse
                // result leaves the duration at 0.
                val temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.parseLongOrNull()
                duration = temp ?: 0L
            } catch (ex: Exception) {
                LoggerFacade.debug("AudioUtils") { "getAssetsAudioDuration error:${ex.message}" }
            } finally {
                // The retriever is released on every path, including failure, so its native
                // resources are freed.
                mediaMetadataRetriever.release()
            }
            return duration
        }

        fun getLocalAudioDuration(path: String): Long {
            var duration: Long = 0
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(path)
                val temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.parseLongOrNull()
                duration = temp ?: 0L
            } catch (ex: Exception) {
                LoggerFacade.debug("AudioUtils") { "getAudioDuration error:${ex.message}" }
            } finally {
                mediaMetadataRetriever.release()
            }
            return duration
        }

        fun getResAudioDuration(context: Context, path: String): Long {
            var duration: Long = 0
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                // The path must be a Uri string that the context can open, such as an
                // android.resource Uri.
                mediaMetadataRetriever.setDataSource(context, Uri.parse(path))
                val temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.parseLongOrNull()
                duration = temp ?: 0L
            } catch (ex: Exception) {
                LoggerFacade.debug("AudioUtils") { "getResAudioDuration error:${ex.message}" }
            } finally {
                mediaMetadataRetriever.release()
            }
            return duration
        }
    }
}
