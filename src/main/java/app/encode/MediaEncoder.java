/*
 * Coordinates one AudioEncoder and one VideoEncoder that share the same FilterChainCallback and
 * listener. start brings up audio, then video, and sets started only when both succeed; that flag
 * gates encodeAudio and encodeVideo. Each encode call first handles a pending restart flag, then
 * submits the frame, and when the submit fails it asks the track to recover and reports onStopped
 * with 0 for audio or 1 for video.
 */
package app.encode;

import config.AudioConfig;
import config.AudioFlags;
import app.log3.MediaLog;
import app.mediacodec.PlayerListener;
import frame.MediaSample;

public class MediaEncoder {

    public AudioEncoder audioEncoder;
    public VideoEncoder videoEncoder;
    public boolean started = false;
    public PlayerListener listener;

    /**
     * Volatile, so a flag set from another thread is seen by the encode thread, which clears it
     * after handling.
     */
    public volatile boolean audioRestartPending = false;
    public volatile boolean videoRestartPending = false;

    public static class Builder {
        public AudioFlags videoConfig;
        public AudioConfig audioConfig;
        public FilterChainCallback callback;
        public PlayerListener listener;

        public Builder withVideoConfig(AudioFlags videoConfig) {
            this.videoConfig = videoConfig;
            return this;
        }

        public Builder withAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        public Builder withCallback(FilterChainCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withListener(PlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public MediaEncoder build() {
            MediaEncoder encoder = new MediaEncoder();
            // Stored here as well as passed to both encoders, because the encode methods report to
            // it directly.
            encoder.listener = listener;
            encoder.init(videoConfig, audioConfig, callback, listener);
            return encoder;
        }
    }

    public void init(AudioFlags videoConfig, AudioConfig audioConfig,
                     FilterChainCallback callback, PlayerListener listener) {
        audioEncoder = new AudioEncoder(audioConfig, callback, listener);
        videoEncoder = new VideoEncoder(videoConfig, callback, listener);
    }

    public void encodeAudio(MediaSample input) {
        if (!started || audioEncoder == null) {
            return;
        }

        // A pending restart calls drain(false); true is reported as onSeek(0), false as
        // onResumed(0), and the flag is cleared either way.
        if (audioRestartPending) {
            boolean reconfigured = audioEncoder.drain(false);
            if (reconfigured) {
                if (listener != null) {
                    listener.onSeek(0);
                }
            } else if (listener != null) {
                listener.onResumed(0);
            }
            audioRestartPending = false;
        }

        // The failed frame is not retried; only drain(true) and onStopped(0) follow.
        if (!audioEncoder.queueFrame(input)) {
            audioEncoder.drain(true);
            if (listener != null) {
                listener.onStopped(0);
            }
        }
    }

    public void encodeVideo(MediaSample input) {
        if (!started || videoEncoder == null) {
            return;
        }

        if (videoRestartPending) {
            // restart(false) stops and starts the video encoder again, keeping the mode chosen by
            // the last initEncoder.
            boolean reconfigured = videoEncoder.restart(false);
            if (reconfigured) {
                if (listener != null) {
                    listener.onSeek(1);
                }
            } else {
                if (listener != null) {
                    listener.onResumed(1);
                }
            }
            videoRestartPending = false;
        }

        if (!videoEncoder.encodeFrame(input)) {
            // restart(true) sets encodeMode to 0 first, so initEncoder tries the soft encoder
            // before MediaCodec.
            videoEncoder.restart(true);
            if (listener != null) {
                listener.onStopped(1);
            }
        }
    }

    public boolean start() {
        MediaLog.logDebug("SSZCameraEncoder", "Camera encoder start");
        // A second start while started returns true without touching the encoders.
        if (!started) {
            audioEncoder.flush();
            boolean audioStarted = audioEncoder.startEncoding();
            MediaLog.logDebug("DANA", "audio start:" + audioStarted);
            if (!audioStarted) {
                return audioStarted;
            }

            videoEncoder.flush();
            boolean videoStarted = videoEncoder.startEncoder();
            MediaLog.logDebug("DANA", "video start:" + videoStarted);
            // The audio encoder already started is stopped again, so neither track runs and
            // started stays false.
            if (!videoStarted) {
                audioEncoder.stopEncoding();
                return videoStarted;
            }
            started = true;
        }
        return started;
    }

    public void stop() {
        MediaLog.logDebug("SSZCameraEncoder", "Camera encoder stop");
        if (audioEncoder != null) {
            audioEncoder.stopEncoding();
        }
        if (videoEncoder != null) {
            videoEncoder.stopEncoder();
        }
        started = false;
    }

    /**
     * Only swaps configs; the encoders use them at their next start or restart.
     */
    public void updateConfig(AudioConfig audioConfig, AudioFlags videoConfig) {
        MediaLog.logDebug("SSZCameraEncoder", "Camera encoder update config");
        if (audioEncoder != null) {
            audioEncoder.setConfig(audioConfig);
        }
        if (videoEncoder != null) {
            videoEncoder.setConfig(videoConfig);
        }
    }
}
