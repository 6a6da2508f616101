/*
 * Picks and saves a video cover frame. findCoverBitmap asks extractFrame for a frame at a
 * millisecond time. It falls back to extractFrameWithFfmpeg when the platform retriever yields
 * nothing, and moves the time forward while the frame is a solid color. saveCoverToFile2 runs that
 * search and hands the chosen bitmap to compressAndSaveCover, which writes a temporary JPEG,
 * resolves a quality for the job and writes the scaled final JPEG. The methods are static and keep
 * no state between calls, and each retriever is created and released inside one call.
 */
package app.ids3;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.dorrano.SamsungRules;
import app.files.BitmapUtils;
import app.files.FileUtils;
import app.log3.MediaLog;

import com.dalveren.sz.ffmpeg.FfmpegMediaMetadataRetriever;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.data.SSZMediaCompressParam;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CoverGenerator {

    /**
     * Outcome of findCoverBitmap. It holds the chosen bitmap (may be null) and the millisecond
     * time it was taken at. It also holds the loop index the search stopped at, which is 3 when
     * all tries were used, and whether the search stopped on a solid frame at the end-choose
     * limit.
     */
    public static class CoverResult {
        public final Bitmap coverBitmap;
        public final long coverTimeMillis;
        public final int checkCount;
        public final boolean reachedEndChooseTime;

        public CoverResult(Bitmap coverBitmap, long coverTimeMillis, int checkCount, boolean reachedEndChooseTime) {
            this.coverBitmap = coverBitmap;
            this.coverTimeMillis = coverTimeMillis;
            this.checkCount = checkCount;
            this.reachedEndChooseTime = reachedEndChooseTime;
        }
    }

    //extract cover from media source
    @Nullable
    public static Bitmap extractFrame(String sourcePath, long coverTimeMills) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            // Devices matched by SamsungRules get the nearest sync (key) frame instead of the
            // exact nearest frame.
            int optionType = SamsungRules.matchesAnyRule() ?
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            // Times arrive in milliseconds and the retriever takes microseconds, hence the factor
            // 1000, so 1500 ms becomes 1500000 us. A zero or negative time reads the frame at 0.
            if (coverTimeMills > 0) {
                bitmap = retriever.getFrameAtTime(coverTimeMills * 1000, optionType);
                // If the chosen option gave no frame, retry once with the nearest sync frame at
                // the same time.
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(coverTimeMills * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            } else {
                bitmap = retriever.getFrameAtTime(0, optionType);
            }
        } catch (RuntimeException ex) {
            // ignore
        } finally {
            // Release runs even after a failure, and runtime errors or an IOException from release
            // are swallowed too. A failed setDataSource or frame read therefore ends as a null
            // result instead of a thrown runtime exception.
            try {
                retriever.release();
            } catch (RuntimeException | IOException ignore) {
            }
        }
        return bitmap;
    }

    /**
     * Same contract as extractFrame but through the FFmpeg-based retriever. It asks for the exact
     * nearest frame first, then the nearest sync frame, and any Exception, not only runtime ones,
     * yields null.
     */
    public static Bitmap extractFrameWithFfmpeg(String sourcePath, long coverTimeMills) {
        Bitmap bitmap = null;
        FfmpegMediaMetadataRetriever retriever = new FfmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            if (coverTimeMills > 0) {
                bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(coverTimeMills),
                        MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(coverTimeMills),
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            } else {
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return bitmap;
    }

    /**
     * Tries up to three times to find a frame that is not a solid color, and each solid frame
     * moves the desired time 1000 ms later. If every try is solid, or a solid frame is hit at the
     * limit, the first try's frame and time are returned instead. Example: desired 2000 with limit
     * 3500 reads 2000, then 3000, then clamps 4000 to 3500. If all three are solid, the loop stops
     * at i = 2 with the limit flag set and returns the 2000 ms frame.
     */
    public static CoverResult findCoverBitmap(String videoPath,
                                              long desiredCoverTimeMills,
                                              long endChooseTimeMills) {
        Bitmap coverBitmap = null;
        long targetCoverTimeMills = desiredCoverTimeMills;
        final int  MAX_CHECK_TIME_TIMES = 3;
        int i = 0;
        Bitmap firstBitmap = null;
        long firstTime = targetCoverTimeMills;
        boolean hasReachedEndChooseTime = false;

        for (i = 0; i < MAX_CHECK_TIME_TIMES; i++) {
            // The clamp is recomputed from the advancing desired time on every try, and a negative
            // limit turns it off.
            long required = (endChooseTimeMills >= 0 && desiredCoverTimeMills >= endChooseTimeMills)
                    ? endChooseTimeMills
                    : desiredCoverTimeMills;

            coverBitmap = extractFrame(videoPath, required);
            targetCoverTimeMills = required;

            // A null from the platform retriever gets a second attempt with FFmpeg at the same
            // time.
            if (coverBitmap == null) {
                coverBitmap = extractFrameWithFfmpeg(videoPath, targetCoverTimeMills);
            }

            // The first try's frame and time are kept as the fallback for when no later try gives
            // a non-solid frame.
            if (i == 0) {
                firstBitmap = coverBitmap;
                firstTime = targetCoverTimeMills;
            }

            if (BitmapUtils.isSolidColorBitmap(coverBitmap)) {
                // A solid frame already at the limit cannot be improved by reading later, so the
                // search stops here.
                if (endChooseTimeMills >= 0 && targetCoverTimeMills == endChooseTimeMills) {
                    hasReachedEndChooseTime = true;
                    MediaLog.logDebug("GenerateCover", "Get a solid bitmap, but targetCoverTimeMills equals to"
                            + " endChooseTime, i = " + i + ", targetCoverTimeMills = " + targetCoverTimeMills);
                    break;
                }

                MediaLog.logDebug("GenerateCover", "Get a solid bitmap, retry, i = " + i + " targetCoverTimeMills = " + targetCoverTimeMills);
                desiredCoverTimeMills += 1000;
                continue;
            }

            MediaLog.logDebug("GenerateCover", "Get a valid bitmap: coverBitmap != null? " + (coverBitmap != null)
                    + " i = " + i + " targetCoverTimeMills = " + targetCoverTimeMills);
            break;
        }

        // i reaches 3 only when the loop ran out of tries. In that case, or at the limit, the
        // first frame replaces the last solid one.
        if (i >= MAX_CHECK_TIME_TIMES || hasReachedEndChooseTime) {
            coverBitmap = firstBitmap;
            targetCoverTimeMills = firstTime;
        }

        return new CoverResult(coverBitmap, targetCoverTimeMills, i, hasReachedEndChooseTime);
    }

    /**
     * Runs the cover search from startChooseTime bounded by endChooseTime, logs it, then
     * compresses and saves the result. Returns whether the file was written, paired with the
     * chosen frame's millisecond time, which is returned even when saving fails.
     */
    public static Pair<Boolean, Long> saveCoverToFile2(Context appContext, String videoPath, String coverFilePath, String jobId,
                                                       long startChooseTime, long endChooseTime) {
        MediaLog.logInfo("GenerateCover", "saveCoverToFile: before check, context != null? " + (appContext != null) +
                " videoPath = " + videoPath + " coverFilePath = " + coverFilePath + " jobId = " + jobId +
                " startChooseTime = " + startChooseTime + " endChooseTime = " + endChooseTime);

        CoverResult result = findCoverBitmap(videoPath, startChooseTime, endChooseTime);
        Bitmap coverBitmap = result.coverBitmap;
        long targetCoverTimeMills = result.coverTimeMillis;
        boolean hasReachedEndChooseTime = result.reachedEndChooseTime;
        // Local copy of the try limit, read only to report in the log whether the search ran out
        // of tries.
        final int MAX_CHECK_TIME_TIMES = 3;
        int i = result.checkCount;

        MediaLog.logInfo("GenerateCover", "saveCoverToFile: after check, cover bitmap = " + (coverBitmap == null ? "null" : (coverBitmap.getWidth() + "x" + coverBitmap.getHeight()))
                + " jobId = " + jobId + " targetCoverTimeMills = " + targetCoverTimeMills + " exceed max check times? " + (i >= MAX_CHECK_TIME_TIMES)
                + " hasReachedEndChooseTime = " + hasReachedEndChooseTime
                + " videoPath = " + videoPath + " coverFilePath = " + coverFilePath);

        boolean saved = compressAndSaveCover(appContext, coverBitmap, coverFilePath, jobId);
        return new Pair<>(saved, targetCoverTimeMills);
    }

    /**
     * Writes coverBitmap as a JPEG to coverFilePath and returns true on success. A null bitmap, or
     * any Throwable along the way, returns false.
     */
    public static boolean compressAndSaveCover(Context appContext, Bitmap coverBitmap, String coverFilePath, String jobId) {
        MediaLog.logInfo("GenerateCover", "saveCoverToFile(compressed): coverBitmap = "
                + (coverBitmap == null ? "null" : (coverBitmap.getWidth() + "x" + coverBitmap.getHeight()))
                + " coverFilePath = " + coverFilePath + " jobId = " + jobId);

        if (coverBitmap != null) {
            String tmpCoverPath = null;
            try {
                // A random UUID with its dashes removed names the intermediate file, so separate
                // calls do not share one temporary path.
                String tmpCoverFileKey = UUID.randomUUID().toString().replace("-", "");
                tmpCoverPath = MediaPathUtil.getFilePath(SysaLiaSupportLibrary.get().getApplicationContext(), tmpCoverFileKey + "_compress.jpg", null);
                BitmapUtils.saveBitmap(coverBitmap, Bitmap.CompressFormat.JPEG, tmpCoverPath);

                int quality = MediaConfigUtil.getPictureQuality2(jobId);
                float maxLength = MediaConfigUtil.getPictureMaxLength2(jobId);

                // Quality resolution works in three steps. A configured job quality in 1..100
                // wins; otherwise the compress item's quality is used when an item exists;
                // anything still outside 1..100 becomes 80. Example: job quality 0 with item
                // quality 70 gives 70, and job quality 0 with no item gives 80.
                int originQuality = quality;
                File inputFile = new File(tmpCoverPath);
                SSZMediaCompressParam.CompressItem compressItem = MediaConfigUtil.getCompressItem(inputFile);
                if (compressItem != null) {
                    quality = compressItem.getCompressQuality();

                    if (originQuality > 0 && originQuality <= 100) {
                        quality = originQuality;
                    }
                }

                if ((quality <= 0) || (quality > 100)) {
                    quality = 80;
                }

                // The final file is produced from the temporary JPEG, not from the in-memory
                // bitmap, using the job's maximum length and the RGB_565 config.
                BitmapUtils.saveScaledBitmap(
                        Bitmap.CompressFormat.JPEG,
                        coverFilePath,
                        tmpCoverPath,
                        quality,
                        maxLength, Bitmap.Config.RGB_565);

                // The temp file is deleted on success, and also on failure below.
                FileUtils.deleteRecursively(inputFile);
                return true;
            } catch (Throwable error) {
                error.printStackTrace();
                // tmpCoverPath is still null if the failure came before the path was resolved, and
                // then nothing is deleted.
                if (tmpCoverPath != null) {
                    new File(tmpCoverPath).delete();
                }
            }
        }
        return false;
    }
}
