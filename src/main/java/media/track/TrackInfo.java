/*
 * Holds per-track settings (index, time window, scale, gain, ratios, volume and MIME type) as
 * plain mutable fields with accessors. The only derived values are the range check, the duration
 * and the video test.
 */
package media.track;

import android.text.TextUtils;

public class TrackInfo {

    public int trackIndex = -1;
    public double startTime = 0;
    /**
     * -1 means no end has been set; hasRange and getDuration treat it as no range.
     */
    public double endTime = -1;
    public double scale = 1.0;
    public String mimeType;

    public final String name;
    public float gain = -28;
    public double minRatio = 0.5;
    public double maxRatio = 0.5;
    public double volume = 1;

    public TrackInfo(String name) {
        this.name = name;
    }

    public TrackInfo(String name, float gain) {
        this.name = name;
        this.gain = gain;
    }

    public boolean hasRange() {
        // Needs a set end strictly after the start: start 2.0 with end 5.5 is a range, but equal
        // values, or an end left at -1, are not.
        return this.startTime < this.endTime && this.endTime != -1;
    }

    public double getDuration() {
        // Returns -1 when there is no range; start 1.25 with end 4.0 gives 2.75.
        return hasRange() ? this.endTime - this.startTime : -1;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getScale() {
        return scale;
    }

    public float getGain() {
        return gain;
    }

    public double getMinRatio() {
        return minRatio;
    }

    public double getMaxRatio() {
        return maxRatio;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public String getName() {
        return name;
    }

    public double getVolume() {
        return volume;
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    public boolean isVideo() {
        // mimeType has no default, so setMimeType must run first or this call throws
        // NullPointerException.
        return mimeType.startsWith("video");
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMinRatio(double minRatio) {
        this.minRatio = minRatio;
    }

    public void setMaxRatio(double maxRatio) {
        this.maxRatio = maxRatio;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
