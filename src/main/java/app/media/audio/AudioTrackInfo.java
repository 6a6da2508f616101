/*
 * Mutable holder for one background-music track. AudioTrackMapper.buildAudioTrack fills it through
 * the setters, and AudioTrackMapper.toMediaClip reads it through the getters to build an
 * AudioSegment. volumePercent has a setter but no getter, and toMediaClip passes loudness, not
 * volumePercent, as the segment volume.
 */
package app.media.audio;

/**
 * 音轨信息
 */
public class AudioTrackInfo {

    /**
     * 音频文件路径
     */
    public String filePath;

    /**
     * 音量百分比
     */
    public int volumePercent;

    /**
     * 音频轨起始时间
     */
    public long startOffset;

    /**
     * 未Trim的音频时长
     */
    public long duration;

    /**
     * 音频响度
     */
    public float loudness;

    /**
     * buildAudioTrack stores getVideoEndTime's result here: the trim video right time, or the
     * entity duration when there are no trim video params.
     */
    public long trimStart;

    /**
     * buildAudioTrack stores the trim video left time here, or 0 without trim video params.
     */
    public long endTime;

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }

    public float getLoudness() {
        return loudness;
    }

    public long getTrimStart() {
        return trimStart;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLoudness(float loudness) {
        this.loudness = loudness;
    }

    public void setTrimStart(long trimStart) {
        this.trimStart = trimStart;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setVolumePercent(int volumePercent) {
        this.volumePercent = volumePercent;
    }
}
