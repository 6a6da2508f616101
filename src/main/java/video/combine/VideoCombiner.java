/*
 * Concatenates a list of recorded clips into one timestamped mp4 inside dir and reports the
 * outcome on the main thread. combineVideos does the work on the calling thread. combineAsync
 * moves the same call onto TaskExecutor2, wrapped in SafeRunnable2. In both cases notifyResult
 * delivers onSuccess or onFailure, followed by onComplete.
 */
package video.combine;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.image3.SafeRunnable2;

import mainthread.MainThreadExecutor;

import task.TaskExecutor2;

import recording.VideoConcatenator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public class VideoCombiner {

    public interface CombineCallback {
        void onSuccess(String videoPath);

        void onComplete();

        void onFailure();
    }

    // 同步合并
    public static void combineVideos(
            Activity activity,
            String dir,
            ArrayList<String> videoList,
            CombineCallback callback
    ) {
        // A null activity returns at once and no callback method is ever called.
        if (activity == null) {
            return;
        }
        // dir is joined directly to the timestamp, so it must end with a separator. The pattern
        // yyyy-MM-dd-HH-mm-ss-SSS has millisecond resolution, so two calls in the same millisecond
        // would share one output name.
        final String combineVideoPath = dir + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date()) + "-combine.mp4";

        boolean success = false;
        // Any exception from concatenation is printed and treated as failure, and the finally
        // block still reports the result.
        try {
            success = VideoConcatenator.concatenate(activity, videoList, combineVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A final copy of success is needed because the lambda cannot capture the reassigned
            // local.
            final boolean result = success;
            runOnMainThread(() -> notifyResult(callback, result, combineVideoPath));
        }
    }

    // 异步合并（支持回调）
    public static void combineAsync(
            Activity activity,
            String dir,
            ArrayList<String> videoList,
            CombineCallback callback
    ) {
        // The whole synchronous combine, including the main-thread post of its result, runs on the
        // background executor.
        runInBackground(() -> combineVideos(activity, dir, videoList, callback));
    }

    /**
     * 工具方法：回调结果并通知处理完成
     */
    public static void notifyResult(CombineCallback callback, boolean success, String videoPath) {
        // A null callback makes the report a no-op.
        if (callback != null) {
            if (success) {
                callback.onSuccess(videoPath);
            } else {
                callback.onFailure();
            }
            // onComplete always follows the success or failure call, so it works as a final hook
            // for cleanup.
            callback.onComplete();
        }
    }

    public static void runOnMainThread(@NonNull Runnable r) {
        // On the main looper the runnable runs inline; from any other thread it is posted wrapped
        // in SafeRunnable2.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MainThreadExecutor.getInstance().post(new SafeRunnable2(r));
        }
    }

    public static void runInBackground(@NonNull Runnable task) {
        // The Callable returns null because only the side effect matters; the future from submit
        // is not kept.
        TaskExecutor2.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(task).run();
                return null;
            }
        });
    }
}
