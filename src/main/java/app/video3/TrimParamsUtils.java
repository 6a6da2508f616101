/*
 * Fills in missing size and trim range in TrimVideoParams from the video's own metadata.
 * Parameters that already carry a nonzero width and height are left untouched. Otherwise width,
 * height, rotation and duration are read once, and the retriever is then closed.
 */
package app.video3;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;

import app.files.IoUtils;
import app.files.StringUtils;
import app.log3.MediaLog;

/**
 * 视频剪辑默认设置参数类
 */
public class TrimParamsUtils {


    /**
     * 初始化一些默认参数
     * @param data 剪辑页參數
     */
    public static void initTrimParams(@NonNull TrimVideoParams data) {
        initTrimParamsWithPath(data, data.getVideoPath());
    }


    public static void initTrimParamsWithPath(@NonNull TrimVideoParams data, String videoPath) {
        if (data.getHeight() != 0 && data.getWidth() != 0) {//外部传入,则直接使用外部传入的参数
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String widthStr;
        String heightStr;
        try {
            retriever.setDataSource(videoPath);
            widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            // A source that cannot be opened still closes the retriever before the exception
            // propagates.
            IoUtils.closeQuietly(retriever);
            throw e;
        }
        int width = 0;
        int height = 0;
        long minTime = 0;
        int rotation = 0;
        long maxTime;
        try {
            // Duration is read before rotation, so a missing or unparseable rotation keeps the
            // duration and leaves rotation at 0.
            String durationUs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            minTime = StringUtils.toLong(durationUs);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = Integer.parseInt(rotationStr);
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.logDebug("SSZTrimParamUtils", "initData():" + e.getMessage());
        } finally {
            IoUtils.closeQuietly(retriever);
        }

        if (!TextUtils.isEmpty(heightStr) && !TextUtils.isEmpty(widthStr)) {
            // A quarter-turn rotation swaps the stored dimensions, so a 1920x1080 video rotated 90
            // becomes width 1080 and height 1920.
            if (rotation == 90 || rotation == 270) {
                width = StringUtils.toInt(heightStr, 100);
                height = StringUtils.toInt(widthStr, 100);
            } else {
                width = StringUtils.toInt(widthStr, 100);
                height = StringUtils.toInt(heightStr, 100);
            }
        }

        // If either dimension string is empty, both values stay 0.
        data.setWidth(width);
        data.setHeight(height);

        if (data.getRightRange() <= 0L) {
            maxTime = data.getTrimMaxTime();
            MediaLog.logDebug("===lena5===", "trimMaxTime=" + maxTime + " ,minTime=" + minTime);
            long chooseTime = minTime;
            // Example: a 45000 ms video with trimMaxTime 30000 gets right range 45000 and chosen
            // right time 30000. A trimMaxTime of 0 or less chooses the full duration.
            if (maxTime > 0) {
                chooseTime = Math.min(maxTime, minTime);
            }
            MediaLog.logDebug("===lena5===", "trimMaxTime=" + maxTime + " ,minTime=" + chooseTime);
            data.setRightRange(minTime);
            data.setChooseRightTime(chooseTime);
        }
    }

}
