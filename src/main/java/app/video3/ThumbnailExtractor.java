/*
 * Extracts evenly spaced thumbnail bitmaps from a video and reports how long extraction took.
 * extractFramesStart runs the platform MediaMetadataRetriever once on an RxJava io thread.
 * startFfmpegExtract drives FfmpegMediaMetadataRetriever and receives frames through its listener.
 * Both paths reset the shared counters and startTime, then update frameCount, successCount,
 * failCount and lastFrameTime for each frame. reportTrack turns those values into one JSON
 * tracking event, so it is meant to run after an extraction, while disposable and retriever hold
 * the running job so that a new start or a release can stop it.
 */
package app.video3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.dalveren.sz.ffmpeg.FfmpegMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

import app.dorrano.SamsungRules;
import app.log3.MediaLog;
import model3.TraceRecord;
import app.tracking5.TrackingFacade;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import app.taskexecutor.TaskExecutor2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取视频缩略图，并上报抽帧耗时
 */
public class ThumbnailExtractor {
    public static final String TAG = "h";

    public int frameCount;
    public int successCount;
    public int failCount;
    public long startTime;
    public long lastFrameTime;
    public FfmpegMediaMetadataRetriever retriever;
    public boolean useFfmpeg = false;

    public Disposable disposable;

    /**
     * Durations of at least 61 s become mm:ss, and shorter ones become seconds with one decimal.
     * For example, 61500 ms gives "61" and then "01:01", and 2345 ms gives "2.3". Any exception,
     * such as a seconds value too large for parseInt, yields "0".
     */
    public static String formatDuration(long start, long end) {
        long duration = end - start;
        String durationString;
        try {
            if (duration >= 61 * 1000) {
                durationString = String.valueOf(duration / 1000);
                durationString = formatSeconds(durationString);
            } else {
                durationString = duration / 1000 + "." + duration % 1000 / 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
            durationString = "0";
        }
        return durationString;
    }

    private void extractFrames(Context context, Uri uri, long endPosition, long startPosition, int totalThumbsCount, int extractWidth, int extractHeight, LinkedHashMap linkedHashMap, ResultCallback callback, String o) throws Exception {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
        metadataRetriever.setDataSource(context, uri);

        // Positions are in milliseconds and are multiplied by 1000 for the microsecond API. With
        // start 0, end 10000 and 10 thumbs, the step is 1000 ms and frames are taken at 0 through
        // 9000 ms. A count of zero throws ArithmeticException, which ends the job in
        // onExtractError.
        long intervalX = (endPosition - startPosition) / totalThumbsCount;
        MediaLog.logInfo("test", "endPosition = " + endPosition + "startPosition = " + startPosition + "totalThumbsCount = " + totalThumbsCount);
        // OPTION_CLOSEST_SYNC，会返回一个在给定时间的关键帧。OPTION_CLOSEST，即使不是关键帧，也会在此帧里返回。
        int option;
        // When this device check matches, the nearest key frame is requested instead of the exact
        // nearest frame.
        if (SamsungRules.matchesAnyRule()) {
            option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        } else {
            option = MediaMetadataRetriever.OPTION_CLOSEST;
        }
        for (int i = 0; i < totalThumbsCount; i ++) {
            long durationUs = startPosition + (intervalX * i);
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                bitmap = metadataRetriever.getScaledFrameAtTime(durationUs * 1000, option, extractWidth, extractHeight);
                lastFrameTime = System.currentTimeMillis();
                frameCount++;
                if (bitmap == null) {
                    // Failed positions are recorded in the caller's map, keyed by frame index,
                    // with their millisecond position.
                    linkedHashMap.put(i, durationUs);
                    failCount++;
                } else {
                    successCount++;
                }
            } else {
                Bitmap frame = metadataRetriever.getFrameAtTime(durationUs * 1000, option);
                lastFrameTime = System.currentTimeMillis();
                // Gives the same count as the increment in the other branch: one per position
                // tried.
                frameCount = i + 1;
                if (frame == null) {
                    linkedHashMap.put(i, durationUs);
                    failCount++;
                } else {
                    successCount++;
                    try {
                        // Releases before O_MR1 lack the scaled getter, so the full frame is
                        // scaled here and round-tripped through JPEG at quality 80. If that
                        // throws, bitmap stays null and no callback fires, although the frame was
                        // already counted as a success.
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, extractWidth, extractHeight, false);
                        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        scaled.compress(format, 80, outstr);
                        byte[] bitmapData = outstr.toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
            if (bitmap != null) {
                // A disposed subscription ends the loop before more frames are delivered.
                // Otherwise the callback runs on the io thread, since doOnNext sits before
                // observeOn.
                if (disposable != null && disposable.isDisposed()) {
                    return;
                }
                callback.onResult(bitmap, i);
            }
        }
        } finally {
            // The platform retriever is released even when extraction throws or stops early.
            metadataRetriever.release();
        }
    }

    public static String formatSeconds(String timeString) {
        long lSeconds = Integer.parseInt(timeString);
        return String.format("%02d:%02d", lSeconds / 60, lSeconds % 60);
    }

    /**
     * Empty subscriber handlers: errors from the extraction are swallowed and the single emitted
     * item is ignored.
     */
    public static void onExtractError(Throwable ignored) throws Exception {}

    public static void onExtractNext(String s) throws Exception {}

    /**
     * Hands the native release to TaskExecutor2 and also disposes the Rx job, so calling it
     * cancels a running platform extraction as well.
     */
    public final void releaseRetriever(FfmpegMediaMetadataRetriever retriever) {
        if (retriever != null) {
            TaskExecutor2.submit(() -> {
                retriever.release();
                return null;
            });
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }


    public void reportTrack(String originalMediaPath, int videoWidth, int videoHeight) {
        // Nothing is reported unless an extraction has started; if no frame has arrived yet, the
        // cost runs until now.
        if (startTime <= 0) {
            return;
        }
        if (lastFrameTime <= 0) {
            lastFrameTime = System.currentTimeMillis();
        }
        TraceRecord record = new TraceRecord();
        long costTime = lastFrameTime - startTime;
        record.timestamp = System.currentTimeMillis();

        JSONObject jsonObject = new JSONObject();
        VideoInfoUtils.addDeviceInfo(jsonObject);
        VideoInfoUtils.addMediaMimes(jsonObject, originalMediaPath);
        try {
            jsonObject.put("videoType", VideoInfoUtils.getFileSuffix(originalMediaPath));
            jsonObject.put("videoWidth", videoWidth);
            jsonObject.put("videoHeight", videoHeight);
            jsonObject.put("frameNum", frameCount);
            jsonObject.put("frameSuccessNum", successCount);
            jsonObject.put("frameFailNum", failCount);
            jsonObject.put("frameDecodeTime", costTime);
            jsonObject.put("useFfmpeg", useFfmpeg ? 1 : 0);
            // The average is whole milliseconds per frame; for example, 1200 ms over 10 frames
            // gives 120. Zero frames report 0 instead of dividing by zero.
            if (frameCount <= 0) {
                jsonObject.put("frameDecodeAverageTime", 0);
            } else {
                jsonObject.put("frameDecodeAverageTime", (costTime / (frameCount)));
            }
            MediaLog.logInfo(TAG, "SSZTracker report jsonObject = " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        record.index = 30001;
        record.label = jsonObject.toString();
        record.count = 11;
        TrackingFacade.report(11, record.index, record.timestamp, record.label);
    }


    /**
     * 提取视频缩略图
     */
    public void extractFramesStart(Context context, int targetWidth, int targetHeight, Uri uri, int mFramesTotal, long startPosition, long endPosition, LinkedHashMap<Integer, Long> linkedHashMap, final ResultCallback<Bitmap, Integer> resultCallback) {
        // Cancels any previous platform job and resets the counters before subscribing a new one.
        if (disposable != null) {
            disposable.dispose();
        }
        startTime = System.currentTimeMillis();
        frameCount = 0;
        successCount = 0;
        failCount = 0;
        useFfmpeg = false;
        // The single emitted item only triggers one extraction run on the io scheduler.
        disposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .doOnNext(o -> extractFrames(context, uri, endPosition, startPosition, mFramesTotal, targetWidth, targetHeight, linkedHashMap, resultCallback, o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ThumbnailExtractor::onExtractNext, ThumbnailExtractor::onExtractError);
    }

    /**
     * 使用ffmpeg提取帧
     */
    public void startFfmpegExtract(Context context, int targetWidth, int targetHeight, Uri uri, int mFramesTotal, long startPosition, long endPosition, LinkedHashMap<Integer, Long> linkedHashMap, final ResultCallback<Bitmap, Integer> resultCallback) {
        // Releases a previous ffmpeg retriever and disposes any Rx job before starting.
        releaseCurrentRetriever();
        MediaLog.logInfo(TAG, "endPosition = " + endPosition + "startPosition = " + startPosition + "totalThumbsCount = " + mFramesTotal);
        startTime = System.currentTimeMillis();
        frameCount = 0;
        successCount = 0;
        failCount = 0;
        useFfmpeg = true;
        FfmpegMediaMetadataRetriever ffmpegRetriever = new FfmpegMediaMetadataRetriever(3, 48);
        // Only the URI's path is passed on, so the URI has to name a local file path.
        ffmpegRetriever.setDataSource(uri.getPath());
        retriever = ffmpegRetriever;
        // Start and end are converted from milliseconds to microseconds; frames arrive through the
        // listener below.
        ffmpegRetriever.getFrameInternal(startPosition * 1000,
                endPosition * 1000,
                mFramesTotal, targetWidth, targetHeight, new FfmpegMediaMetadataRetriever.OnBitmapAvaiable() {
                    @Override
                    public boolean onBitmap(Bitmap bitmap, int frame_index, long time_in_us, int current_frame, int total_frame) {
                        MediaLog.logDebug(TAG, "get bitmapat:" + frame_index + " time:" + time_in_us);
                        lastFrameTime = System.currentTimeMillis();
                        frameCount++;
                        if (bitmap != null) {
                            MediaLog.logDebug(TAG, "it is ok");
                            resultCallback.onResult(bitmap, frame_index);
                            successCount++;
                        } else {
                            failCount++;
                        }
                        return true;
                    }

                    @Override
                    public void onDone(long handle) {
                        MediaLog.logDebug(TAG, "onDone:" + handle);
                        // Clears the field only if no newer extraction has replaced it, then
                        // releases this instance.
                        if (retriever == ffmpegRetriever) {
                            retriever = null;
                        }
                        releaseRetriever(ffmpegRetriever);
                    }

                    @Override
                    public void onError(String err) {
                        // Errors are only logged; the counters and the retriever are left as they
                        // are.
                        MediaLog.logDebug(TAG, "onError:" + err);
                    }
                });
    }

    public void releaseCurrentRetriever() {
        releaseRetriever(retriever);
        // Clearing the field keeps a later release from reaching the same instance through it.
        retriever = null;
    }
}
