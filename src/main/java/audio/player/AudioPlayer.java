package audio.player;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

import com.dalveren.sz.utils.SSZRingByteBuffer;

import app.log3.MediaLog;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Audio player class.
 * <p/>
 * Plays 16-bit PCM audio through a streaming AudioTrack; written samples are queued in a ring buffer
 * and pushed to the AudioTrack by writePending().
 */
public class AudioPlayer {
    /**
     * Fields are public and are read and changed without synchronization.
     */
    public static final String TAG = "e";

    public int sampleRate;
    public SSZRingByteBuffer ringBuffer;
    public Method latencyMethod;
    public AudioTrack audioTrack;
    public long framePosition;
    public long timeOffset;
    @TargetApi(19)
    public AudioTimestamp audioTimestamp;
    public boolean stopRequested;
    public int pendingBytes = 0;
    public boolean started;
    public LinkedList<PendingWrite> pendingWrites = new LinkedList<>();
    public long lastWriteTime;

    /**
     * @param sampleRate    audio sample rate
     * @param channelsCount number of audio channels: 1 | 2 | 6
     */
    public AudioPlayer(int sampleRate, int channelsCount) {
        // The default ring buffer holds 512 KiB of queued PCM.
        this(sampleRate, channelsCount, 512 * 1024);
    }

    /**
     * Only 1, 2 or 6 channels are accepted; any other count throws IllegalArgumentException.
     */
    public AudioPlayer(int sampleRate, int channelsCount, int bufferSizeBytes) {

        int channelConfig;

        switch (channelsCount) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 6:
                channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                break;
            default:
                throw new IllegalArgumentException();
        }
        // This must be set before computeBufferSize, because usToFrames reads sampleRate.
        this.sampleRate = sampleRate;

        int targetSizeInBytes = AudioTrack.getMinBufferSize(
                sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A 16-bit PCM frame is channelsCount * 2 bytes. At 44100 Hz stereo (4 bytes) the range is
        // 44100 to 132300 bytes.
        targetSizeInBytes = computeBufferSize(targetSizeInBytes,
                channelsCount * 2);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, targetSizeInBytes,
                AudioTrack.MODE_STREAM);

        ringBuffer = new SSZRingByteBuffer(bufferSizeBytes);

        // getLatency is looked up by reflection, and latencyMethod stays null if it is absent.
        try {
            latencyMethod = AudioTrack.class.getMethod("getLatency");
        } catch (NoSuchMethodException e) {
        }

        framePosition = 0;
        timeOffset = 0;

        // AudioTimestamp requires API 19.
        audioTimestamp = new AudioTimestamp();
    }

    /**
     * Resets player state: Drops buffer and pending writes. Invokes pause() / flush() / play() on the AudioTrack.
     */
    public void reset() {
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            // flush only discards data while paused or stopped, so pause must come first. play
            // then leaves the track playing even if it was paused before.
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.play();
        }
        pendingWrites.clear();
        ringBuffer.clear();
        // This is zeroed together with the ring buffer so the byte count matches the emptied
        // queue.
        pendingBytes = 0;
        stopRequested = false;
    }

    /**
     * Computes audio track buffer size.
     *
     * @param minBufferSize minimal buffer size returned by getMinBufferSize()
     * @param sampleSize    size of single frame in bytes
     * @return buffer size following condition: 0.25s <= bufferSize <= 0.75s (but not less than minBufferSize)
     */
    public final int computeBufferSize(int minBufferSize, int sampleSize) {
        // At 44100 Hz, 250 ms is 11025 frames.
        int minimum = (int) usToFrames(250 * 1000) * sampleSize;
        int maximum = (int) usToFrames(750 * 1000) * sampleSize;
        int bufferSize = minBufferSize * 4;
        // The upper bound is never below minBufferSize. The result is never below minimum.
        bufferSize = clamp(bufferSize, minimum, Math.max(minBufferSize, maximum));
        return bufferSize;
    }

    public static int clamp(int value, int min, int max) {
        // If min exceeds max, min is returned.
        return Math.max(min, Math.min(value, max));
    }

    public final long usToFrames(long us) {
        // Multiplying before dividing keeps precision. For example, 250000 us at 44100 Hz gives
        // 11025 frames.
        return (us * sampleRate) / 1000000;
    }

    public void pause() {
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.pause();
        }
    }

    public void play() {
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            stopRequested = false;
            audioTrack.play();
        }
    }

    /**
     * Stops playback. If there are pending audio track writes, it defers stop() until write queue is played out.
     */
    public void stop() {
        // With writes still queued, the stop is left to writePending once the queue drains.
        if (pendingWrites.isEmpty() && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
            pendingBytes = 0;
        } else {
            stopRequested = true;
        }
    }

    /**
     * Releases the ring buffer and the AudioTrack.
     */
    public void release() {
        pendingWrites.clear();
        ringBuffer.release();
        pendingBytes = 0;
        framePosition = 0;
        timeOffset = 0;
        // audioTrack is null afterwards, so methods that dereference it must not be called after
        // release.
        audioTrack.release();
        audioTrack = null;
        stopRequested = false;
        started = false;
    }

    /**
     * Writes queued data from ringBuffer into the AudioTrack without blocking, then performs a requested stop().
     */
    public void writePending() {

        // Queue entries are written in order. A non-blocking write may accept only part of the
        // head entry; the rest waits for the next call.
        while (!pendingWrites.isEmpty()) {

            if (audioTrack != null
                    && audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                // Returning here also skips the deferred stop below.
                return;
            }
            PendingWrite pendingWrite = pendingWrites.peekFirst();

            int bytesWritten = audioTrack.write(ringBuffer.getByteBuffer(), pendingWrite.remaining, AudioTrack.WRITE_NON_BLOCKING);

            // A negative value is an error code. The head entry stays queued for a later call.
            if (bytesWritten < 0) {
                MediaLog.logVerbose(TAG, "audioTrack write error: " + bytesWritten);
                break;
            }
            // This records the timestamp of the entry last written to, even if it was written only
            // partly.
            lastWriteTime = pendingWrite.timestamp;

            // Exactly the accepted bytes are consumed, so the ring buffer's read side stays
            // aligned with the queue.
            ringBuffer.consumer(bytesWritten);
            pendingBytes -= bytesWritten;

            pendingWrite.remaining -= bytesWritten;
            if (pendingWrite.remaining != 0) {
                break;
            }
            pendingWrites.removeFirst();
        }

        // The deferred stop runs only once the queue has drained, so pendingBytes is zeroed with
        // no entries left queued.
        if (stopRequested && pendingWrites.isEmpty()) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            pendingBytes = 0;
            stopRequested = false;
        }
    }

    /**
     * @return audioTrack playState (PLAYSTATE_*)
     */
    public int getPlayState() {
        return audioTrack.getPlayState();
    }

    /**
     * Queues an audio sample in ringBuffer, truncated to the free space left in it.
     *
     * @param buffer    audio sample
     * @param offset    data offset in buffer
     * @param remaining remaining audio sample size in bytes
     */
    public void write(ByteBuffer buffer, int offset, int remaining, long presentationTimeUs) {
        // Calls with zero or negative sizes are ignored.
        if (remaining > 0) {

            // Clamp to the free space in ringBuffer
            int freeSpace = ringBuffer.getFreeSpace();
            // Bytes beyond the free space are dropped. For example, with 1000 bytes free, a
            // 4096-byte sample queues only 1000.
            remaining = Math.min(remaining, freeSpace);

            PendingWrite pendingWrite = new PendingWrite();

            pendingWrite.remaining = remaining;
            pendingWrite.timestamp = presentationTimeUs;
            ringBuffer.write(buffer, offset, remaining);

            pendingBytes += remaining;
            pendingWrites.add(pendingWrite);
        }
    }

    /**
     * Copies from a native address. Unlike write, remaining is not clamped to the free space.
     */
    public void writeDirect(long address, int offset, int remaining, long presentationTimeUs) {
        if (remaining > 0) {
            PendingWrite pendingWrite = new PendingWrite();
            pendingWrite.remaining = remaining;
            pendingWrite.timestamp = presentationTimeUs;
            ringBuffer.writeDirect(address, offset, remaining);

            pendingBytes += remaining;
            pendingWrites.add(pendingWrite);
        }
    }

    /**
     * One queued write. remaining counts its bytes not yet accepted by the AudioTrack.
     */
    public class PendingWrite {
        public long timestamp;
        public int remaining;
    }

    public boolean isIdle() {
        return pendingWrites.isEmpty();
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public int getFreeSpace() {
        return ringBuffer.getFreeSpace();
    }

    public int getPendingBytes() {
        return pendingBytes;
    }
}
