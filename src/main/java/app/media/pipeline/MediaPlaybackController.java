/*
 * Sets up an audio pipeline when start is called. It copies the output audio format from the
 * renderer, chooses a consumer and a matching worker by the fallback flag, and adds one producer
 * to a composer for each track with a segment list. The Builder always supplies exactly three
 * tracks and fills unset slots with empty holders. pause, resume, seekTo and release forward to
 * the worker built in start, and do nothing before start or after release.
 */
package app.media.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media3.AudioComposer;
import config.AudioConfig;
import app.media3.AudioProducer;
import app.media3.AudioProducerConfig;
import app.media3.AudioSegment;
import app.media3.AudioSegmentHolder;
import app.media3.EncoderConsumer;
import app.media3.MediaConsumer;
import app.media3.PcmSourceWorker;
import app.media3.SegmentAudioProducer;
import audio.codec.HandlerAudioPlayer;
import audio.codec.PollingEncoderThread;
import pipeline.PipelineCallback;
import engine.PipelineWorker;
import gl.render.GlRenderer;
import recording.EncodeMuxer;

public class MediaPlaybackController implements PipelineCallback {
    public PipelineWorker renderer;
    public AudioProducerConfig sourceFactory;
    public List<AudioSegmentHolder> tracks;
    public boolean useFallback;
    public AudioConfig loadInfo;

    @Override
    public boolean start(GlRenderer first, EncodeMuxer second) {
        config.AudioConfig config = first.outputConfig;
        // loadInfo keeps the bit rate for the consumer, while sourceFactory holds only the rate,
        // channels and format, and each producer gets the result of its own copy() call.
        this.loadInfo = new AudioConfig(config.sampleRate, config.channelCount, config.sampleFormat, config.bitRate);
        this.sourceFactory = new AudioProducerConfig(config.sampleRate, config.channelCount, config.sampleFormat);
        // In fallback mode the consumer is a PCM source worker; otherwise it is an encoder
        // consumer that writes to the muxer passed as second.
        MediaConsumer consumer = this.useFallback
                ? new PcmSourceWorker(this.loadInfo)
                : new EncoderConsumer(this.loadInfo, second);

        // The composer spans from 0 to the output duration in milliseconds, e.g. durationUs
        // 5,000,000 gives 5000; it starts with no producers, and they are added below.
        AudioComposer mixer = new AudioComposer(
                consumer,
                0L,
                TimeUnit.MICROSECONDS.toMillis(first.outputConfig.durationUs),
                new AudioProducer[0]);

        if (this.tracks != null) {
            // The loop index is the track's slot in the list. Builder placeholders have an empty
            // but non-null segment list, so they still pass the check and get a producer.
            for (int index = 0; index < this.tracks.size(); index++) {
                AudioSegmentHolder track = this.tracks.get(index);
                if (track != null && track.getSegments() != null) {
                    AudioProducer track0 = new SegmentAudioProducer(
                            this.sourceFactory.copy(),
                            this.tracks.get(index).getSegments(),
                            mixer);
                    track0.setIndex(index);
                    track0.setStartIndex(this.tracks.get(index).getChannelCount());
                    track0.setOutputIndex(this.tracks.get(index).getSampleRate());
                    mixer.addProducer(track0);
                }
            }
        }

        // The worker matches the consumer choice: HandlerAudioPlayer drives only the composer,
        // while PollingEncoderThread also gets the muxer, the renderer's listener and the duration
        // in microseconds.
        if (this.useFallback) {
            this.renderer = new HandlerAudioPlayer(mixer);
        } else {
            this.renderer = new PollingEncoderThread(mixer, second, first.getListener(), first.outputConfig.durationUs);
        }
        this.renderer.onStart();
        return true;
    }

    @Override
    public void pause() {
        // The field is read into a local so the null check and the call use the same reference.
        PipelineWorker target = this.renderer;
        if (target != null) {
            target.onPause();
        }
    }

    @Override
    public void release() {
        PipelineWorker target = this.renderer;
        if (target != null) {
            target.release();
            // Clearing the field turns later pause, resume, seekTo and release calls into no-ops,
            // so the worker is never released twice.
            this.renderer = null;
        }
    }

    @Override
    public void resume() {
        PipelineWorker target = this.renderer;
        if (target != null) {
            target.onResume();
        }
    }

    @Override
    public void seekTo(long time) {
        PipelineWorker target = this.renderer;
        if (target != null) {
            target.seekTo(time);
        }
    }

    /**
     * fallback defaults to true, so the encoder path is used only after setFallback(false).
     */
    public static class Builder {
        public boolean fallback = true;
        public AudioSegmentHolder firstTrack;
        public AudioSegmentHolder secondTrack;
        public AudioSegmentHolder thirdTrack;

        public MediaPlaybackController build() {
            MediaPlaybackController opener = new MediaPlaybackController();
            opener.useFallback = this.fallback;
            opener.tracks = new ArrayList<>();
            // An unset slot becomes a holder with an empty segment list and 0 for both int
            // arguments, which keeps the list at exactly three entries.
            opener.tracks.add(this.firstTrack == null ? new AudioSegmentHolder(new ArrayList(), 0, 0) : this.firstTrack);
            opener.tracks.add(this.secondTrack == null ? new AudioSegmentHolder(new ArrayList(), 0, 0) : this.secondTrack);
            opener.tracks.add(this.thirdTrack == null ? new AudioSegmentHolder(new ArrayList(), 0, 0) : this.thirdTrack);
            return opener;
        }

        public Builder setFallback(boolean fallback) {
            this.fallback = fallback;
            return this;
        }

        /**
         * Only indices 0, 1 and 2 are stored; any other index leaves the builder unchanged, and
         * addTrackUrl behaves the same way.
         */
        public Builder setTrack(AudioSegmentHolder track, int index) {
            switch (index) {
                case 0:
                    this.firstTrack = track;
                    break;
                case 1:
                    this.secondTrack = track;
                    break;
                case 2:
                    this.thirdTrack = track;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Shorthand for addTrackUrl with 100 as its sampleRate argument.
         */
        public Builder setUrl(String url, int index) {
            addTrackUrl(url, 100, index);
            return this;
        }

        public Builder addTrackUrl(String url, int sampleRate, int index) {
            List<AudioSegment> segments = new ArrayList<>();
            // The URL becomes a single segment from 0 with Long.MAX_VALUE as its end, so it is
            // open-ended.
            segments.add(new AudioSegment(url, 0L, Long.MAX_VALUE));
            switch (index) {
                case 0:
                    // This replaces any holder set earlier for the same slot, including one set
                    // through setTrack.
                    this.firstTrack = new AudioSegmentHolder(segments, sampleRate, 0);
                    break;
                case 1:
                    this.secondTrack = new AudioSegmentHolder(segments, sampleRate, 0);
                    break;
                case 2:
                    this.thirdTrack = new AudioSegmentHolder(segments, sampleRate, 0);
                    break;
                default:
                    break;
            }
            return this;
        }
    }
}
