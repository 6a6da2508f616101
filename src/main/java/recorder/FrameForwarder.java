/*
 * Adapts a track host's callbacks to a VideoEncoder sink: a format change registers a track with
 * the sink, and each encoded output whose index is 1 is passed on under that track's index, while
 * input and output-format callbacks do nothing.
 */
package recorder;

import android.media.MediaFormat;

import app.codec.VideoEncoder;

import app.mediacodec.MediaTrackHost;

import frame.EncodedBuffer;
import frame.MediaSample;

public class FrameForwarder implements MediaTrackHost.Callback2 {
    public final VideoEncoder sink;
    public int trackIndex;

    public FrameForwarder(VideoEncoder sink) {
        this.sink = sink;
    }

    @Override
    public void onInputBuffer(MediaTrackHost host, MediaSample sample) {

    }

    @Override
    public void onOutputBuffer(MediaTrackHost host, EncodedBuffer sample) {
        // Null samples and samples whose index is not 1 are dropped.
        if (null != sample && sample.index == 1) {
            // duplicate gives the sink its own position and limit over the same bytes, so the sink
            // can narrow them without moving the host's buffer.
            sink.onOutputBuffer(new VideoEncoder.OutputBuffer(trackIndex, sample.data.duplicate(), sample.info));
        }
    }

    @Override
    public void onOutputFormat(MediaFormat format) {

    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        // Must run before outputs arrive, or they carry the default index 0.
        trackIndex = sink.addTrack(format);
    }
}
