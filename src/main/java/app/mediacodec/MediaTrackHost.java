package app.mediacodec;

import android.media.MediaFormat;

import frame.EncodedBuffer;
import frame.MediaSample;

/**
 * An encoder of one track (app.encode's AudioEncoder and VideoEncoder), which hands its buffers
 * and formats to a Callback2.
 */
public interface MediaTrackHost {

    /** Receives an encoder's input and output buffers and its output format. */
    interface Callback2 {
        void onInputBuffer(MediaTrackHost host, MediaSample sample);

        void onOutputBuffer(MediaTrackHost host, EncodedBuffer sample);

        void onOutputFormat(MediaFormat format);

        void onFormatChanged(MediaFormat format);
    }
}
