package com.dalveren.sz.sysalia.data;

import java.util.HashMap;

/**
 * One exported or compressed media of a job's result: where it came from, where the compressed
 * file and its cover are (URIs), the export's size, bitrate, frame rate and time taken, and its
 * audio tracks. Durations are in milliseconds.
 */
public class SSZMediaResultFile {

    public int sourceIndex;
    public boolean isVideo;
    public boolean hasEdit;
    public String originalPath;
    public String originalUri;
    public String compressedUri;
    public String videoCoverOriginalUri;
    public long videoCoverTimestampMillis;
    public String compressedVideoCoverUri;
    public long compressedVideoCoverTimestampMillis;
    public long videoDuration;
    public int exportVideoWidth;
    public int exportVideoHeight;
    public int outputVideoWidth;
    public int outputVideoHeight;
    public int videoBitrate;
    public int videoFps;
    public long compressConsuming;
    public String originalVideoAudioPath;
    public long originalVideoAudioDuration;
    public int originalVideoAudioBitRate;
    public HashMap<String, SSZMediaAudioTrackModel> audioTrackMap;

    public HashMap<String, SSZMediaAudioTrackModel> getAudioTrackMap() {
        return audioTrackMap;
    }
}
