/*
 * Fans encoded audio and video buffers out to a list of VideoEncoder sinks. Each format report
 * registers a track on every sink and keeps the returned indexes in sink order, audio from
 * onFormatChanged and video from onOutputFormat. Each output buffer then goes to every sink with
 * that sink's index.
 */
package app.encode;

import android.media.MediaFormat;

import app.codec.VideoEncoder;
import app.mediacodec.MediaTrackHost;
import frame.EncodedBuffer;
import frame.MediaSample;

import java.util.ArrayList;
import java.util.List;

public class FilterChainCallback implements MediaTrackHost.Callback2 {

    public List<VideoEncoder> filters;
    public List<Integer> videoIndexes = new ArrayList<>();
    public List<Integer> audioIndexes = new ArrayList<>();

    public FilterChainCallback(List<VideoEncoder> filters) {
        this.filters = filters;
    }

    @Override
    public void onInputBuffer(MediaTrackHost encoder, MediaSample data) {}

    @Override
    public void onFormatChanged(MediaFormat format) {
        // Clearing first makes a repeated format report replace the indexes rather than append,
        // keeping one index per filter.
        audioIndexes.clear();
        for (int i = 0; i < filters.size(); i++) {
            int index = filters.get(i).addTrack(format);
            audioIndexes.add(index);
        }
    }

    @Override
    public void onOutputFormat(MediaFormat format) {
        videoIndexes.clear();
        for (int i = 0; i < filters.size(); i++) {
            int index = filters.get(i).addTrack(format);
            videoIndexes.add(index);
        }
    }

    @Override
    public void onOutputBuffer(MediaTrackHost encoder, EncodedBuffer data) {
        if (data != null) {
            List<Integer> indexes = null;
            // 1: audio output, 2: video output
            switch (data.index) {
                case 1:
                    indexes = audioIndexes;
                    break;
                case 2:
                    indexes = videoIndexes;
                    break;
            }

            // Buffers of any other type, or arriving before the matching format was registered, or
            // after filters changed size, are dropped.
            if (indexes != null && indexes.size() == filters.size()) {
                for (int i = 0; i < filters.size(); i++) {
                    // Each sink gets its own duplicate so positions and limits don't interfere;
                    // contents and info stay shared.
                    filters.get(i).onOutputBuffer(new VideoEncoder.OutputBuffer(indexes.get(i),
                        data.data.duplicate(), data.info));
                }
            }
        }
    }

}
