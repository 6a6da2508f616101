package app.mediacodec;

import android.media.MediaFormat;

import frame.EncodedBuffer;
import frame.MediaSample;

/**
 * A recorder's codec stage (the audio or video encoder) that hands its samples on to a callback:
 * input samples before encoding, encoded buffers after, and the format changes on both sides.
 */
public interface MediaTrackHost {

    interface Callback2 {
        void onInputBuffer(MediaTrackHost host, MediaSample sample);

        void onOutputBuffer(MediaTrackHost host, EncodedBuffer buffer);

        void onOutputFormat(MediaFormat format);

        void onFormatChanged(MediaFormat format);
    }

    /** The callback under the name the frame forwarders use. */
    interface FrameCallback extends Callback2 {
    }
}
