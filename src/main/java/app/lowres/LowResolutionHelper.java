/*
 * Compresses a job's oversized videos one at a time, then its images, while a progress dialog is
 * shown. start() shows progress and, on a background task, has the CompressCallback fill the
 * paired engine and path queues, then calls onIncrease(0). onIncrease() is the scheduler: a
 * positive increaseSize marks that many exports done, it starts the next queued export whenever
 * none is counted as running, and at zero needed it hands over to checkAndComplete(). Success
 * posts onComplete to the UI thread, and a failure cancels the started engines once and hides
 * progress.
 */
package app.lowres;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.export.ExportTask;
import app.ids.ThemeRes;
import app.log3.MediaLog;
import app.media.tracking.MediaTimeRecorder;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import dialog.LoadingDialog2;
import tasks.TaskExecutor2;
import uithread.UiThreadExecutor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * Runs the export engines one at a time, then notifies the UI.
 */
public class LowResolutionHelper {

    private final Context context;
    private final String jobId;
    /**
     * Exports counted as started and not yet reported done through onIncrease; the launch loop
     * only starts an engine while this is below 1.
     */
    private int runningThreads;
    /** needLowResolutionCount指的是有几个视频 需要 压缩，也等于 需要 进入3个队列的个数 */
    private int neededCount;
    /**
     * Each launch polls one path and one engine together, so the two queues are paired by
     * position.
     */
    private final Queue<String> pathQueue;
    private final Queue<ExportTask> engineQueue;
    /**
     * Every engine polled from engineQueue, including ones rejected before starting, is kept here
     * so handleFailure can cancel them.
     */
    private final LinkedList<ExportTask> runningEngines;
    /**
     * Cleared by the first failure that finds running engines, so cancellation runs once; nothing
     * here sets it back.
     */
    private boolean canRun = true;
    private Dialog progressDialog = null;
    private LoadingDialog2 progressHolder = null;
    /**
     * Fills the queues and hears completion; while it is null, start() only logs.
     */
    CompressCallback listener;
    @Nullable
    private List<SSZLocalMedia> mediaList;

    public LowResolutionHelper(Context context, int neededCount, String jobId) {
        this(context, neededCount, jobId, true);
    }

    /**
     * useHolder picks a LoadingDialog2. Otherwise a plain Dialog is used that neither outside
     * touch nor back closes, and only in that mode does show/hide also call the listener's
     * onShow/onHide.
     */
    public LowResolutionHelper(Context context, int neededCount, String jobId, boolean useHolder) {
        this.context = context;
        this.jobId = jobId;
        runningThreads = 0;
        this.neededCount = neededCount;
        pathQueue = new LinkedList<>();
        engineQueue = new LinkedList<>();
        runningEngines = new LinkedList<>();
        if (useHolder) {
            progressHolder = new LoadingDialog2(context);
        } else {
            progressDialog = new Dialog(context, ThemeRes.DIALOG_THEME);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    private void showProgress() {
        if (progressHolder != null) {
            progressHolder.show();
        } else {
            if (progressDialog != null) {
                progressDialog.show();
            }
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    private void hideProgress() {
        if (progressHolder != null) {
            progressHolder.dismiss();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    public int getNeededCount() {
        return neededCount;
    }

    /**
     * Example with neededCount 2: onIncrease(0) from start() launches the first engine
     * (runningThreads 1). onIncrease(1) leaves 1 needed and 0 running, so the second engine
     * starts. Another onIncrease(1) reaches 0 and completes.
     */
    public synchronized void onIncrease(int increaseSize) {
        MediaLog.logDebug("LowResolutionHelper", String.format(Locale.CHINA, "调用onIncrease, runningThreads = %d, needLowResolution = %d, in = %d",
                runningThreads, neededCount, increaseSize));
        neededCount -= increaseSize;
        // Both values end up equal, so the check below reduces to runningThreads < 1 and
        // runningThreads < neededCount.
        int surplusThreads = runningThreads -= increaseSize;
        if (neededCount == 0) {
            checkAndComplete();
        } else if (runningThreads < 1 && surplusThreads < neededCount) {
            // Starting an engine raises runningThreads to 1, which ends the loop, so from zero one
            // export is launched per call.
            while (runningThreads < 1 && runningThreads < neededCount) {
                String outPath = pathQueue.poll();
                ExportTask exportEngine = engineQueue.poll();
                if (exportEngine != null) {
                    runningThreads++;
                    runningEngines.add(exportEngine);
                    MediaLog.logDebug("LowResolutionHelper", String.format(Locale.CHINA,
                            "启动一个Engine，runningThreads = %d, needLowResolution = %d",
                            runningThreads, neededCount));
                    // The engine is already counted and listed, so handleFailure still cancels it
                    // even though its export never starts here.
                    if (TextUtils.isEmpty(outPath)) {
                        MediaLog.logVerbose("LowResolutionHelper", "队列中拿出的path为空");
                        handleFailure();
                        return;
                    } else if (!new File(outPath).exists()) {
                        MediaLog.logVerbose("LowResolutionHelper", "需要压缩的视频已删除 path = " + outPath);
                        handleFailure();
                        return;
                    } else {
                        exportEngine.startExport();
                    }
                } else {
                    MediaLog.logNotice("LowResolutionHelper", "队列中拿出的SSZMediaExportEngine 为空");
                    handleFailure();
                    return;
                }
            }
        } else {
            MediaLog.logDebug("LowResolutionHelper", "这次onIncrease不启动Engine");
        }
    }

    /**
     * The work runs later on the UI thread, so the lock only covers posting it; onComplete is not
     * called on failure.
     */
    public synchronized void handleFailure() {
        UiThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaLog.logDebug("LowResolutionHelper", "onFail");
                if (runningEngines.size() > 0 && canRun) {
                    canRun = false;
                    for (ExportTask engine : runningEngines) {
                        if (engine != null) {
                            engine.cancel();
                        }
                    }
                }
                hideProgress();
            }
        });
    }

    /**
     * Lowers the remaining count without launching anything; the next onIncrease acts on the new
     * value.
     */
    public void onDecrease(int descSize) {
        neededCount -= descSize;
        MediaLog.logDebug("LowResolutionHelper", String.format(Locale.CHINA,
                "缓存有可用视频，减少%d个Queue size，还剩%d个", descSize, neededCount));
    }

    /**
     * Runs on the thread that called onIncrease. The first image that compressImage reports as
     * failed triggers handleFailure and skips completion.
     */
    public void checkAndComplete() {
        if (mediaList != null && mediaList.size() > 0) {
            MediaLog.logDebug("LowResolutionHelper", "需要压缩的图片数量为: " + mediaList.size());
            for (SSZLocalMedia media : mediaList) {
                if (!MediaCompressUtil.compressImage(context, media)) {
                    handleFailure();
                    return;
                }
            }
        } else {
            MediaLog.logDebug("LowResolutionHelper", "没有需要压缩的图片");
        }
        notifyComplete();
    }

    public void notifyComplete() {
        UiThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaLog.logDebug("LowResolutionHelper", "onComplete");
                if (listener != null) {
                    listener.onComplete();
                }
                hideProgress();
            }
        });
    }

    public void setMediaList(List<SSZLocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public void setListener(CompressCallback listener) {
        this.listener = listener;
    }

    /**
     * 启动编译线程流程
     */
    public void start() {
        // No videos and no images posts completion at once without showing progress. With images
        // only, it continues so that onIncrease(0) reaches checkAndComplete.
        if (neededCount == 0) {
            MediaLog.logDebug("LowResolutionHelper", "没有需要压缩的视频");
            if (mediaList == null || mediaList.size() == 0) {
                notifyComplete();
                return;
            }
        }
        if (listener != null) {
            MediaLog.logDebug("LowResolutionHelper", "尺寸过大的SSZLocalMedia数量为: " + neededCount);
            MediaTimeRecorder.getInstance().startRecordResourceCompressDuration(jobId, "compress");
            showProgress();
            TaskExecutor2.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Runs off the UI thread; the callback may lower neededCount, for example
                    // through onDecrease, before onIncrease(0) acts on it.
                    listener.onQueuesReady(engineQueue, pathQueue);
                    MediaLog.logDebug("LowResolutionHelper", "实际需要压缩的SSZLocalMedia数量为: " + neededCount);
                    onIncrease(0);
                    return null;
                }
            });
        } else {
            // Without a listener this call queues nothing and posts no completion.
            MediaLog.logVerbose("LowResolutionHelper", "没有定义Interface的情况下，启动LowResolutionHelper");
        }
    }

    /**
     * onQueuesReady runs on a TaskExecutor2 thread and onComplete on the UI thread; onShow/onHide
     * run only when the helper uses a plain Dialog.
     */
    public interface CompressCallback {

        void onQueuesReady(@NonNull Queue<ExportTask> engineQueue, @NonNull Queue<String> pathQueue);

        void onComplete();

        void onShow();

        void onHide();
    }
}
