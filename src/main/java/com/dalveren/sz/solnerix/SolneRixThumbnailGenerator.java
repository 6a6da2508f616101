package com.dalveren.sz.solnerix;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.sz.sargeras.SolneRixThumbnailTaskConfig;
import com.dalveren.sz.sargeras.SolneRixThumbnailTaskQueue;
import com.dalveren.sz.sargeras.SolneRixThumbnailTaskWithTimeRange;
import com.dalveren.sz.sargeras.SolneRixThumbnailTaskWithTimes;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.nativelib.NativeLibraryLoader;

/**
 * A generator reads from either a file path or a timeline and pushes its requests onto one queue
 * shared by every generator.
 */
@Keep
public class SolneRixThumbnailGenerator {

    private static final String TAG = "SolneRixThumbnailGenerator";
    /**
     * This queue is static, so tasks from all instances share it. cancelAllThumbnailGeneration
     * clears the work of every generator, not just this one.
     */
    private static SolneRixThumbnailTaskQueue taskQueue = new SolneRixThumbnailTaskQueue();
    private String filePath;
    private SolneRixTimeline timeline;
    /**
     * Set only by the constructors. The source that was not chosen stays null, and tasks use this
     * mode to pick their input.
     */
    private int mode; // 0:filePath 1:timeline
    /**
     * Each generator owns its own config. Setters change the config handed to tasks created after
     * the call.
     */
    private SolneRixThumbnailTaskConfig config = new SolneRixThumbnailTaskConfig();

    @SuppressLint("LongLogTag")
    public SolneRixThumbnailGenerator(@NonNull String filePath){
        // The native library loads before anything else. A load failure is only logged, and the
        // constructor still completes.
        this.initGenerator();
        // An empty path is logged but still stored, so later requests are still enqueued. A null
        // path throws here.
        if (filePath.length() == 0) {
            SolneRixLogger.e(TAG, "Invalid file path");
        }
        this.filePath = filePath;
        this.mode = 0;
    }

    @SuppressLint("LongLogTag")
    public SolneRixThumbnailGenerator(@NonNull SolneRixTimeline timeline) {
        this.initGenerator();
        this.timeline = timeline;
        this.mode = 1;
    }

    /***
     * Cancel all the thumbnail tasks in queue
     */
    @SuppressLint("LongLogTag")
    public static void cancelAllThumbnailGeneration() {
        taskQueue.cancelAllTasks();
        SolneRixLogger.i(TAG,"Cancelled all thumbnail task in queue!");
    }

    @SuppressLint("LongLogTag")
    private void initGenerator() {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
        }
    }

    /***
     * Generate range thumbnail images for preview timeline
     * @param range : the request time range
     */
    @SuppressLint("LongLogTag")
    public void asynGenerateThumbnail(@NonNull SolneRixTimeRange range, SolneRixThumbnailGeneratorCallback callback) {
        // An invalid range is rejected synchronously. The callback runs on the caller's thread
        // with -1, an empty range and no image, and nothing is enqueued.
        if (!range.isValid()) {
            SolneRixLogger.e(TAG, "Invalid request timeRange, start:" + range.start + " duration:" + range.duration);
            // The callback is optional. Without one, a rejected request is only logged.
            if (callback != null ) {
                SolneRixThumbnailGeneratorResult result = new SolneRixThumbnailGeneratorResult(-1, "Invalid time range, check if you set the params correctly", 1);
                callback.generatorCallback(-1L, SolneRixThumbnailTaskWithTimeRange.SSP_EDITOR_EMPTY_RANGE, null, result);
            }
            return ;
        }
        SolneRixThumbnailTaskWithTimeRange task = new SolneRixThumbnailTaskWithTimeRange(this.config,this.mode);
        task.initThumbnailTask(this.filePath,this.timeline,range,callback);
        // Tagging the task with this generator is what lets cancelThumbnailGeneration find and
        // cancel only this generator's tasks.
        task.setTarget(this);
        taskQueue.enqueue(task);
    }

    /***
     * Generate specific thumbnail images for preview timeline
     * @param timePoints : the request time points
     */
    @SuppressLint("LongLogTag")
    public void asynGenerateThumbnail(@NonNull double[] timePoints, SolneRixThumbnailGeneratorCallback callback) {
        // An empty array takes the same rejection path as an invalid range. A null array throws
        // here instead.
        if (timePoints.length == 0) {
            SolneRixLogger.e(TAG, "There is not a display time point used to generate a thumbnail");
            if (callback != null ) {
                SolneRixThumbnailGeneratorResult result = new SolneRixThumbnailGeneratorResult(-1, "Invalid time points, check if you set the params correctly", 1);
                callback.generatorCallback(-1L, SolneRixThumbnailTaskWithTimeRange.SSP_EDITOR_EMPTY_RANGE, null, result);
            }
            return ;
        }
        SolneRixThumbnailTaskWithTimes task = new SolneRixThumbnailTaskWithTimes(this.config,this.mode);
        task.initThumbnailTask(this.filePath,this.timeline,timePoints,callback);
        task.setTarget(this);
        taskQueue.enqueue(task);
    }

    /***
     * Cancel the related thumbnail tasks in queue
     */
    public void cancelThumbnailGeneration() {
        // Cancels only the queued tasks tagged with this generator through setTarget.
        taskQueue.cancelGenerator(this);
    }

    /***
     * Set whether cross-platform is enabled in the task config
     */
    public void enableCrossPlatform(boolean enable) {
        this.config.setCrossPlatformEnable(enable);
    }

    /***
     * get ThumbnailBlackDetection config
     * @return : The configuration related to the task of detecting black
     */
    public SolneRixThumbnailBlackDetectionConfig getBlackDetectionConfig() {
        return this.config.getBlackDetectionConfig();
    }

    /***
     * get file path
     * @return : The file path of the video for generating the thumbnails
     */
    public String getFilePath() {
        return this.filePath;
    }

    /***
     * get interval
     * @return : return the interval of the task config
     */
    public double getInterval() {
        return this.config.getInterval();
    }

    /**
     * get maximum height
     * @return : return the maximum output height
     */
    public int getMaximumHeight() {
        return this.config.getMaximumHeight();
    }

    /**
     * get maximum width
     * @return : return the maximum output width
     */
    public int getMaximumWidth() {
        return this.config.getMaximumWidth();
    }

    /**
     * get frame height
     * @return : return frame height
     */
    public int getRenderHeight() {
        return this.config.getRenderHeight();
    }

    /**
     * get frame width
     * @return : return frame width
     */
    public int getRenderWidth() {
        return this.config.getRenderWidth();
    }

    /**
     * get tolerance
     * @return : tolerance
     */
    public int getTolerance() {
        return this.config.getTolerance();
    }

    /**
     * set ThumbnailBlackDetectionConfig config
     * @param config : the ThumbnailBlackDetection config used by the tasks
     */
    public void setBlackDetectionConfig(SolneRixThumbnailBlackDetectionConfig config) {
        this.config.setBlackDetectionConfig(config);
    }

    public void setFlags(int flags) {
        this.config.setEffectFlags(flags);
    }

    public void setInterval(double interval) {
        this.config.setInterval(interval);
    }

    public void setMaximumHeight(int maximumHeight) {
        this.config.setMaximumHeight(maximumHeight);
    }

    /**
     * set render width and height
     * @param width : render width
     * @param height : render height
     */
    public void setRenderSize(int width, int height) {
        // Width and height are updated together, so only requests made after this call see the new
        // size.
        this.config.setRenderWidth(width);
        this.config.setRenderHeight(height);
    }

    /**
     * set tolerance
     * @param tolerance : tolerance
     */
    public void setTolerance(int tolerance) {
        config.setTolerance(tolerance);
    }

    public void setMaximumWidth(int maximumWidth) {
        this.config.setMaximumWidth(maximumWidth);
    }
}
