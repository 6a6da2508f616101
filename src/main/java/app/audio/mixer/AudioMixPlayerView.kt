/*
 * Plays video through the base PlayerView with the player's own volume at zero, while a separate
 * mixer plays the audio on three named tracks: "TRACK_VIDEO" for the video's sound, "TRACK_MIC"
 * for voice-over clips and "TRACK_BGM" for background music. Once the base view has prepared the
 * source, the video's track is loaded into the mixer and rewound to 0. After that, player events
 * drive the mixer: it seeks to the player position on 3906 and plays or pauses on 3911. Stop and
 * release are passed on to the mixer after the base view handles them.
 */
package app.audio.mixer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import app.audio.PlayerFactory
import app.media3.AudioSegment
import media.track.TrackInfo
import player.config.PlaybackConfiguration

class AudioMixPlayerView @JvmOverloads constructor(
    context: Context, attr: AttributeSet?, defStyleAttr: Int
) : PlayerView(context, attr, defStyleAttr) {

    private val mixer = PlayerFactory.createDefaultPlayer()


    override fun applyPlayer(player: DelegatingPlayer, configuration: PlaybackConfiguration) {
        super.applyPlayer(player, configuration)
        // Silences the player so the audible output comes from the mixer, which carries the
        // video's sound as TRACK_VIDEO.
        mMediaPlayer.setVolume(0f)
    }

    override fun preparedSource(): Boolean {
        if (super.preparedSource()) {
            // createMediaTrack never returns null, so after filterNotNull the list always holds
            // exactly one segment.
            val mediaTrack: List<AudioSegment?> = listOf(createMediaTrack(mediaSource))
            mixer.setData("TRACK_VIDEO", mediaTrack.filterNotNull())
            // Puts the mixer at the start so it lines up with the freshly prepared source.
            mixer.seekTo(0)
            return true
        }
        return false
    }

    override fun release() {
        super.release()
        mixer.release()
    }

    override fun dealPlayEvent(event: Int, param: Bundle?) {
        super.dealPlayEvent(event, param)
        handlePlayEvent(event, param)
    }

    override fun setVoiceOverList(dataList: List<AudioSegment>) {
        mixer.setData("TRACK_MIC", dataList.toMutableList())
    }

    /**
     * A null segment is ignored, and the call does nothing if the mixer has no TRACK_MIC producer.
     */
    override fun addVoiceOverData(data: AudioSegment?) {
        data?.apply {
            mixer.getProducer("TRACK_MIC")?.addEffect(data)
        }
    }

    override fun setMute(mute: Boolean) {
        mixer.setMute(mute)
    }

    override fun setBGM(data: AudioSegment?) {
        // Passing null clears background music by giving the track an empty list.
        mixer.setData("TRACK_BGM", if (null == data) ArrayList() else mutableListOf(data))
    }

    override fun removeVoiceOverData(data: AudioSegment?) {

    }

    override fun setVoiceEffect(type: Int) {
        mixer.setVoiceEffect(type)
    }

    override fun stop() {
        super.stop()
        // The mixer is paused, not released, so a later play event can resume it.
        mixer.pause()
    }

    private fun createMediaTrack(mediaSource: TrackInfo?): AudioSegment {
        // The segment spans from 0 to Long.MAX_VALUE to cover the whole video. With no source, the
        // name is null and the volume falls back to 0.0f, which is silent.
        val track: AudioSegment = AudioSegment(mediaSource?.name, 0, Long.MAX_VALUE)
        track.volume = mediaSource?.gain ?: 0.0f
        return track
    }

    fun handlePlayEvent(event: Int, param: Bundle?) {
        when (event) {
            // keep the mixer position in sync with the player
            3906 -> {
                val cur = currentPosition
                mixer.seekTo(cur.toLong())
            }

            // follow the player's playing state
            3911 -> {
                // If the bundle or the key is missing, the value is false and the mixer pauses.
                val isPlaying = param?.getBoolean("KEY_ISPLAYING", false) ?: false
                if (isPlaying) {
                    mixer.play()
                } else {
                    mixer.pause()
                }

            }

            else -> {}
        }
    }

    override fun setVolume(track: String?, volume: Float) {
        // A null track name is ignored. The volume is scaled to a whole percentage, so 0.5f
        // becomes 50 and 0.257f becomes 25 after truncation.
        track ?: return
        mixer.setVolume(track, (volume * 100).toInt())
    }
}
