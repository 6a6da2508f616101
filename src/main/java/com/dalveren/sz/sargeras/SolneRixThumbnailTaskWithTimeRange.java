/*
 * Thumbnail task that samples one time range at a fixed interval. initThumbnailTask stores the
 * range and then runs the base initialisation. The overrides use that range to turn a timeline
 * range into indices and then into request times. Index 0 maps to time 0, and every other index i
 * maps to (i + 0.5) intervals, capped at the asset duration. Single-asset and video paths produce
 * one request per index carrying a time. Image clips produce requests at time 0.
 */
package com.dalveren.sz.sargeras;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;
import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixIndexRange;
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback;
import com.dalveren.sz.solnerix.SolneRixTimeRange;
import com.dalveren.sz.solnerix.SolneRixTimeline;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class SolneRixThumbnailTaskWithTimeRange extends
        SolneRixThumbnailTaskBase {
    /**
     * Read by the index-range, timeline-update and task-info overrides. It stays null until
     * initThumbnailTask sets it.
     */
    private SolneRixTimeRange timeRange = null;

    public SolneRixThumbnailTaskWithTimeRange(SolneRixThumbnailTaskConfig config, int taskType) {
        super(config, taskType);
    }

    @SuppressLint("LongLogTag")
    public void initThumbnailTask(String id,
                                  SolneRixTimeline timeline, SolneRixTimeRange timeRange,
                                  SolneRixThumbnailGeneratorCallback callback) {
        this.timeRange = timeRange;
        super.initTaskConfig(id, timeline, callback);
    }

    @Override
    public SolneRixIndexRange indexRangeFromTimeRange(double assetDuration) {
        return indexRangeFromTimeRange(timeRange, assetDuration);
    }

    @Override
    public void generatorUpdateTimeline(long id, SolneRixTimeline timeline) {
        this.nativeGeneratorUpdateTimeline(id, timeline, timeRange);
    }

    @Override
    public List<SolneRixThumbnailTaskInfo> getTaskInfoListFromTimeline(long id, SolneRixError error) {
        return getTaskInfosFromTimeline(id, timeRange, error);
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> assembleRequests4SingleMode(SolneRixIndexRange indexRange, long assetDurationInUs) {
        // len is the end index, not a count. For location 3 and length 4 the loop covers indices 3
        // to 6 with len 7. Each request pairs its own index with the total length.
        int len = indexRange.location + indexRange.length;
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>(len);
        for (int index = indexRange.location; index < len; ++index) {
            long requestTime = fetchTheRequestTimeByIndex(index, assetDurationInUs);
            SolneRixThumbnailRequest request = new SolneRixThumbnailRequest(requestTime,
                    new SolneRixIndexRange(index, indexRange.length), null);
            // Only the request for absolute index 0 is marked as the first frame.
            request.setIsFirstFrame(index == 0);
            requests.add(request);
        }
        return requests;
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> assembleRequests4TimelineVideo(SolneRixThumbnailTaskInfo taskInfo, long assetDurationInUs) {
        // Maps this clip's range to indices. A null result is reported through callbackError, and
        // null is returned.
        SolneRixIndexRange indexRangeInRequired =
                indexRangeFromTimeRange(taskInfo.range, assetDurationInUs);

        if (indexRangeInRequired == null) {
            String error_msg = "IndexRange should not be null";
            SolneRixLogger.e("SolneRixThumbnailTask", error_msg);
            this.callbackError(new SolneRixError(-1, error_msg));
            return null;
        }

        int len_total = indexRangeInRequired.location + indexRangeInRequired.length;
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>();
        for (int index = indexRangeInRequired.location; index < len_total; index++) {
            long requestTime = fetchTheRequestTimeByIndex(index, assetDurationInUs);
            SolneRixClip _clip = taskInfo.clip;

            // The first-frame mark goes only on the first index of this range, and only when the
            // range starts where the clip range starts and the clip's display range starts at 0.
            if (index == indexRangeInRequired.location &&
                    taskInfo.range.start == _clip.getClipRange().start &&
                    _clip.getDisplayRange().start == 0) {
                SolneRixThumbnailRequest request = new SolneRixThumbnailRequest(requestTime,
                        new SolneRixIndexRange(index, indexRangeInRequired.length), _clip);
                request.setIsFirstFrame(true);
                requests.add(request);
            } else {
                SolneRixThumbnailRequest request = new SolneRixThumbnailRequest(requestTime,
                        new SolneRixIndexRange(index, indexRangeInRequired.length), _clip);
                requests.add(request);
            }
        }

        return requests;
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> createGeneratorImageThumbnailTask(SolneRixThumbnailTaskInfo taskInfo) {
        // The display-range duration is multiplied by 1,000,000 to get the microsecond value the
        // index mapping expects.
        double assetDurationInUs = taskInfo.clip.getDisplayRange().duration * 1000 * 1000;
        SolneRixIndexRange indexRangeInRequired = indexRangeFromTimeRange(taskInfo.range, assetDurationInUs);
        int len = indexRangeInRequired.location + indexRangeInRequired.length;
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>();
        for (int index = indexRangeInRequired.location; index < len; ++index) {
            // Every image request uses time 0 and differs only by index, since an image clip has
            // no timeline to sample.
            SolneRixThumbnailRequest request = new SolneRixThumbnailRequest(0,
                    new SolneRixIndexRange(index, indexRangeInRequired.length), taskInfo.clip);
            requests.add(request);
        }
        return requests;
    }

    @Override
    public long fetchTheRequestTimeByIndex(int index, long assetDurationInUs) {
        long requestTime = 0;
        if (index == 0) {
            requestTime = 0;
        } else {
            // Samples the middle of each interval slot. With an interval of 1,000,000 µs, index 2
            // gives 2,500,000 µs. If the asset lasts 2,000,000 µs, that is capped to 2,000,000.
            requestTime = (long) (0.5 * getIntervalUs() + index * getIntervalUs());
            requestTime = Math.min(requestTime, assetDurationInUs);
        }
        return requestTime;
    }
}
