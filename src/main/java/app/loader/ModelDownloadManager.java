/*
 * Tracks one model download per template function and combines their progress and completion for a
 * single listener. startDownload only registers a FunctionConfig with its own listener. prepareAll
 * then starts every registered config through the media manager, and the per-task callbacks update
 * the shared counters. A single failure reports onError and releases everything, detaching the
 * remaining downloads.
 */
package app.loader;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;

import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.aldato.Listener;
import app.sysalia.function.AbsHeadSegmentFunction;
import app.sysalia.function.AbsHumanSegmentFunction;
import app.template.function.TemplateHeadSegmentFunction;
import app.template.function.TemplateHumanSegmentFunction;
import function.manager.SSZFunctionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the model downloads of template functions.
 */
public class ModelDownloadManager {

    /**
     * Keyed by function id, so the map size is both the task count and the divisor for overall
     * progress.
     */
    public final HashMap<SSZFunctionID, FunctionConfig> downloadTasks = new HashMap<>();

    public final HashMap<SSZFunctionID, Float> progressMap = new HashMap<>();
    public DownloadListener listener;
    public int completedCount = 0;
    public float progress = 0f;

    /**
     * Template functions download listener.
     */
    public interface DownloadListener {

        void onProgressUpdate(float progress);

        void onComplete();

        void onError();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public boolean hasDownloads() {
        return downloadTasks.size() > 0;
    }

    /**
     * Adds a download task for the specified function.
     *
     * @param functionID The function whose model is downloaded.
     */
    public void startDownload(final SSZFunctionID functionID) {
        // A repeated request for the same function is ignored and keeps the existing config and
        // listener.
        if (downloadTasks.containsKey(functionID)) {
            MediaLog.logDebug("SSZTemplateModelDownloadManager", "already exist " + functionID.name());
            return;
        }
        List<SSZFunctionID> fIds = new ArrayList<>();
        fIds.add(functionID);
        FunctionConfig config = new FunctionConfig().addFunIds(fIds);
        config.setListener(new Listener() {
            @Override
            public void onComplete(int code) {
                if (code == 0) {
                    MediaLog.logDebug("media_sdk", String.format("download %s model success", functionID.name()));
                    ++completedCount;
                    notifyModelReady(functionID);
                    // onComplete fires when the success count reaches the number of registered
                    // tasks; tasks registered later raise that target.
                    if (listener != null && completedCount == downloadTasks.size()) {
                        listener.onComplete();
                        MediaLog.logDebug("media_sdk", "download model success");
                    }
                } else {
                    MediaLog.logDebug("media_sdk", String.format("download %s model failure", functionID.name()));
                    if (listener != null) {
                        listener.onError();
                    }
                    // Releasing detaches the listeners of the other downloads and drops the
                    // caller's listener.
                    release();
                }
            }

            @Override
            public void onProgressUpdate(float taskProgress) {
                progressMap.put(functionID, taskProgress);
                // Progress is the mean over all registered tasks, and tasks that have not reported
                // count as zero. With two tasks where only one has reported 0.5, the result is
                // 0.25.
                progress = 0f;

                for (float p : progressMap.values()) {
                    progress += p;
                }
                progress = progress / (float) downloadTasks.size();
                if (listener != null) {
                    listener.onProgressUpdate(progress);
                }
            }
        });
        downloadTasks.put(functionID, config);
    }

    /**
     * Resets every counter and map so the manager can be reused for a new set of downloads.
     */
    public void cancelAll() {
        for (Map.Entry<SSZFunctionID, FunctionConfig> entry : downloadTasks.entrySet()) {
            entry.getValue().setListener(null);
        }

        downloadTasks.clear();
        completedCount = 0;
        progress = 0f;
        progressMap.clear();
    }

    public void prepareAll() {
        for (Map.Entry<SSZFunctionID, FunctionConfig> entry : downloadTasks.entrySet()) {
            SSZMediaManager.getInstance().startPrepare(entry.getValue());
        }
    }

    /**
     * Only the head and human segment template functions get their model set up; other ids do
     * nothing.
     */
    public final void notifyModelReady(SSZFunctionID functionID) {
        if (functionID == SSZFunctionID.TEMPLATE_HEAD_SEGMENT) {
            AbsHeadSegmentFunction headFunction = (TemplateHeadSegmentFunction) SSZFunctionManager.INSTANCE.getFunction(functionID);
            if (headFunction != null) {
                headFunction.setupModelIfIdle();
            }
        } else if (functionID == SSZFunctionID.TEMPLATE_HUMAN_SEGMENT) {
            AbsHumanSegmentFunction humanFunction = (TemplateHumanSegmentFunction) SSZFunctionManager.INSTANCE.getFunction(functionID);
            if (humanFunction != null) {
                humanFunction.setupModelIfIdle();
            }
        }
    }

    /**
     * Unlike cancelAll, this also drops the listener, so later events from this manager reach
     * nobody.
     */
    public void release() {
        cancelAll();
        listener = null;
    }
}
