/*
 * Encodes composed audio into a muxer. The source is an encoder consumer that uses the renderer's
 * output audio format, and the loader is a composer spanning the output duration with one producer
 * per held track. The worker is a polling encoder thread bound to the same duration. Tracks are
 * supplied through the nested builder.
 */
package app.player3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media3.AudioComposer;
import config.AudioConfig;
import app.media3.AudioProducerConfig;
import app.media3.AudioSegment;
import app.media3.AudioSegmentHolder;
import app.media3.AudioStream2;
import app.media3.EncoderConsumer;
import app.media3.MediaConsumer;

import recording.EncodeMuxer;

import gl.render.GlRenderer;

import audio.codec.PollingEncoderThread;

import engine.PipelineWorker;

public class DefaultPlayer extends BasePlayer {

    @Override
    public MediaConsumer createSource(GlRenderer renderer, EncodeMuxer muxer) {
        AudioConfig config = new AudioConfig(
                renderer.outputConfig.sampleRate,
                renderer.outputConfig.channelCount,
                renderer.outputConfig.sampleFormat,
                renderer.outputConfig.bitRate
        );

        return new EncoderConsumer(config, muxer);
    }

    @Override
    public AudioStream2 createLoader(GlRenderer renderer, MediaConsumer source) {
        AudioComposer.ComposerConfig composerConfig = new AudioComposer.ComposerConfig(
                100,
                0L,
                TimeUnit.MICROSECONDS.toMillis(renderer.outputConfig.durationUs)
        );

        AudioComposer composer = new AudioComposer(source, composerConfig);
        AudioProducerConfig audioConfig = new AudioProducerConfig(
                renderer.outputConfig.sampleRate,
                renderer.outputConfig.channelCount,
                renderer.outputConfig.sampleFormat
        );

        attachTracks(composer, audioConfig, tracks);

        return composer;
    }

    @Override
    public PipelineWorker createPlayer(GlRenderer renderer, AudioStream2 audioStream, EncodeMuxer muxer) {
        // The worker receives the duration in microseconds, unlike the composer's millisecond
        // window.
        return new PollingEncoderThread(audioStream, muxer, renderer.getListener(), renderer.outputConfig.durationUs);
    }

    public static class DefaultPlayerBuilder {
        public final List<AudioSegmentHolder> tracks;

        public DefaultPlayerBuilder() {
            tracks = new ArrayList<>();
        }

        public DefaultPlayerBuilder addTrack(String path) {
            return addTrack(path, 100);
        }

        public DefaultPlayerBuilder addTrack(String path, int sampleRate) {
            List<AudioSegment> segments = new ArrayList<>();
            // Each track is a single segment that starts at 0 and ends at Long.MAX_VALUE, so the
            // segment has no finite end bound.
            segments.add(new AudioSegment(path, 0L, Long.MAX_VALUE));
            AudioSegmentHolder holder = new AudioSegmentHolder(segments, sampleRate, 0);
            this.tracks.add(holder);

            return this;
        }

        public DefaultPlayer build() {
            DefaultPlayer player = new DefaultPlayer();
            // The player's tracks list is final, so its contents are replaced rather than the list
            // itself. The holders are shared with this builder and with any other player built
            // from it.
            player.tracks.clear();
            player.tracks.addAll(this.tracks);

            return player;
        }
    }
}
