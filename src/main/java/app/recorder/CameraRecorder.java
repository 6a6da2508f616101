/*
 * Adapts encoder output to an Mp4Muxer. Each output buffer is forwarded using the buffer's index
 * as the track id, so that index must be one of the ids addTrack returned (100, 101 or 102).
 * setFileName must come before start, which hands the name to the muxer and starts recording. stop
 * finishes the file, while cancel shuts down without finishing it.
 */
package app.recorder;

import android.media.MediaFormat;

import app.codec.EncoderCallback;
import app.codec.VideoEncoder;

public class CameraRecorder implements VideoEncoder {

    public String fileName;
    public Mp4Muxer muxer;

    public CameraRecorder() {
        this(null);
    }

    public CameraRecorder(EncoderCallback callback) {
        muxer = new Mp4Muxer(callback);
    }

    @Override
    public void onOutputBuffer(OutputBuffer buffer) {
        if (muxer != null) {
            muxer.writeSample(buffer.index, buffer.buffer, buffer.info);
        }
    }

    @Override
    public int addTrack(MediaFormat format) {
        // Stays -1 when no muxer is set, so callers can tell that no track was added.
        int index = -1;
        if (muxer != null) {
            index = muxer.addTrack(format);
        }

        return index;
    }

    public void cancel() {
        if (muxer != null) {
            muxer.cancel();
        }
    }

    public void resume() {
        if (muxer != null) {
            muxer.resume();
        }
    }

    public boolean start() {
        boolean ret = false;
        if (muxer != null) {
            // The path is read only at this point, so a later setFileName affects only the next
            // start.
            muxer.setFilePath(fileName);
            ret = muxer.startRecording();
        }

        return ret;
    }

    public void stop() {
        if (muxer != null) {
            muxer.stopRecording();
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(EncoderCallback callback) {
        muxer.setCallback(callback);
    }
}
