/*
 * Builds a ready player from one AudioComposer over a PcmSourceWorker. Three empty
 * SegmentAudioProducer tracks share that composer and the same config values. They get track
 * indexes 0, 1 and 2 and are registered as TRACK_MIC, TRACK_BGM and TRACK_VIDEO. addProducers is
 * called before setup. autoPlay is false, so playback waits for play().
 */
package app.audio

import android.util.Pair
import app.media3.AudioComposer
import config.AudioConfig
import app.media3.AudioProducer
import app.media3.AudioProducerConfig
import app.media3.PcmSourceWorker
import app.media3.SegmentAudioProducer

object PlayerFactory {

    @JvmStatic
    fun createDefaultPlayer(): AudioComposePlayer {
        val audioComposer = AudioComposer(
            PcmSourceWorker(AudioConfig(44100, 2, 2)),
            0,
            Long.MAX_VALUE,
        )
        // No autoplay, no repeat and no progress listener. setup passes the false repeat flag on
        // to the composer.
        val player = AudioComposePlayer(audioComposer, false, false, null)
        val micAudioProducer =
            SegmentAudioProducer(
                AudioProducerConfig(
                    44100,
                    2,
                    2,
                ),
                listOf(),
                audioComposer,
            )
        micAudioProducer.setIndex(0)
        val bgmAudioProducer =
            SegmentAudioProducer(
                AudioProducerConfig(
                    44100,
                    2,
                    2,
                ),
                listOf(),
                audioComposer,
            )
        // Index 1 equals the player's TRACK_BGM_INDEX, so setVoiceEffect leaves this track
        // unchanged.
        bgmAudioProducer.setIndex(1)

        val videoAudioProducer =
            SegmentAudioProducer(
                AudioProducerConfig(
                    44100,
                    2,
                    2,
                ),
                listOf(),
                audioComposer,
            )
        videoAudioProducer.setIndex(2)

        val producerList: List<Pair<String, AudioProducer>> = listOf(
            Pair.create("TRACK_MIC", micAudioProducer),
            Pair.create("TRACK_BGM", bgmAudioProducer),
            Pair.create("TRACK_VIDEO", videoAudioProducer),
        )
        player.addProducers(producerList)
        // Blocks until the audio thread has moved the player out of the idle state.
        player.setup()
        return player
    }
}
