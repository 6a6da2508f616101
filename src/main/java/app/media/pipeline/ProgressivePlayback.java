/*
 * Plays one URL between a start and an end position. start wraps the URL in a sample track and
 * runs that track on an encoder thread. pause, resume and release forward to the thread and do
 * nothing when it is absent, and seekTo ignores its argument.
 */
package app.media.pipeline;

import app.media3.AudioSampleTrack;
import audio.codec.EncoderThread;
import pipeline.PipelineCallback;
import gl.render.GlRenderer;
import recording.EncodeMuxer;

public class ProgressivePlayback implements PipelineCallback {
    public long endPosition;
    public EncoderThread player;
    public long startPosition;
    public String url;

    @Override
    public boolean start(GlRenderer setting, EncodeMuxer frameCallback) {
        config.AudioConfig info = setting.outputConfig;
        // The track and the thread both receive the muxer and the renderer's listener; the
        // positions from the Builder go to the track unchanged.
        AudioSampleTrack track = new AudioSampleTrack(frameCallback, setting.getListener(), this.url, this.startPosition, this.endPosition);
        this.player = new EncoderThread(track, frameCallback, setting.getListener());
        this.player.onStart();
        return true;
    }

    @Override
    public void pause() {
        EncoderThread thread = this.player;
        if (thread != null) {
            thread.onPause();
        }
    }

    @Override
    public void release() {
        EncoderThread current = this.player;
        if (current != null) {
            current.release();
            // Clearing player turns a repeated release, and any later pause or resume, into a
            // no-op.
            this.player = null;
        }
    }

    @Override
    public void resume() {
        EncoderThread current = this.player;
        if (current != null) {
            current.onResume();
        }
    }

    @Override
    public void seekTo(long time) {
    }

    public static class Builder {
        /**
         * The end stays open at Long.MAX_VALUE unless setEndPosition is called; unlike
         * VideoBehaviour's Builder, the positions are stored without unit conversion.
         */
        public long endPosition = Long.MAX_VALUE;
        public long startPosition = 0;
        public String url;

        public ProgressivePlayback build() {
            ProgressivePlayback opener = new ProgressivePlayback();
            opener.url = this.url;
            opener.startPosition = this.startPosition;
            opener.endPosition = this.endPosition;
            return opener;
        }

        public Builder setEndPosition(long endPosition) {
            this.endPosition = endPosition;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            this.startPosition = startPosition;
            return this;
        }
    }
}
