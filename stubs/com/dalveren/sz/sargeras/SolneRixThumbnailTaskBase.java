package com.dalveren.sz.sargeras;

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
 * its subclasses; when it runs it reports to its callback that the engine is not loaded (error -1,
 * result type 1 = finished) and makes no thumbnails. The native calls do nothing.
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
        callbackError(new SolneRixError(-1, "SolneRix engine not loaded"));
    }
}
