/*
 * Wraps one media demuxer behind a single API, choosing at construction between FfmpegExtractor
 * (soft) and Android's MediaExtractor. Every operation checks the soft flag and forwards to
 * whichever backend is live, so exactly one of the two fields is non-null at a time.
 * setDataSource2 may swap backends when opening fails, which is why the flag is read on each call
 * instead of being fixed. Callers set the data source before querying tracks or reading samples,
 * and call release last.
 */
package media.track;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import androidx.annotation.NonNull;

import app.log3.MediaLog;

import com.dalveren.sz.ffmpeg.FfmpegExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TrackExtractor {

    public FfmpegExtractor ffmpegExtractor;
    public MediaExtractor mediaExtractor;

    /**
     * Only stored and read through the accessors and never passed to selectTrack, so it can differ
     * from the track the backend reads. Integer.MIN_VALUE marks that none has been recorded.
     */
    public int selectedTrack = Integer.MIN_VALUE;
    public String dataSource;

    /**
     * Names the live backend. It can flip inside setDataSource2, so read isSoft after opening a
     * source.
     */
    public boolean soft;

    public TrackExtractor(boolean soft) {
        this.soft = soft;
        if (soft) {
            MediaLog.logDebug("BlackList", "Extractor: SoftExtractor");
            ffmpegExtractor = new FfmpegExtractor();
        } else {
            MediaLog.logDebug("BlackList", "Extractor: HardWareExtractor");
            mediaExtractor = new MediaExtractor();
        }
    }

    public boolean advanceSample() {
        if (soft) {
            return ffmpegExtractor.advance();
        } else {
            return mediaExtractor.advance();
        }
    }

    public int getSampleFlags() {
        if (soft) {
            return ffmpegExtractor.getSampleFlags();
        } else {
            return mediaExtractor.getSampleFlags();
        }
    }

    public long getSampleTime() {
        if (soft) {
            return ffmpegExtractor.getSampleTime();
        } else {
            return mediaExtractor.getSampleTime();
        }
    }

    public int getSampleTrackIndex() {
        if (soft) {
            return ffmpegExtractor.getSampleTrackIndex();
        } else {
            return mediaExtractor.getSampleTrackIndex();
        }
    }

    public final int getTrackCount() {
        if (soft) {
            return ffmpegExtractor.getTrackCount();
        } else {
            return mediaExtractor.getTrackCount();
        }
    }

    public MediaFormat getTrackFormat(int index) {
        if (soft) {
            return ffmpegExtractor.getTrackFormat(index);
        } else {
            return mediaExtractor.getTrackFormat(index);
        }
    }

    public int readSampleData(@NonNull ByteBuffer byteBuffer, int offset) {
        if (soft) {
            return ffmpegExtractor.readSampleData(byteBuffer, offset);
        } else {
            return mediaExtractor.readSampleData(byteBuffer, offset);
        }
    }

    public final void release() {
        Log.d("Lzp", "extractor release");
        if (soft) {
            ffmpegExtractor.release();
        } else {
            mediaExtractor.release();
        }
    }

    public void seekTo(long timeUs, int mode) {
        if (soft) {
            ffmpegExtractor.seekTo(timeUs, mode);
        } else {
            mediaExtractor.seekTo(timeUs, mode);
        }
    }

    public void selectTrack(int index) {
        if (soft) {
            ffmpegExtractor.selectTrack(index);
        } else {
            mediaExtractor.selectTrack(index);
        }
    }


    public void setDataSource2(String path) throws IOException {
        // Stored before opening, so it holds the path even when both backends fail.
        dataSource = path;
        if (soft) {
            try {
                ffmpegExtractor.setDataSource(path);
            } catch (Exception e) {
                // On a soft failure the flag flips first, the FFmpeg instance is released and
                // dropped, and then a new MediaExtractor tries the same path. An exception there
                // is not caught and reaches the caller, leaving soft false with a MediaExtractor
                // that has no source.
                soft = false;
                ffmpegExtractor.release();
                ffmpegExtractor = null;

                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(path);
            }
        } else {
            try {
                mediaExtractor.setDataSource(path);
            } catch (Exception e) {
                // Mirror of the branch above: a hardware open failure switches to a new
                // FfmpegExtractor for the same path.
                soft = true;
                mediaExtractor.release();
                mediaExtractor = null;

                ffmpegExtractor = new FfmpegExtractor();
                ffmpegExtractor.setDataSource(path);
            }
        }
    }

    public int getSelectedTrack() {
        return selectedTrack;
    }

    public void setSelectedTrack(int selectedTrack) {
        this.selectedTrack = selectedTrack;
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isSoft() {
        return soft;
    }

}
