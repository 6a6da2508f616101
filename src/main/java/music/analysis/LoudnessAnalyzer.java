/*
 * Measures a file's loudness by decoding it with AudioDecodeWorker and feeding the decoded audio
 * to an SSZMediaAudioProcessor in fixed-size chunks. getLoudness runs the worker on the calling
 * thread. onOutputFormatChanged configures the processor and sets the chunk size, and onFrame
 * regroups frames of any length into whole chunks. The value is read from the processor after the
 * decode finishes.
 */
package music.analysis;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.sysalia.medianative.mmc.SSZMediaAudioProcessor;

import java.nio.ByteBuffer;

public class LoudnessAnalyzer implements AudioCallback {
    public final String path;
    public final SSZMediaAudioProcessor processor = new SSZMediaAudioProcessor();
    public ByteBuffer buffer;
    /**
     * bufferOffset counts bytes held in buffer toward the next chunk; chunkSize stays 0 until a
     * format arrives.
     */
    public int bufferOffset, chunkSize;

    public LoudnessAnalyzer(String path) {
        this.path = path;
    }

    @Override
    public void onOutputFormatChanged(int inputSampleRate, int inputChannels,
                                      int outputSampleRate, int outputChannels) {
        processor.configure(outputSampleRate, outputChannels);
        processor.setCloudAnalysizeEnable(true);
        // Stereo gives 2 * 1024 * 2 = 4096 bytes per chunk.
        chunkSize = outputChannels * 1024 * 2;
        ByteBuffer buffer = this.buffer;
        // The existing buffer is reused when its size already matches; resetting the offset
        // discards any partial chunk.
        if (buffer == null || buffer.capacity() != chunkSize) {
            this.buffer = ByteBuffer.allocateDirect(chunkSize);
        }
        bufferOffset = 0;
    }

    @Override
    public void onFrame(long buffer, int length, long timeUs, int flags) {
        // Before any output format (a file with no audio track ends at once) the chunk size is 0,
        // and the loop below would never end.
        if (chunkSize == 0) {
            return;
        }
        // With 4096-byte chunks, 1000 bytes held and a 9000-byte frame, 3096 bytes complete the
        // held chunk. One 4096-byte chunk is then queued straight from the source, and the last
        // 1808 bytes are kept, leaving bufferOffset at 1808.
        int srcOffset = 0;
        int srcRemaining = length;
        int space = chunkSize - bufferOffset;
        if (space <= srcRemaining) {
            SSZMediaNativeUtils.directAddressCopy(this.buffer, bufferOffset, buffer, space);
            processor.queueInBuffer(this.buffer, 0, chunkSize, this.buffer, 0);
            srcOffset += space;
            srcRemaining -= space;
            while (srcRemaining >= chunkSize) {
                processor.queueInputAddress(buffer, srcOffset, chunkSize, this.buffer, 0);
                srcOffset += chunkSize;
                srcRemaining -= chunkSize;
            }
            bufferOffset = 0;
            if (srcRemaining > 0) {
                int read = srcRemaining;
                SSZMediaNativeUtils.directAddressCopyOffset(this.buffer, 0, buffer, srcOffset, read);
                bufferOffset += srcRemaining;
            }
        } else {
            SSZMediaNativeUtils.directAddressCopy(this.buffer, bufferOffset, buffer, srcRemaining);
            bufferOffset += srcRemaining;
        }
    }

    /**
     * Returns -100 for an empty or null path and 0 when setup fails; the worker is released in
     * every case once created.
     */
    public float getLoudness() {
        if (TextUtils.isEmpty(path)) {
            return -100f;
        }
        // Asks for 44100 Hz stereo, but createAudio keeps the source's own rate and channels when
        // they are supported.
        AudioDecodeWorker worker = new AudioDecodeWorker(this, path, 44100, 2);
        try {
            if (!worker.setUp()) {
                return 0f;
            }
            worker.run();
            float loudness = processor.getCloudMonentary();
            return loudness;
        } finally {
            worker.release();
        }
    }

    public void release() {
        processor.release();
        bufferOffset = 0;
    }
}
