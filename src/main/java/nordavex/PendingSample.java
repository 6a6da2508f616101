package nordavex;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded sample waiting to be written: its data, buffer info, track (100 video, 101 audio)
 * and whether it is a key frame. A sample without data ends the writer's loop.
 */
public class PendingSample {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;
    public boolean keyFrame;
    public int trackId;
    public long timestamp;

    public boolean isVideo() {
        return trackId == BaseMuxer.TRACK_VIDEO;
    }

    public boolean isAudio() {
        return trackId == BaseMuxer.TRACK_AUDIO;
    }
}
