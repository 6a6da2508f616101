/*
 * Drives a MediaCodec decoder by polling from pump rather than through callbacks. prepare selects
 * a track, computes bytesPerMillisecond, starts a configured decoder, fetches its buffer arrays
 * and fires onPrepared. Each pump runs step when no output exists yet or when less than 128 ms of
 * PCM is pending, then writes pending PCM out. step dequeues at most one input index and one
 * output index, feeds samples and drains decoded buffers into the output. inputEnded marks
 * end-of-stream queued into the codec; endOfInput marks the codec's end-of-stream buffer received.
 */
package app.audio3;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import aac.AudioTrackSelector;
import app.log3.MediaLog;
import media.track.TrackExtractor;

/**
 * Decodes one track with MediaCodec's buffer-array API and writes PCM to an audio.player.AudioPlayer. The
 * player is created only when the codec reports its output format. Input and output indices wait
 * in FIFO queues until they can be used.
 */
public class MediaCodecPlayer implements app.audio3.AudioPlayer {
    public static final String TAG = "b";
    public final String path;
    public final AudioMediaPlayer.PlayerListener listener;
    public TrackExtractor extractor;
    public boolean looping;
    public MediaCodec codec;
    public audio.player.AudioPlayer processor;

    /**
     * Assumes 2-byte samples, e.g. 48000 Hz mono gives 1*2*48000/1000 = 96, so the 128 ms
     * threshold is 12,288 bytes.
     */
    public int bytesPerMillisecond;
    /**
     * Set when the codec emits its end-of-stream buffer; it stops output dequeuing in step.
     */
    public boolean endOfInput;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public MediaFormat outputFormat;
    public MediaFormat trackFormat;
    /**
     * Set after end-of-stream is queued to the codec; it stops input dequeuing and feeding.
     */
    public boolean inputEnded;
    public int trackIndex;
    public LinkedList<Integer> pendingInputIndices;
    /**
     * Parallel to pendingOutputInfos: entries are added and removed together, so the same position
     * describes one buffer.
     */
    public LinkedList<Integer> pendingOutputIndices;
    public LinkedList<MediaCodec.BufferInfo> pendingOutputInfos;

    public MediaCodecPlayer(String dataSource, AudioMediaPlayer.PlayerListener playerListener, boolean looping) {
        this.path = dataSource;
        listener = playerListener;
        endOfInput = false;
        inputEnded = false;
        this.looping = looping;
    }

    /**
     * Drops buffered PCM, rewinds the extractor (ms to µs) and clears both end flags so step
     * resumes input and output. onSeekComplete fires only when an extractor exists.
     */
    @Override
    public void seekTo(long position) {
        if (processor != null) {
            processor.reset();
        }
        if (extractor != null) {
            extractor.seekTo(TimeUnit.MILLISECONDS.toMicros(position), 0);
            inputEnded = false;
            endOfInput = false;
            if (listener != null) {
                listener.onSeekComplete();
            }
        }
    }

    /**
     * Every failure reports onError and returns false, and exceptions are logged with their stack
     * trace. The pending queues are created only after the codec exists, so step, flush and
     * release need a successful prepare.
     */
    @Override
    public boolean prepare() {
        try {
            extractor = new TrackExtractor(false);
            extractor.setDataSource2(path);
            trackIndex = AudioTrackSelector.selectCachedTrack(extractor);
            if (trackIndex < 0) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            trackFormat = extractor.getTrackFormat(trackIndex);
            if (trackFormat == null) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
            int channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            bytesPerMillisecond = channelCount * 2 * sampleRate / 1000;
            codec = createDecoder(trackFormat);
            refreshBuffers();

            if (codec == null) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            pendingInputIndices = new LinkedList<>();
            pendingOutputIndices = new LinkedList<>();
            pendingOutputInfos = new LinkedList<>();

            // Only this decoder fires onPrepared; the FFmpeg path does not.
            if (listener != null) {
                listener.onPrepared();
            }
            return true;

        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
            String s = "AudioCopyWorker setUp with Exception:" + Log.getStackTraceString(e);
            MediaLog.logDebug(TAG, s);
        }
        return false;
    }

    private static final int MAX_DECODED_MS = 128;

    @Override
    public void pump() {
        // Until the output format arrives processor is null, so step runs without throttling until
        // it reaches that format change.
        if (processor != null) {
            if (processor.getPendingBytes() < bytesPerMillisecond * MAX_DECODED_MS) {
                step();
            }
        } else {
            step();
        }
        drainProcessor();
    }

    /**
     * Configures with no surface, no crypto and flags 0. If configure or start throws, the codec
     * is released so the native instance is not left open.
     */
    public final MediaCodec createDecoder(MediaFormat trackFormat) throws IOException {
        String mimeType = AudioTrackSelector.getMimeType(trackFormat);
        MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
        try {
            decoder.configure(trackFormat, null, null, 0);
            decoder.start();
        } catch (RuntimeException e) {
            decoder.release();
            throw e;
        }
        return decoder;
    }

    /**
     * Returns true only after writing and releasing one buffer, so step's loop keeps draining. It
     * returns false on an empty queue, on the end-of-stream buffer (which sets endOfInput), or
     * while processor is null; in that last case the buffer stays queued until the output exists.
     */
    public final boolean drainOutput() {
        if (!endOfInput && !pendingOutputIndices.isEmpty()) {
            int index = pendingOutputIndices.peekFirst();
            MediaCodec.BufferInfo info = pendingOutputInfos.peekFirst();

            boolean last = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (last) {
                endOfInput = true;
                return false;
            }

            if (processor != null) {
                // The window covers only the valid bytes, e.g. offset 0 and size 4096 give
                // position 0 and limit 4096.
                ByteBuffer outputBuffer = outputBuffers[index];
                ((Buffer) outputBuffer).position(info.offset);
                ((Buffer) outputBuffer).limit(info.offset + info.size);
                // The timestamp is multiplied by 1000, e.g. 20,000 µs is passed as 20,000,000.
                processor.write(outputBuffer, info.offset, info.size, 1000 * info.presentationTimeUs);

                // The buffer goes back to the codec only after the copy; render is false because
                // there is no surface.
                codec.releaseOutputBuffer(index, false);
                pendingOutputIndices.removeFirst();
                pendingOutputInfos.removeFirst();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only after end-of-track handling, so step's loop retries; with looping, the
     * same index then reads the first sample again. Queuing a sample returns false, so at most one
     * sample goes in per step. A sample from another track, or an empty read, returns false and
     * leaves the index queued.
     */
    public final boolean feedInput() throws MediaCodec.CryptoException, IllegalStateException {
        if (inputEnded) {
            return false;
        }

        if (!pendingInputIndices.isEmpty()) {
            int index = pendingInputIndices.peekFirst();
            ByteBuffer inputBuffer = inputBuffers[index];
            // Negative once the extractor has no more samples.
            int trackIndex = extractor.getSampleTrackIndex();
            if (trackIndex == this.trackIndex) {
                int size = extractor.readSampleData(inputBuffer, 0);
                long pts = extractor.getSampleTime();
                int flags = extractor.getSampleFlags();

                if (size > 0) {
                    codec.queueInputBuffer(index, 0, size, pts, flags);
                    pendingInputIndices.removeFirst();
                    extractor.advanceSample();
                    return false;
                }
            } else if (trackIndex < 0) {
                if (looping) {
                    extractor.seekTo(0, 0);
                } else {
                    // End-of-stream goes in as an empty buffer; onInputEnded fires once here and
                    // never while looping.
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    pendingInputIndices.removeFirst();
                    if (listener != null) {
                        listener.onInputEnded();
                    }
                    inputEnded = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void flush() {
        // The queues are cleared because codec.flush invalidates every index already dequeued;
        // both end flags reset so decoding can resume.
        pendingInputIndices.clear();
        pendingOutputIndices.clear();
        pendingOutputInfos.clear();
        inputEnded = false;
        endOfInput = false;
        if (processor != null && processor.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            processor.reset();
        }
        codec.flush();
    }

    /**
     * Creates the output only for an audio mime with 1 to 8 channels and 8000 to 128000 Hz, e.g.
     * 44100 Hz stereo passes. Otherwise processor stays null and decoded buffers stay queued.
     */
    public final void onOutputFormatChanged() {
        String format = outputFormat.getString(MediaFormat.KEY_MIME);
        String TAG = MediaCodecPlayer.TAG;
        MediaLog.logDebug(TAG, "CodecState::onOutputFormatChanged " + format);
        if(format.startsWith("audio/")) {
            int sampleRate =
                    outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount =
                    outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            MediaLog.logDebug(TAG, "CodecState::onOutputFormatChanged Audio sampleRate:" + sampleRate + " channels:" + channelCount);
            if (channelCount >= 1 && channelCount <= 8
                    && sampleRate >= 8000 && sampleRate <= 128000) {
                processor = new audio.player.AudioPlayer(sampleRate, channelCount);
                processor.play();
            }
        }
    }

    /**
     * Both dequeue calls use a zero timeout, so a step never blocks the handler thread.
     */
    public void step() {
        if(!inputEnded) {
            int index = codec.dequeueInputBuffer(0L);
            if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                pendingInputIndices.add(index);
            }
            while (feedInput()) ;
        }

        if (!endOfInput) {
            // A new BufferInfo is made each time because the object is kept in pendingOutputInfos;
            // reusing one would overwrite earlier entries.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(info, 0L);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
                onOutputFormatChanged();
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Indices refer to the current array, so it must be refreshed when the codec
                // replaces its buffers.
                outputBuffers = codec.getOutputBuffers();
            } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                pendingOutputIndices.add(index);
                pendingOutputInfos.add(info);
            }

            while (drainOutput()) ;
        }

    }

    public final void drainProcessor() {
        if (processor != null) {
            processor.writePending();
        }
    }

    /**
     * Called from prepare while processor is still null, so play is skipped there.
     */
    public void refreshBuffers() {
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        if (processor != null) {
            processor.play();
        }
    }

    /**
     * Frees the output, codec and extractor and drops queued indices. Needs a successful prepare,
     * since codec, the queues and extractor are dereferenced without checks.
     */
    @Override
    public void release() {
        if (processor != null) {
            processor.stop();
            processor.release();
            processor = null;
        }
        codec.stop();
        inputBuffers = null;
        outputBuffers = null;
        outputFormat = null;
        pendingInputIndices.clear();
        pendingOutputIndices.clear();
        pendingOutputInfos.clear();
        pendingInputIndices = null;
        pendingOutputIndices = null;
        pendingOutputInfos = null;
        codec.release();
        codec = null;
        extractor.release();
        extractor = null;
    }

    @Override
    public long getCurrentPosition() {
        return processor.getLastWriteTime();
    }

    @Override
    public boolean isEnded() {
        // All three must hold: end-of-stream queued, end-of-stream received, and the output
        // drained.
        return inputEnded && endOfInput && processor.isIdle();
    }
}
