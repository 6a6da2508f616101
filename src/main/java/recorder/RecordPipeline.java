/*
 * Feeds media samples into an AudioEncoder and reports encoder resets through a PlayerListener.
 * Builder collects the config, sink and listener, and build wires them into a new AudioEncoder.
 * Samples passed to onFrame are queued only between a successful start and stop. A set pending
 * flag makes the next frame drain the encoder first, and a failed queue drains it fully and
 * reports a stop.
 */
package recorder;

import app.encode.AudioEncoder;

import app.log3.MediaLog;

import app.mediacodec.PlayerListener;

import config.AudioConfig;
import config.AudioFlags;

import frame.MediaSample;

public class RecordPipeline {
    public volatile boolean pendingFlag = false;
    public PlayerListener encoder;
    public AudioEncoder source;
    public boolean started = false;

    public static class Builder {
        public AudioConfig audioRecorder;
        public FrameForwarder sink;
        public PlayerListener encoder;

        public RecordPipeline build() {
            RecordPipeline p = new RecordPipeline();
            p.setEncoder(encoder);
            // Audio flags are passed as null; setup does not use that argument.
            p.setup(null, audioRecorder, sink, encoder);
            return p;
        }

        public Builder audio(AudioConfig audio) {
            this.audioRecorder = audio;
            return this;
        }

        public Builder sinkTo(FrameForwarder sink) {
            this.sink = sink;
            return this;
        }

        public Builder video(PlayerListener encoder) {
            this.encoder = encoder;
            return this;
        }
    }

    public RecordPipeline() {

    }

    private void setEncoder(PlayerListener encoder) {
        this.encoder = encoder;
    }

    public void setup(AudioFlags audioFlags, AudioConfig audio, final FrameForwarder sink, final PlayerListener encoderCallback) {
        // Replaces any previous encoder each time setup runs.
        this.source = new AudioEncoder(audio, sink, encoderCallback);
    }

    public void onFrame(MediaSample sample) {
        if (started && source != null) {
            // Handled once, on the next frame after it is set, and then cleared before that frame
            // is queued.
            if (pendingFlag) {
                //编码器重置
                if (source.drain(false)) {
                    if (encoder != null) {
                        encoder.onSeek(0);
                    }
                } else {
                    if (encoder != null) {
                        encoder.onResumed(0);
                    }
                }
                pendingFlag = false;
            }

            // A rejected frame is not retried: the encoder is drained with true and the listener
            // is told it stopped, while started stays true so later frames are still offered.
            if (!source.queueFrame(sample)) {
                // 编码失败，重置
                source.drain(true);
                if (encoder != null) {
                    encoder.onStopped(0);
                }
            }
        }
    }

    public boolean start() {
        if (!started) {
            // Flushes before each fresh start; a second call while started returns true without
            // restarting.
            source.flush();

            boolean done = source.startEncoding();
            MediaLog.logDebug("JORDAN", "audio start:" + done);
            if (done) {
                started = true;
            } else {
                return done;
            }
        }
        return started;
    }

    public void stop() {
        if (null != source) {
            source.stopEncoding();
        }
        // Cleared even when source is null, so the next start runs flush and startEncoding again.
        started = false;
    }
}
