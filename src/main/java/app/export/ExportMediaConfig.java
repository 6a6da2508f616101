/*
 * Mutable, chainable description of one item on an export timeline: its source path, where it sits
 * on the timeline, which part of the source it uses, audio levels, a transform and an integer type
 * code. ExportTask.ExportBuilder.applyConfigs reads mediaType to turn each config into a visual
 * layer, an audio track or the pass-through clip, converting timeline times from milliseconds to
 * microseconds. Each setter assigns one field and returns this so calls chain, and subClips lets a
 * transition config carry nested configs.
 */
package app.export;

import app.render.Transform;

import java.util.List;

public class ExportMediaConfig {

    /**
     * 视频路径
     */
    public String path;

    /**
     * 这段视频在时间轴上的起始时间
     */
    public long startTimeMillis;
    /**
     * 这段视频在时间轴上的结束时间
     */
    public long endTimeMillis;

    /**
     * 视频裁剪起始时间
     */
    public long clipStartTimeMillis;

    /**
     * Together with clipStartTimeMillis, this is the trimmed source window handed to AudioSegment
     * and to the video and transition builders.
     */
    public long clipEndTimeMillis;
    /**
     * Passed as the second argument of the AudioSegmentHolder built for audio types 0, 1 and 2.
     */
    public int volume;

    /**
     * Only the BGM type (1) reads this, copying it onto the AudioSegment's volume field.
     */
    public float loudness;

    public boolean useMultiThread = true;

    /**
     * Types 3 to 6 and 8 pass this to the timeline; the transition type 7 attaches a fresh
     * Transform instead.
     */
    public Transform coordinate = new Transform();

    /**
     *  用于转场特效
     */
    public Object extra;

    /**
     * Only read for video configs (type 3).
     */
    public int scaleMode = 0;

    /**
     * Type codes handled by applyConfigs: 0 voice-over, 1 BGM, 2 video audio, 3 video, 4 image, 5
     * GIF, 6 ST sticker, 7 transition, 8 effect, 9 pass-through; any other value is skipped.
     */
    public int mediaType;
    public int voiceEffectType;
    /**
     * Only read for type 7, where only entries with mediaType 6 produce a source.
     */
    public List<ExportMediaConfig> subClips;

    public ExportMediaConfig setClipEndTimeMillis(long clipEndTimeMillis) {
        this.clipEndTimeMillis = clipEndTimeMillis;
        return this;
    }

    public ExportMediaConfig setClipStartTimeMillis(long clipStartTimeMillis) {
        this.clipStartTimeMillis = clipStartTimeMillis;
        return this;
    }

    public ExportMediaConfig setCoordinate(Transform coordinate) {
        this.coordinate = coordinate;
        return this;
    }

    public ExportMediaConfig setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
        return this;
    }

    public ExportMediaConfig setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public ExportMediaConfig setLoudness(float loudness) {
        this.loudness = loudness;
        return this;
    }

    public ExportMediaConfig setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public ExportMediaConfig setPath(String path) {
        this.path = path;
        return this;
    }

    public ExportMediaConfig setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public ExportMediaConfig setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        return this;
    }

    public ExportMediaConfig setUseMultiThread(boolean useMultiThread) {
        this.useMultiThread = useMultiThread;
        return this;
    }

    public ExportMediaConfig setSubClips(List<ExportMediaConfig> subClips) {
        this.subClips = subClips;
        return this;
    }

    public ExportMediaConfig setVoiceEffectType(int voiceEffectType) {
        this.voiceEffectType = voiceEffectType;
        return this;
    }

    public ExportMediaConfig setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    @Override
    public String toString() {
        // scaleMode and subClips are not part of this text.
        return "SSZExportMediaConfig{" +
                "startTimeMillis=" + startTimeMillis +
                ", endTimeMillis=" + endTimeMillis +
                ", clipStartTimeMillis=" + clipStartTimeMillis +
                ", clipEndTimeMillis=" + clipEndTimeMillis +
                ", volume=" + volume +
                ", loudness=" + loudness +
                ", path='" + path + '\'' +
                ", useMultiThread=" + useMultiThread +
                ", coordinate=" + coordinate +
                ", extra=" + extra +
                ", mediaType=" + mediaType +
                ", solviRioType=" + voiceEffectType +
                '}';
    }
}
