/*
 * Converts absolute playback positions in a source video to progress within its trimmed segment,
 * using the trimmer's start time and the trimmed duration; a null source counts as start 0 and
 * duration 0.
 */
package app.lowres;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

public class TrimTimeUtil {
    /**
     * 依据剪切数据源获取剪切起点（毫秒）
     *
     */
    public static long getVideoStartTime(MediaEditBottomBarEntity source) {
        if (source == null) return 0;
        long videoStartTime = 0;
        SSZTrimmerEntity trimmerEntity = source.getTrimmerEntity();
        if (trimmerEntity != null)
            videoStartTime = trimmerEntity.getVideoStartTime();
        return videoStartTime;
    }

    /**
     * 获取剪切后的视频时长（毫秒）
     * 有剪切参数时取剪切参数的时长，否则取原始时长
     *
     * @param source 剪切前数据源
     * @return 时长
     */
    public static long getTrimmedDuration(MediaEditBottomBarEntity source) {
        // Falls back to the entity's full duration when no trimmer params exist.
        if (source == null) return 0;
        SSZTrimmerEntity trimmerEntity = source.getTrimmerEntity();
        long duration = source.getDuration();
        if (trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null)
            duration = trimmerEntity.getTrimVideoParams().getDuration();
        return duration;
    }

    /**
     * 依据绝对时间计算进度
     *
     */
    public static float toProgress(MediaEditBottomBarEntity source, long videoPosition) {
        // Example: trim start 2000 ms, trimmed duration 10000 ms and position 7000 ms give 0.5; a
        // zero duration yields Infinity or NaN from float division instead of an exception.
        final float progress = (float)(videoPosition - getVideoStartTime(source)) / (float) getTrimmedDuration(source);
        return progress;
    }
}
