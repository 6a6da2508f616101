/*
 * Thumbnail task driven by an explicit list of timestamps in seconds instead of a sampled range.
 * The index range always spans the whole list. checkDurationBinding sorts the list and drops times
 * past the asset duration. Index i then maps to times[i] × 1,000,000 microseconds. The
 * single-asset path makes one request per listed time. The video and image paths each make exactly
 * one request at the task info's own timestamp.
 */
package com.dalveren.sz.sargeras;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixIndexRange;
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback;
import com.dalveren.sz.solnerix.SolneRixTimeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public final class SolneRixThumbnailTaskWithTimes extends
        SolneRixThumbnailTaskBase {
    /**
     * Seconds. It holds the caller's array itself, so checkDurationBinding's in-place sort also
     * reorders the caller's array before mTimes is replaced by a filtered copy.
     */
    private double[] mTimes; //requestTime

    public SolneRixThumbnailTaskWithTimes(SolneRixThumbnailTaskConfig config, int taskType) {
        super(config, taskType);
    }

    @SuppressLint("LongLogTag")
    public void initThumbnailTask(String id, SolneRixTimeline timeline, double[] times, SolneRixThumbnailGeneratorCallback callback) {
        mTimes = times;
        super.initTaskConfig(id, timeline, callback);
    }

    @Override
    public SolneRixIndexRange indexRangeFromTimeRange(double assetDuration) {
        // assetDuration is ignored. The range is the whole array, so after checkDurationBinding it
        // covers only the kept times.
        int location = 0;
        int length = mTimes.length;
        return new SolneRixIndexRange(location, length);
    }

    @Override
    public void generatorUpdateTimeline(long id, SolneRixTimeline timeline) {
        this.nativeGeneratorUpdateTimelineWithTimes(id, timeline, mTimes);
    }

    @Override
    public List<SolneRixThumbnailTaskInfo> getTaskInfoListFromTimeline(long id, SolneRixError error) {
        return getTaskInfoListFromTimelineWithTimes(id, mTimes, error);
    }

    @Override
    public void checkDurationBinding(long assetDuration) {
        // Sorts, then keeps times whose microsecond value is at most the duration. For times {3,
        // 0.5, 9} and a duration of 5,000,000 the result is {0.5, 3}. A time exactly equal to the
        // duration is kept.
        Arrays.sort(mTimes);

        ArrayList<Double> timesArray = new ArrayList<Double>();
        for (int i = 0; i < mTimes.length; ++i) {
            if (mTimes[i] * (1000 * 1000) <= assetDuration) {
                timesArray.add(mTimes[i]);
            }
        }

        double[] times = new double[timesArray.size()];
        for (int i = 0; i < times.length; ++i) {
            times[i] = timesArray.get(i);
        }
        mTimes = times;
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> assembleRequests4SingleMode(SolneRixIndexRange indexRange, long assetDurationInUs) {
        int len = indexRange.location + indexRange.length;
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>(len);
        for (int index = indexRange.location; index < len; ++index) {
            long requestTime = fetchTheRequestTimeByIndex(index, assetDurationInUs);
            SolneRixThumbnailRequest request = new SolneRixThumbnailRequest(requestTime,
                    new SolneRixIndexRange(index, indexRange.length), null);
            // The first-frame mark is based on a request time of 0, not on index 0, so a listed
            // time of 0.0 at any position is marked.
            request.setIsFirstFrame(requestTime == 0L);
            requests.add(request);
        }

        return requests;
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> assembleRequests4TimelineVideo(SolneRixThumbnailTaskInfo taskInfo, long assetDurationInUs) {
        double timestamp = taskInfo.timestamp;
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>();
        SolneRixClip _clip = taskInfo.clip;
        // One request per task info, at that info's timestamp converted to microseconds, with
        // index range (0, 1). It is marked as the first frame only when both the timestamp and the
        // clip range start are 0.
        SolneRixThumbnailRequest request = new SolneRixThumbnailRequest((long) (timestamp * (1000 * 1000)), new SolneRixIndexRange(0, 1), taskInfo.clip);
        request.setIsFirstFrame(timestamp == 0 && _clip.getClipRange().start == 0);
        requests.add(request);
        return requests;
    }

    @Override
    public ArrayList<SolneRixThumbnailRequest> createGeneratorImageThumbnailTask(SolneRixThumbnailTaskInfo taskInfo) {
        ArrayList<SolneRixThumbnailRequest> requests = new ArrayList<>();
        double timestamp = taskInfo.timestamp;
        SolneRixClip _clip = taskInfo.clip;
        SolneRixThumbnailRequest request = new SolneRixThumbnailRequest((long) (timestamp * (1000 * 1000)), new SolneRixIndexRange(0, 1), taskInfo.clip);
        request.setIsFirstFrame(timestamp == 0 && _clip.getClipRange().start == 0);
        requests.add(request);
        return requests;
    }

    @Override
    public long fetchTheRequestTimeByIndex(int index, long assetDurationInUs) {
        long requestTime = 0;
        // An index outside the array yields 0, and assetDurationInUs is not used. The cast
        // truncates, so 1.2345678 s becomes 1,234,567 µs.
        if (index >= 0 && index < mTimes.length) {
            requestTime = (long) (mTimes[index] * (1000 * 1000));
        }
        return requestTime;
    }
}
