/*
 * Works out downscaled target sizes for picked photos and videos, reuses or rebuilds compressed
 * copies kept in the resource cache under key 1002, and builds transcode export tasks for
 * oversized videos. compressImage and compressVideoIfNeeded first look for a cached copy keyed by
 * the source path, drop it if it fails their checks, and only then produce a new one.
 * compressImage sizes its output with fitCompressSize; the video path sizes with scaleCompressSize
 * or transcodeVideo. Each writes its result back into the SSZLocalMedia as compress path, width
 * and height. The video path also reports progress through LowResolutionHelper: onDecrease on a
 * cache hit, onIncrease on a finished transcode, handleFailure on failure or cancel.
 */
package app.lowres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.videoengine.SSZMediaLibException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.files.BitmapUtils;
import app.files.DeviceInfo;
import app.files.FileUtils;
import app.cache.manager.CacheManager2;

import app.export.ExportMediaConfig;
import app.export.ExportTask;
import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.media.MediaUtils;
import app.files.ClipUtils;
import app.tracking5.TrackingFacade;
import app.video3.VideoInfoUtils;
import aac.AudioTrackSelector;
import app.tasks.TaskExecutor2;
import transcode.TranscodeListener;
import model3.TraceRecord;
import recording.CodecUtils;
import stream.StreamInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helpers; the only shared state is the cache behind CacheManager2 and the fields of the
 * SSZLocalMedia passed in.
 */
public class MediaCompressUtil {

    private static final String TAG = "MediaSelectCheckUtil";

    /**
     * Fits the already-compressed image at getCompressPath into a maxPhotoSize by maxReportSide
     * box and stores the result as compress width and height. Returns false only when there is no
     * media or path, or when no dimensions can be read at all.
     */
    public static boolean fitCompressSize(SSZLocalMedia media, int maxPhotoSize, int maxReportSide) {

        if (media == null || TextUtils.isEmpty(media.getCompressPath())) {
            return false;
        }

        String photoPath = media.getCompressPath();
        int imgWidth;
        int imgHeight;
        int degree;

        // A bounds-only decode reads the size without allocating pixels; a failed decode leaves
        // outWidth and outHeight at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        imgWidth = options.outWidth;
        imgHeight = options.outHeight;

        // EXIF is the second source of size; its default of 1 means a missing tag still yields a
        // positive size.
        if (imgWidth == -1 || imgHeight == -1) {
            try {
                ExifInterface exifInterface = new ExifInterface(photoPath);
                imgHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                imgWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                MediaLog.logVerbose(TAG, "ExifInterface error");
                e.printStackTrace();
            }
        }
        // Last resort is a full pixel decode, which costs memory but is the only remaining way to
        // get a size.
        if (imgWidth <= 0 || imgHeight <= 0) {
            Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath);
            if (photoBitmap == null) {
                return false;
            }
            imgWidth = photoBitmap.getWidth();
            imgHeight = photoBitmap.getHeight();
        }

        // For a 90 or 270 degree EXIF rotation the sides are swapped so the box is compared
        // against the image as displayed, e.g. a stored 4000x3000 becomes 3000x4000.
        degree = BitmapUtils.readRotationDegrees(photoPath);
        if (degree == 90 || degree == 270) {
            int temp = imgHeight;
            imgHeight = imgWidth;
            imgWidth = temp;
        }

        // Both outputs start at the box size, so an oversized image whose ratio exactly equals the
        // box ratio ends up as the full box. Traced with a 2000x2000 box: 1200x1800 fits and is
        // kept; 3000x1500 has ratio 2.0 > 1.0, so width stays 2000 and height becomes 2000 / 2.0 =
        // 1000; the rotated 3000x4000 has ratio 0.75, so height stays 2000 and width becomes 2000
        // * 0.75 = 1500.
        int outWidth = maxPhotoSize;
        int outHeight = maxReportSide;
        float editRatio = (float) imgWidth / imgHeight;
        float newPhotoRatio = (float) maxPhotoSize / maxReportSide;
        /*长和宽没一边超过最大值*/
        if (imgHeight <= maxReportSide && imgWidth <= maxPhotoSize) {
            outWidth = imgWidth;
            outHeight = imgHeight;
        } else if (editRatio < newPhotoRatio) {
            //宽高比小于目标宽高比，以最大高度为准，等比缩放宽
            outWidth = (int) (maxReportSide * editRatio);
        } else if (editRatio > newPhotoRatio) {
            //宽高比大于目标宽高比，以最大宽度为准，等比缩放高
            outHeight = (int) (maxPhotoSize / editRatio);
        }
        // The source image and its path are untouched; only the recorded target size changes.
        media.setCompressWidth(outWidth);
        media.setCompressHeight(outHeight);
        return true;
    }

    /**
     * Reads the source video stream, corrects its size for display aspect ratio and rotation, then
     * scales the longer side to maxReportSide while keeping proportions. Example: 1920x1080 with
     * 1280 gives 1280x720; a square frame falls to the else branch, so height takes the limit and
     * width matches it.
     */
    public static void scaleCompressSize(@NonNull SSZLocalMedia media, int maxReportSide) {
        SolneRixClip clip = new SolneRixClip(media.getPath(), 0);
        int oriWidth = clip.getMediaStream().width;
        int oriHeight = clip.getMediaStream().height;
        int rotate = clip.getMediaStream().rotate;
        int[] reportSize = ClipUtils.INSTANCE.fitToAspectRatio(oriWidth, oriHeight, clip.getMediaStream().displayAspectRatio);
        // A 90 or 270 degree rotation swaps the sides so the landscape or portrait decision uses
        // the displayed shape.
        if (rotate == 90 || rotate == 270) {
            oriWidth = reportSize[1];
            oriHeight = reportSize[0];
        } else {
            oriWidth = reportSize[0];
            oriHeight = reportSize[1];
        }

        if (oriWidth > oriHeight) {
            //宽大于高
            media.setCompressWidth(maxReportSide);
            media.setCompressHeight((int) (1.0f * oriHeight * maxReportSide / oriWidth));
        } else {
            media.setCompressHeight(maxReportSide);
            media.setCompressWidth((int) (1.0f * oriWidth * maxReportSide / oriHeight));
        }
    }

    /**
     * Checks the media's width-to-height ratio against the album config for bizType, where limits
     * are stored in hundredths, so 56 and 178 become 0.56 and 1.78. A limit of zero or less is
     * switched off. The result is false for a config whose max is below its min, for unknown
     * dimensions, and when both limits are off. Example: 1000x2000 gives 0.5, which is below 0.56,
     * so the result is true.
     */
    public static boolean isAspectRatioOutOfRange(SSZLocalMedia media, String bizType) {
        int mediaWidth = media.getWidth();
        int mediaHeight = media.getHeight();
        SSZMediaAlbumConfig albumConfig = MediaConfigUtil.getAlbumConfig(bizType);
        float minAspectRatio = (float) albumConfig.getVideoMinAspectRatio() / 100;
        float maxAspectRatio = (float) albumConfig.getVideoMaxAspectRatio() / 100;
        if (minAspectRatio > 0f && maxAspectRatio > 0f && maxAspectRatio < minAspectRatio) {
            return false;
        }
        if (mediaWidth <= 0 || mediaHeight <= 0) {
            return false;
        }
        if (minAspectRatio <= 0f && maxAspectRatio <= 0f) {
            return false;
        }
        // Real dimensions are preferred when already known; otherwise the file is probed once, and
        // its rotation and real size are stored on the media so later calls skip the probe.
        if (media.getRealWidth() > 0 && media.getHeight() > 0) {
            mediaWidth = media.getRealWidth();
            mediaHeight = media.getRealHeight();
        } else {
            final MediaUtils.MediaInfo mediaInfo = MediaUtils.readMediaInfo(media.getPath());
            media.setRotation(mediaInfo.rotation);
            if (mediaInfo.height > 0 && mediaInfo.width > 0) {
                media.setRealWidth(mediaInfo.width);
                media.setRealHeight(mediaInfo.height);
                mediaWidth = media.getRealWidth();
                mediaHeight = media.getRealHeight();
            }
        }

        float mediaAspectRatio = (float) mediaWidth / mediaHeight;

        // 宽高比大于最大比例
        if (maxAspectRatio > 0f && mediaAspectRatio > maxAspectRatio) {
            return true;
        }

        // 宽高比小于最小比例
        return minAspectRatio > 0f && mediaAspectRatio < minAspectRatio;
    }

    /**
     * 配置转码视频的导出任务
     */
    public static ExportTask transcodeVideo(@NonNull SSZLocalMedia media, @NonNull String outputPath, int maxSize, LowResolutionHelper lowResolutionHelper) {
        // Builds a transcode task that scales the source so its longer side equals maxSize (same
        // rule as scaleCompressSize), at 25 fps with hardware encoding. The media's compress path
        // and size are set before the task exists. Failure and cancel remove the source's cache
        // entry and call handleFailure; completion calls onIncrease(1). Nothing here starts the
        // task.
        SolneRixClip clip = new SolneRixClip(media.getPath(), 0);
        int oriWidth = clip.getMediaStream().width;
        int oriHeight = clip.getMediaStream().height;
        // Multiplying by 1000 turns the stream duration into the milliseconds that every export
        // config below expects.
        long videoDuration = (long) (clip.getMediaStream().videoDuration * 1000);
        int rotate = clip.getMediaStream().rotate;
        int[] size = ClipUtils.INSTANCE.fitToAspectRatio(oriWidth, oriHeight, clip.getMediaStream().displayAspectRatio);
        if (rotate == 90 || rotate == 270) {
            oriWidth = size[1];
            oriHeight = size[0];
        } else {
            oriWidth = size[0];
            oriHeight = size[1];
        }
        // Audio counts as present only when its duration exceeds 0.01, so a tiny audio track is
        // treated as none and gets no config.
        boolean hasAudio = clip.getMediaStream().audioDuration > 0.01;
        int outputWidth;
        int outputHeight;
        int frameRate = 25; // 视频帧率
        if (oriWidth > oriHeight) {
            //宽大于高
            outputWidth = maxSize;
            outputHeight = (int) (1.0f * oriHeight * maxSize / oriWidth);
        } else {
            outputHeight = maxSize;
            outputWidth = (int) (1.0f * oriWidth * maxSize / oriHeight);
        }
        Log.d(TAG, String.format("sourceWidth: %d, sourceHeight: %d, videoDuration: %d, hasAudio: %b", oriWidth, oriHeight, videoDuration, hasAudio));

        media.setCompressPath(outputPath);
        media.setCompressWidth(outputWidth);
        media.setCompressHeight(outputHeight);
        // 计算视频码率
        int videoBitrate = AudioTrackSelector.estimateBufferBytes(outputWidth, outputHeight, frameRate, 1.5f);

        ExportMediaConfig cfg = new ExportMediaConfig();
        // The video config covers the whole source, from 0 to videoDuration, with no trimming.
        cfg.setPath(media.getPath())
                .setEndTimeMillis(videoDuration)
                .setStartTimeMillis(0)
                .setClipStartTimeMillis(0)
                .setClipEndTimeMillis(videoDuration)
                .setMediaType(3);
        ExportTask.ExportBuilder exportBuilder = new ExportTask.ExportBuilder()
                .setOutputWidth(outputWidth)
                .setOutputHeight(outputHeight)
                .setCacheDir(outputPath)
                .setFrameRate(frameRate)
                .setHardwareEncode(true)
                .setBitRate(videoBitrate)
                .addConfig(cfg).setCallback(new TranscodeListener() {
                    @Override
                    public void onFrameAvailable(Bitmap bitmap, long timeMs) {
                    }

                    @Override
                    public void onTranscodeFailed(SSZMediaLibException e, int i) {
                        // Removing the cache entry keeps compressVideoIfNeeded from finding a
                        // partial output next time.
                        boolean r = CacheManager2.getInstance().getCacheCore().removeResource(1002, media.getPath());
                        MediaLog.logDebug(TAG, "onTranscodeFailed remove:" + r);
                        lowResolutionHelper.handleFailure();
                        if (e != null) {
                            Log.d(TAG, "onTranscodeFailed : exception = " + e.getMessage() + " && resultCode = " + i);
                        } else {
                            Log.d(TAG, "onTranscodeFailed : exception = null && resultCode = " + i);
                        }
                    }

                    @Override
                    public void onTranscodeProgress(int progress) {
                        MediaLog.logDebug(TAG, outputPath + " onTranscodeProgress:" + progress);
                    }

                    @Override
                    public void onTranscodeStart(StreamInfo2 streamInfo2) {
                        MediaLog.logDebug(TAG, outputPath + " onTranscodeStart: " + streamInfo2.toString());
                    }

                    @Override
                    public void onTranscodeCanceled(int reason) {
                        boolean r = CacheManager2.getInstance().getCacheCore().removeResource(1002, media.getPath());
                        MediaLog.logDebug(TAG, outputPath + " onTranscodeCanceled remove:" + r);
                        lowResolutionHelper.handleFailure();
                    }

                    @Override
                    public void onTranscodeCompleted(long taskId) {
                        lowResolutionHelper.onIncrease(1);
                        MediaLog.logDebug(TAG, outputPath + " onTranscodeCompleted :" + taskId);
                    }
                });

        // A second config reads the same file over the same full range but with type 9; it is
        // added only when audio was detected.
        if (hasAudio) {
            cfg = new ExportMediaConfig();
            cfg.setPath(media.getPath())
                    .setEndTimeMillis(videoDuration)
                    .setStartTimeMillis(0)
                    .setClipStartTimeMillis(0)
                    .setClipEndTimeMillis(videoDuration)
                    .setMediaType(9);
            exportBuilder.addConfig(cfg);
        }
        return exportBuilder.build();
    }

    /**
     * Makes a JPEG copy of the image, with each side capped at 2000, in the 1002 cache, reusing an
     * existing cached copy when there is one. Returns true once the compress path and size are set
     * and both sides are below 4000, which is twice the cap. Example: /sdcard/DCIM/IMG_01.heic has
     * base name IMG_01, so the cached copy looked for is IMG_01.jpeg.
     */
    public static boolean compressImage(Context context, SSZLocalMedia localMedia) {
        if (localMedia == null || TextUtils.isEmpty(localMedia.getPath())) {
            return false;
        }
        int maxPicSize = 2000;
        String outputPath = localMedia.getPath();
        String imgCacheDir = CacheManager2.getInstance().getCacheCore().generateResourceRootPath(1002);
        FileUtils.ensureDirectory(new File(imgCacheDir));
        int imgWidth = 0;
        // The base name comes from the text after the last separator and before its last '.' (char
        // 46). A path missing either one is rejected before any cache work.
        int pathSeparatorIndex = outputPath.lastIndexOf(File.separator);
        if (pathSeparatorIndex == -1) {
            MediaLog.logNotice(TAG, "localMedia找不到 '\\', " + outputPath);
            return false;
        }
        String filename = outputPath.substring(pathSeparatorIndex + 1);
        int filenameDotIndex = filename.lastIndexOf(46);
        if (filenameDotIndex == -1) {
            MediaLog.logNotice(TAG, "localMedia找不到 '.', " + outputPath);
            return false;
        }
        String filenameWithoutExtension = filename.substring(0, filenameDotIndex);
        // A cached copy is looked for only when the cache already has an entry for this source
        // path.
        if (!TextUtils.isEmpty(CacheManager2.getInstance().getCacheCore().resourcePath(1002, outputPath))) {
            String imgCachedPath = CacheManager2.getInstance().getCacheCore().getResourcePath(1002, outputPath, filenameWithoutExtension + ".jpeg");
            File imgCacheFile = new File(imgCachedPath);
            if (imgCacheFile.exists()) {
                localMedia.setCompressPath(imgCachedPath);
                boolean success = fitCompressSize(localMedia, maxPicSize, maxPicSize);
                MediaLog.logDebug(TAG, "Get Image: " + localMedia.getCompressPath() + " , success? " + success);
                if (!success) {
                    return false;
                }
                imgWidth = localMedia.getCompressWidth();
                int imgHeight = localMedia.getCompressHeight();
                if (imgWidth < maxPicSize * 2 && imgHeight < maxPicSize * 2) {
                    MediaLog.logDebug(TAG, "Compress Image Exist: " + imgCachedPath);
                    return true;
                } else {
                    // 成功但不合格
                    MediaLog.logDebug(TAG, "Image Broken");
                    // A cached copy that fails the check is removed so a fresh one can be written;
                    // if the removal fails, the method gives up instead of compressing over it.
                    boolean r = CacheManager2.getInstance().getCacheCore().removeResource(1002, outputPath);
                    MediaLog.logDebug(TAG, "onTranscodeCanceled remove:" + r);
                    if (!r) {
                        return false;
                    }
                }
            }
        }

        // A new entry for this source path is created, and its directory must exist before
        // BitmapUtils writes into it.
        String imgCompressPath = CacheManager2.getInstance().getCacheCore().generateResourcePath(1002, localMedia.getPath());
        File imgCompressFile = new File(imgCompressPath);
        FileUtils.ensureDirectory(imgCompressFile);

        // Settings are JPEG at quality 100 in ARGB_8888 with a max side of 2000, written under the
        // base name, so a later call finds it by the .jpeg name above.
        String imgCachedPath = BitmapUtils.compressImage(
                context,
                outputPath,
                Bitmap.CompressFormat.JPEG,
                Bitmap.Config.ARGB_8888,
                100,
                maxPicSize,
                imgCompressPath,
                null,
                filenameWithoutExtension
        ).getAbsolutePath();
        localMedia.setCompressPath(imgCachedPath);
        boolean success = fitCompressSize(localMedia, maxPicSize, maxPicSize);
        MediaLog.logDebug(TAG, "Get Image after compress: " + localMedia.getCompressPath() + " , success? " + success);
        if (!success) {
            return false;
        }
        imgWidth = localMedia.getCompressWidth();
        int imgHeight = localMedia.getCompressHeight();
        if (imgWidth < maxPicSize * 2 && imgHeight < maxPicSize * 2) {
            return true;
        } else {
            // 成功但不合格
            MediaLog.logDebug(TAG, "Image compress failed");
            // Unlike the cached branch, the return value is false here whether or not the removal
            // succeeds.
            boolean r = CacheManager2.getInstance().getCacheCore().removeResource(1002, outputPath);
            MediaLog.logDebug(TAG, "onTranscodeCanceled remove:" + r);
            return false;
        }
    }

    /**
     * 压缩视频
     *
     * @return 需要转码时返回导出任务，否则返回null
     */
    public static ExportTask compressVideoIfNeeded(SSZLocalMedia media, boolean isLimit, LowResolutionHelper lowResolutionHelper) {
        // Returns null when no transcode is needed, the path is empty or has no separator, or a
        // cached copy is still playable; only then is a task built. A cache hit sets the compress
        // path and a size with its longer side at 1280, then calls onDecrease(1). A broken cached
        // copy is removed and rebuilt. The output keeps the source file name inside a newly
        // generated cache directory.
        if (!needsVideoCompress(media, isLimit)) {
            return null;
        }

        if (TextUtils.isEmpty(media.getPath())) {
            MediaLog.logNotice(TAG, "localMedia path is Empty");
            return null;
        }

        String vidCacheDir = CacheManager2.getInstance().getCacheCore().generateResourceRootPath(1002);
        File vidCacheDirFile = new File(vidCacheDir);
        FileUtils.ensureDirectory(vidCacheDirFile);

        int filenameSeparatorIndex = media.getPath().lastIndexOf(File.separator);
        if (filenameSeparatorIndex == -1) {
            MediaLog.logNotice(TAG, "localMedia找不到 '\\', " + media.getPath());
            return null;
        }
        String filename = media.getPath().substring(filenameSeparatorIndex + 1);

        if (!TextUtils.isEmpty(CacheManager2.getInstance().getCacheCore().resourcePath(1002, media.getPath()))) {
            String vidCachedPath = CacheManager2.getInstance().getCacheCore().getResourcePath(1002, media.getPath(), filename);
            // The cached file is found by the source's own file name, the same name transcodeVideo
            // is given below.
            boolean unbroken = app.media7.MediaUtils.isMediaUnbroken(SysaLiaSupportLibrary.get().getApplicationContext(), vidCachedPath);

            if (unbroken) {
                media.setCompressPath(vidCachedPath);
                scaleCompressSize(media, 1280);
                lowResolutionHelper.onDecrease(1);
                return null;
            } else {
                MediaLog.logDebug(TAG, "media Broken");
                boolean r = CacheManager2.getInstance().getCacheCore().removeResource(1002, media.getPath());
                MediaLog.logDebug(TAG, "onTranscodeCanceled remove:" + r);
            }
        }

        String vidCompressPath = CacheManager2.getInstance().getCacheCore().generateResourcePath(1002, media.getPath());
        File vidCompressDir = new File(vidCompressPath);
        FileUtils.ensureDirectory(vidCompressDir);

        String vidCompressedPath = vidCompressPath + File.separator + filename;
        return transcodeVideo(media, vidCompressedPath, 1280, lowResolutionHelper);
    }

    /**
     * Decides from the recorded size whether a video needs transcoding, using its longer side.
     * When isLimit is set on a device scoring 400 or less, the threshold drops from 3840 to 1280.
     * Example: a 1920x1080 clip is transcoded in that case and left alone otherwise.
     */
    public static boolean needsVideoCompress(SSZLocalMedia localMedia, boolean isLimit) {
        if (localMedia == null) {
            return false;
        }

        if (!localMedia.isVideo()) {
            return false;
        }

        boolean isTranscodeNeeded;
        if (isLimit) {
            if (DeviceInfo.getDeviceScore(SysaLiaSupportLibrary.get().getApplicationContext()) <= 400) {
                isTranscodeNeeded = Math.max(localMedia.getWidth(), localMedia.getHeight()) >= 1280;
            } else {
                isTranscodeNeeded = Math.max(localMedia.getWidth(), localMedia.getHeight()) >= 3840;
            }
        } else {
            isTranscodeNeeded = Math.max(localMedia.getWidth(), localMedia.getHeight()) >= 3840;
        }

        return isTranscodeNeeded;
    }

    /**
     * Passes straight through to CodecUtils.getVideoCheckResult.
     */
    public static int getFileType(String filePath) {
        return CodecUtils.getVideoCheckResult(filePath);
    }

    /**
     * The feature check for bizType comes first, so a null media is only reached and rejected when
     * the feature is on; any side of 4000 or more qualifies.
     */
    public static boolean needsImageCompress(String bizType, SSZLocalMedia media) {
        return BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(bizType)
                && media != null
                && media.isImage()
                && (media.getWidth() >= 4000 || media.getHeight() >= 4000);
    }

    public static void reportVideoInfo(final String videoPath, final int compressWidth, final int compressHeight) {
        // The report runs on a background task, so the caller does not wait for the media probing
        // inside VideoInfoUtils.
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                TraceRecord traceRecord = new TraceRecord();
                traceRecord.timestamp = System.currentTimeMillis();

                JSONObject traceJsonObject = new JSONObject();
                VideoInfoUtils.addDeviceInfo(traceJsonObject);
                VideoInfoUtils.addMediaMimes(traceJsonObject, videoPath);
                // If a put fails, the exception is only printed, and the record is still reported
                // with whatever fields were already added.
                try {
                    traceJsonObject.put("videoType", VideoInfoUtils.getFileSuffix(videoPath));
                    traceJsonObject.put("videoWidth", compressWidth);
                    traceJsonObject.put("videoHeight", compressHeight);
                    MediaLog.logInfo("media_sdk", "SSZTracker report jsonObject = " + traceJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                traceRecord.index = 30002;
                traceRecord.label = traceJsonObject.toString();
                traceRecord.count = 11;
                // Arguments go in the order count, index, timestamp, label, which differs from the
                // order the fields were set.
                TrackingFacade.report(traceRecord.count, traceRecord.index, traceRecord.timestamp, traceRecord.label);
                return null;
            }
        });
    }
}
