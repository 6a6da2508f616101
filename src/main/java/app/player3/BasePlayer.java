/*
 * Drives a media pipeline through subclass hooks. start asks the subclass for a consumer, then for
 * an audio stream built on that consumer, then for the worker that pulls from the stream into the
 * muxer, and then starts the worker. The worker is kept in player, and seek, pause, resume and
 * release forward to it only while it exists, so they do nothing before start or after release.
 * attachTracks is the helper subclasses use to turn the held tracks into producers on a composer.
 */
package app.player3;

import java.util.ArrayList;
import java.util.List;

import app.media3.AudioProducer;
import app.media3.AudioProducerConfig;
import app.media3.AudioSegmentHolder;
import app.media3.AudioStream2;
import app.media3.MediaConsumer;
import app.media3.SegmentAudioProducer;

import recording.EncodeMuxer;

import gl.render.GlRenderer;

import engine.PipelineWorker;
import pipeline.PipelineCallback;

public abstract class BasePlayer implements PipelineCallback {

    public final List<AudioSegmentHolder> tracks = new ArrayList<>();
    public PipelineWorker player;

    @Override
    public void seekTo(long timeUs) {
        if (player == null) {
            return;
        }

        player.seekTo(timeUs);
    }

    @Override
    public boolean start(GlRenderer renderer, EncodeMuxer muxer) {
        MediaConsumer source = createSource(renderer, muxer);
        AudioStream2 audioStream = createLoader(renderer, source);

        // The new worker replaces any earlier one without releasing it, so call release before
        // starting again.
        player = createPlayer(renderer, audioStream, muxer);
        player.onStart();

        return true;
    }

    public abstract MediaConsumer createSource(GlRenderer renderer, EncodeMuxer muxer);

    public abstract AudioStream2 createLoader(GlRenderer renderer, MediaConsumer source);

    public abstract PipelineWorker createPlayer(GlRenderer renderer, AudioStream2 audioStream, EncodeMuxer muxer);

    public void attachTracks(AudioStream2 composer, AudioProducerConfig audioConfig, List<AudioSegmentHolder> tracks) {
        for (int i = 0; i < tracks.size(); i++) {
            AudioSegmentHolder holder = this.tracks.get(i);
            // Null holders and holders without segments are skipped, but each producer still gets
            // index i, so indices follow track positions rather than a dense count.
            if (holder == null || holder.getSegments() == null) {
                continue;
            }

            AudioProducer producer = new SegmentAudioProducer(audioConfig.copy(), holder.getSegments(), composer);
            producer.setIndex(i);
            producer.setStartIndex(this.tracks.get(i).getChannelCount());
            producer.setOutputIndex(this.tracks.get(i).getSampleRate());
            composer.addProducer(producer);
        }
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }

        player.onPause();
    }

    @Override
    public void release() {
        if (player == null) {
            return;
        }

        player.release();
        player = null;
    }

    @Override
    public void resume() {
        if (player == null) {
            return;
        }

        player.onResume();
    }
}
