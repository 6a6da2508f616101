package app.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import app.log3.MediaLog;

/**
 * Cuts the audio track of a file to the range of a {@link CutAudioInfo}: its samples in the range
 * are copied, without re-encoding, into an MP4 audio file whose timestamps start at 0.
 * isSuccess() tells whether any sample was written.
 */
public class AudioCutter {
    private static final String TAG = "AudioCutter";

    public final CutAudioInfo info;
    public boolean success;
    public MediaExtractor extractor;
    public MediaMuxer muxer;

    public AudioCutter(CutAudioInfo info) {
        this.info = info;
    }

    public void cut() {
        success = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(info.sourcePath);
            int track = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    format = trackFormat;
                    break;
                }
            }
            if (track < 0) {
                MediaLog.logDebug(TAG, "no audio track in " + info.sourcePath);
                return;
            }
            extractor.selectTrack(track);
            muxer = new MediaMuxer(info.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outputTrack = muxer.addTrack(format);
            muxer.start();

            long startUs = info.startTimeMs * 1000L;
            long endUs = info.endTimeMs >= Long.MAX_VALUE / 1000L ? Long.MAX_VALUE : info.endTimeMs * 1000L;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean written = false;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (size < 0 || timeUs > endUs) {
                    break;
                }
                if (timeUs >= startUs) {
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    bufferInfo.set(0, size, timeUs - startUs, flags);
                    muxer.writeSampleData(outputTrack, buffer, bufferInfo);
                    written = true;
                }
                extractor.advance();
            }
            muxer.stop();
            success = written;
        } catch (Exception e) {
            MediaLog.logErrorWithThrowable(TAG, "cut failed: " + info.sourcePath, e);
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException ignored) {
            }
            muxer = null;
        }
    }
}
