package com.dalveren.sz.ffmpeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Replacement for the media SDK's FFmpeg-based ("soft") extractor, whose native core is not rebuilt:
 * it reads the same tracks and samples through the platform's MediaExtractor.
 */
public class FfmpegExtractor {
    private final MediaExtractor extractor = new MediaExtractor();

    public void setDataSource(String path) throws IOException {
        extractor.setDataSource(path);
    }

    public int getTrackCount() {
        return extractor.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return extractor.getTrackFormat(index);
    }

    public void selectTrack(int index) {
        extractor.selectTrack(index);
    }

    public void seekTo(long timeUs, int mode) {
        extractor.seekTo(timeUs, mode);
    }

    public int readSampleData(ByteBuffer buffer, int offset) {
        return extractor.readSampleData(buffer, offset);
    }

    public boolean advance() {
        return extractor.advance();
    }

    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    public int getSampleFlags() {
        return extractor.getSampleFlags();
    }

    public int getSampleTrackIndex() {
        return extractor.getSampleTrackIndex();
    }

    public void release() {
        extractor.release();
    }
}
