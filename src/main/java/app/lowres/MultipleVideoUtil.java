/*
 * Validates media picked for a multi-clip selection and sums a selection's duration. checkMedia
 * runs its checks in a fixed order and stops at the first failure, reporting it through the
 * callback's onError with a localized message; the callback also supplies the count, size and
 * video limits. checkTotalDuration adds the items up through totalDuration and checks the sum
 * against the listener's lower bound and a fixed upper bound of 600000 ms.
 */
package app.lowres;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.ids.StringRes2;
import app.log3.MediaLog;
import app.media.MediaUtils;
import app.res.ResourceUtils;

public class MultipleVideoUtil {

    /**
     * Linear search by exact path; returns -1 for a null list or no match, and entries with an
     * empty path never match.
     */
    public static int indexOfPath(List<SSZLocalMedia> mDatas, String path) {
        if (mDatas == null) return -1;
        final int size = mDatas.size();
        for (int i = 0; i < size; i ++) {
            if (!TextUtils.isEmpty(mDatas.get(i).getPath()) && mDatas.get(i).getPath().equals(path))
                return i;
        }
        return -1;
    }

    /**
     * Videos add their own duration and every other item adds pictureDuration; for example, videos
     * of 4000 and 6000 ms plus one picture at 3000 give 13000.
     */
    public static long totalDuration(List<SSZLocalMedia> mDatas, long pictureDuration) {
        if (mDatas == null) return 0;
        long totalDuration = 0;
        for (int i = 0; i < mDatas.size(); i ++) {
            if (mDatas.get(i).isVideo()) {
                totalDuration += mDatas.get(i).getDuration();
            } else {
                totalDuration += pictureDuration;
            }
        }
        return totalDuration;
    }

    /**
     * Falls back to 3000 ms, with a debug log, when the config or its album config is absent.
     */
    public static long getMinAlbumDuration(@Nullable SSZMediaGlobalConfig config) {
        if (config != null &&
                config.getAlbumConfig() != null) {
            return config.getAlbumConfig().getMinDuration();
        } else {
            MediaLog.logDebug("MultipleVideoUtil", "getMinDuration from AlbumConfig Failed");
            return 3000L;
        }
    }

    public static boolean checkMedia(
            int curVideoCount,
            SSZLocalMedia media,
            MediaValidateCallback callback) {
        // A null media is rejected without calling onError.
        if (media == null) {
            return false;
        }
        if (!new File(media.getPath()).exists()) {
            callback.onError(ResourceUtils.getString(StringRes2.file_not_exist));
            return false;
        }
        // The count limit is 15 unless the callback is unlimited; with 15 already counted, the
        // next one is refused.
        if (!callback.isUnlimited() && curVideoCount >= 15) {
            callback.onError(ResourceUtils.getFormatString(StringRes2.max_count_tip, 15));
            return false;
        }
        boolean isVideo = media.getPictureType().startsWith("video");
        if (isVideo) {
            // check file type
            switch (MediaCompressUtil.getFileType(media.getPath())) {
                // File type 1 passes, 2 and 3 report different messages, and any other value
                // rejects without a message.
                case 1:
                    break;
                case 2:
                    callback.onError(ResourceUtils.getString(StringRes2.video_type_unsupported));
                    return false;
                case 3:
                    callback.onError(ResourceUtils.getString(StringRes2.video_format_unsupported));
                    return false;
                default:
                    return false;
            }
        }
        // Video duration must be within 1000 to 600000 ms inclusive, so 999 or 600001 fails; the
        // message shows the limits as 1 and 600 seconds.
        if (isVideo && (media.getDuration() < 1000L || media.getDuration() > 600000L)) {
            callback.onError(ResourceUtils.getFormatString(StringRes2.duration_limit_tip, 1L, 600L));
            return false;
        }
        int maxSizeMB = callback.getMaxFileSize();
        // The size limit applies only when getMediaType returns 2 and the limit is positive, and a
        // file exactly at the limit passes because the test is strictly greater.
        if (MediaUtils.getMediaType(media.getPictureType()) == 2 && maxSizeMB > 0) {
            long fileSizeMB = FileUtils.getFileSizeMb(media.getPath());
            if (fileSizeMB > maxSizeMB) {
                callback.onError(ResourceUtils.getFormatString(StringRes2.image_size_limit_tip, maxSizeMB));
                return false;
            }
        }
        if (isVideo && callback.isVideoRestricted()) {
            callback.onError(ResourceUtils.getString(StringRes2.video_not_allowed));
            return false;
        }
        return true;
    }

    public static boolean checkTotalDuration(
            ArrayList<SSZLocalMedia> selectedMedias,
            DurationListener listener) {
        // A null or empty selection returns false without an error message.
        if (selectedMedias == null || selectedMedias.size() == 0) {
            return false;
        }
        // getMaxDuration serves both as the duration counted for each picture and as the lower
        // bound; with a bound of 10000 ms a single picture totals 10000 and passes, while a single
        // 8000 ms video fails.
        long totalTime = MultipleVideoUtil.totalDuration(selectedMedias, listener.getMaxDuration());
        long maxDur = listener.getMaxDuration();
        if (totalTime < maxDur || totalTime > 600000L) {
            // The lower bound is shown in seconds by dividing milliseconds by 1000.
            listener.onError(ResourceUtils.getFormatString(StringRes2.duration_limit_tip, maxDur / 1000L, 600L));
            return false;
        }
        return true;
    }

    public interface DurationListener {
        long getMaxDuration();
        void onError(String message);
    }

    public interface MediaValidateCallback {
        void onError(String message);
        boolean isUnlimited();
        int getMaxFileSize();
        boolean isVideoRestricted();
    }
}
