/*
 * Connects a multi-video voice-over source to the player contract. create builds the entity from a
 * Bundle and yields null when that fails. tracks rebuilds its list from the compose entity's media
 * on every read and drops items that the converter returns as null. The recorder is made once, on
 * first use, and is then reused as the presenter.
 */
package app.player

import android.os.Bundle
import app.log3.MediaLog
import app.sysalia.convert.MultDataConverter
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import media.track.TrackInfo

class VoiceOverMultiVideoRepository(override val entity: VoiceOverMultiVideoEntity): PlayerContract {

    companion object {
        private const val LOG_TAG = "VoiceOverMultiVideoRepository"

        fun create(bundle: Bundle): VoiceOverMultiVideoRepository? {
            val voiceOverMultiVideoEntity = VoiceOverMultiVideoEntity.create(bundle)
            if (voiceOverMultiVideoEntity == null) {
                return null
            }
            return VoiceOverMultiVideoRepository(voiceOverMultiVideoEntity)
        }
    }

    /**
     * Lazy, so the recorder reads the entity's start and end times only on first presenter access;
     * every later access returns the same instance.
     */
    private val recorderLazy: Lazy<VoiceOverOneVideoDataRecorder> = lazy {
        VoiceOverOneVideoDataRecorder(entity)
    }

    override var player: SSZBusinessVideoPlayer? = null

    override fun release() {
        MediaLog.logDebug(LOG_TAG, "release")
        // Only drops the reference; nothing here stops or releases the player itself.
        player = null
    }

    override val tracks: MutableList<TrackInfo>
        get() = MultDataConverter.instance.convertMediaList(entity.composeEntity.medias).filterNotNull().toMutableList()

    override val presenter: VoiceOverRecorder
        get() = recorderLazy.value

}
