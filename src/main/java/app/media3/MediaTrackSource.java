/*
 * Reads the samples of one selected audio track from a file between a start and an end time and
 * hands each one to a subclass through writeSample. open creates the TrackExtractor, selects the
 * track, sizes a direct buffer from the track format, seeks to the start and reports the format
 * through onFormatChanged. pumpSamples reads only when an extractor exists. It loops until the end
 * of the track, a sample past endUs, thread interruption or a refused write, then returns
 * prepare(). release frees the extractor.
 */
package app.media3;

import android.media.MediaFormat;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import aac.AudioTrackSelector;
import app.dorrano.XiaomiOppoRules;
import media.track.TrackExtractor;

public abstract class MediaTrackSource {
    public final long startUs;
    public final long endUs;
    public final String path;

    public int trackIndex;
    public TrackExtractor extractor;
    public ByteBuffer buffer;
    /**
     * Set once a sample past endUs or the end of the track is reached; never reset, so later
     * pumpSamples calls skip reading.
     */
    public boolean endOfStream;
    public int bufferSize;

    public MediaTrackSource(String filePath, long startTimeMs, long durationMs) {
        path = filePath;
        startUs = TimeUnit.MILLISECONDS.toMicros(startTimeMs);
        // Long.MAX_VALUE means no end limit and is kept as is instead of being added to the start.
        // Example: start 2000 ms and duration 3000 ms give endUs 5,000,000.
        if (durationMs != Long.MAX_VALUE) {
            endUs = TimeUnit.MILLISECONDS.toMicros(startTimeMs + durationMs);
        } else {
            endUs = Long.MAX_VALUE;
        }
        endOfStream = false;
    }

    public boolean pumpSamples() {
        if (extractor != null) {
            // When no sample is available at all, this returns false without calling prepare.
            if (extractor.getSampleTrackIndex() < 0) {
                return false;
            }
            Thread currentThread = Thread.currentThread();
            // Interrupting the thread stops the loop between samples.
            while (!endOfStream && !currentThread.isInterrupted()) {
                int theTrackIndex = extractor.getSampleTrackIndex();
                if (theTrackIndex < 0) {
                    endOfStream = true;
                } else if (theTrackIndex == trackIndex) {
                    buffer.clear();
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // For an oversized sample the buffer grows to the larger of double its size
                    // and the sample size, then the sample is read again; 65536 with a 70000-byte
                    // sample becomes 131072.
                    if (sampleSize > bufferSize) {
                        bufferSize = Math.max(bufferSize << 1, sampleSize);
                        buffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
                        sampleSize = extractor.readSampleData(buffer, 0);
                    }
                    long sampleTime = extractor.getSampleTime();
                    // A sample exactly at endUs is still written; only later ones end the stream.
                    if (sampleTime > endUs) {
                        endOfStream = true;
                    } else {
                        if (writeSample(buffer, 0, sampleSize, sampleTime, extractor.getSampleFlags())) {
                            extractor.advanceSample();
                        } else {
                            // A refused sample is not advanced past, so the next pumpSamples call
                            // reads it again.
                            break;
                        }
                    }
                }
            }
        }
        // Reached whenever the early false return does not happen, including when there is no
        // extractor, so the subclass's prepare result becomes the result.
        return prepare();
    }

    public abstract boolean prepare();

    public abstract boolean writeSample(ByteBuffer buffer, int position, int size,
            long presentationTimeUs, int flags);

    public abstract boolean onFormatChanged(MediaFormat format);

    public boolean open() {
        // An empty or null path fails before any extractor is made.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            extractor = new TrackExtractor(XiaomiOppoRules.matchesAnyRule());
            extractor.setDataSource2(path);
            trackIndex = AudioTrackSelector.selectCachedTrack(extractor);
            extractor.setSelectedTrack(trackIndex);
            if (trackIndex < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            if (format == null) {
                return false;
            }
            // Falls back to 64 KiB when the format gives no maximum input size; the extractor then
            // seeks to startUs so reading begins at the clip start.
            bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format
                    .getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 64 * 1024;
            buffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
            extractor.seekTo(startUs, 0);
            return onFormatChanged(format);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void release() {
        if (extractor != null) {
            // Nulling the extractor means a second release does nothing and pumpSamples skips
            // reading.
            extractor.release();
            extractor = null;
        }
    }
}
