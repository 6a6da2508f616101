package media.publisher;

import java.lang.ref.WeakReference;

import app.encode.MediaEncoder;
import app.player2.Player;
import frame.MediaSample;

/**
 * Hands the sources' samples to the encoder pipeline, held weakly: the video source's frames
 * (onPlayStart) to its video encoder, the audio sources' samples (onPlayEnd) to its audio encoder.
 */
public class EncoderStateListener implements Player.StateListener {
    public WeakReference<MediaEncoder> owner;

    public EncoderStateListener(MediaEncoder owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void onPlayStart(MediaSample sample) {
        MediaEncoder pipeline = owner.get();
        if (pipeline != null) {
            pipeline.encodeVideo(sample);
        }
    }

    @Override
    public void onPlayEnd(MediaSample sample) {
        MediaEncoder pipeline = owner.get();
        if (pipeline != null) {
            pipeline.encodeAudio(sample);
        }
    }
}
