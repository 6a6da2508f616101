package com.dalveren.sz.sargeras;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixIndexRange;
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback;
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorResult;
import com.dalveren.sz.solnerix.SolneRixTimeRange;
import com.dalveren.sz.solnerix.SolneRixTimeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base of the SolneRix (Sargeras) thumbnail tasks, whose frame decoding runs in
 * the native engine, which is not rebuilt. The task keeps its settings and the index arithmetic of
 * its subclasses; when it runs on a timeline it hands its callback, for each requested time point, a
 * placeholder (one solid colour, the requested size) with the timeline's clip at that time, the last
 * one as finished (result type 1). Without a timeline or a time point on it, it reports error -1 as
 * finished. The native calls do nothing.
 */
public abstract class SolneRixThumbnailTaskBase implements Runnable {
    public static final SolneRixIndexRange SSP_EDITOR_EMPTY_RANGE = new SolneRixIndexRange(0, 0);

    protected final SolneRixThumbnailTaskConfig config;
    protected final int taskType;
    protected String id;
    protected SolneRixTimeline timeline;
    protected SolneRixThumbnailGeneratorCallback callback;
    private Object target;
    private volatile boolean running;
    private volatile boolean cancelled;

    public SolneRixThumbnailTaskBase(SolneRixThumbnailTaskConfig config, int taskType) {
        this.config = config;
        this.taskType = taskType;
    }

    public void initTaskConfig(String id, SolneRixTimeline timeline, SolneRixThumbnailGeneratorCallback callback) {
        this.id = id;
        this.timeline = timeline;
        this.callback = callback;
        this.running = true;
    }

    public abstract SolneRixIndexRange indexRangeFromTimeRange(double assetDuration);

    public abstract void generatorUpdateTimeline(long id, SolneRixTimeline timeline);

    public abstract List<SolneRixThumbnailTaskInfo> getTaskInfoListFromTimeline(long id, SolneRixError error);

    public abstract ArrayList<SolneRixThumbnailRequest> assembleRequests4SingleMode(SolneRixIndexRange indexRange, long assetDurationInUs);

    public abstract ArrayList<SolneRixThumbnailRequest> assembleRequests4TimelineVideo(SolneRixThumbnailTaskInfo taskInfo, long assetDurationInUs);

    public abstract ArrayList<SolneRixThumbnailRequest> createGeneratorImageThumbnailTask(SolneRixThumbnailTaskInfo taskInfo);

    public abstract long fetchTheRequestTimeByIndex(int index, long assetDurationInUs);

    public void checkDurationBinding(long assetDuration) {
    }

    /** The interval between thumbnails in microseconds. */
    public double getIntervalUs() {
        return config.getInterval() * 1000 * 1000;
    }

    /**
     * The indexes of the thumbnails (one per interval) that cover the range (seconds) within an
     * asset of the given duration (microseconds); null for a missing range.
     */
    public SolneRixIndexRange indexRangeFromTimeRange(SolneRixTimeRange range, double assetDurationInUs) {
        if (range == null) {
            return null;
        }
        double intervalUs = getIntervalUs();
        double startUs = Math.max(0, range.start * 1000 * 1000);
        double endUs = Math.min(assetDurationInUs, (range.start + range.duration) * 1000 * 1000);
        int location = (int) Math.floor(startUs / intervalUs);
        int end = (int) Math.ceil(endUs / intervalUs);
        return new SolneRixIndexRange(location, Math.max(0, end - location));
    }

    public List<SolneRixThumbnailTaskInfo> getTaskInfosFromTimeline(long id, SolneRixTimeRange range, SolneRixError error) {
        return new ArrayList<>();
    }

    public List<SolneRixThumbnailTaskInfo> getTaskInfoListFromTimelineWithTimes(long id, double[] times, SolneRixError error) {
        return new ArrayList<>();
    }

    public void nativeGeneratorUpdateTimeline(long id, SolneRixTimeline timeline, SolneRixTimeRange range) {
    }

    public void nativeGeneratorUpdateTimelineWithTimes(long id, SolneRixTimeline timeline, double[] times) {
    }

    public void nativeRelease() {
    }

    public void callbackError(SolneRixError error) {
        running = false;
        if (callback != null) {
            callback.generatorCallback(-1L, SSP_EDITOR_EMPTY_RANGE, null,
                    new SolneRixThumbnailGeneratorResult(error.code, error.message, 1));
        }
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public boolean getIsRunning() {
        return running;
    }

    public void cancelTask() {
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        long durationUs = timeline == null ? 0 : (long) (timeline.duration() * 1000 * 1000);
        checkDurationBinding(durationUs);
        SolneRixIndexRange range = timeline == null ? null : indexRangeFromTimeRange(durationUs);
        if (range == null || range.length <= 0) {
            callbackError(new SolneRixError(-1, "No timeline or no time point on it"));
            return;
        }
        int end = range.location + range.length;
        for (int index = range.location; index < end && !cancelled; index++) {
            long timeUs = fetchTheRequestTimeByIndex(index, durationUs);
            SolneRixClip clip = null;
            for (SolneRixClip media : timeline.getClipsByType(SolneRixClip.SSP_EDITOR_CLIP_TYPE_MEDIA)) {
                double start = media.getDisplayRange().start * 1000 * 1000;
                if (start <= timeUs && timeUs < start + media.getDisplayRange().duration * 1000 * 1000) clip = media;
            }
            SolneRixThumbnailGeneratorResult result = new SolneRixThumbnailGeneratorResult(0, "", index == end - 1 ? 1 : 0);
            result.bitmap = Bitmap.createBitmap(Math.max(1, config.getMaximumWidth()), Math.max(1, config.getMaximumHeight()), Bitmap.Config.ARGB_8888);
            result.bitmap.eraseColor(Color.DKGRAY);
            callback.generatorCallback(timeUs, new SolneRixIndexRange(index, 1), clip, result);
        }
        running = false;
    }
}
