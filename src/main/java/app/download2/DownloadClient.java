/*
 * Queues and runs downloads with at most maxConcurrent active, each task identified by its key.
 * enqueue or startNext puts a task in runningTasks, and runTask hands it to DownloadDispatcher2.
 * The dispatcher's TaskCallback reports come back as DownloadListener calls through dispatchEvent,
 * and onFinished frees the slot and starts the next waiting task. A running task stopped without
 * being marked canceled is queued again, while a canceled one is only reported as paused. Within
 * this class, every access to the two lists, the listener map and paused happens under the
 * client's monitor.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;

import app.log3.MediaLog;

import executor.TaskExecutor2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadClient {
    public final int eventStart = 0x0001;
    public final int eventProgress = 0x0002;
    public final int eventComplete = 0x0003;
    public final int eventCancel = 0x0004;
    public final int eventPause = 0x0005;
    public final int eventError = 0x0006;
    /**
     * Copy-on-write, so the loops here iterate a snapshot and may remove from the list inside the
     * loop.
     */
    public final CopyOnWriteArrayList<DownloadTask2> runningTasks = new CopyOnWriteArrayList<>();
    /**
     * All entries come from addToWaiting, which inserts at the head.
     */
    public final CopyOnWriteArrayList<DownloadTask2> waitingTasks = new CopyOnWriteArrayList<>();
    /**
     * Holds one listener per task key. A later enqueue with the same key replaces it, and only
     * reset removes entries.
     */
    public final Map<String, DownloadListener> taskCallbacks = new HashMap<>();
    public DownloadDispatcher2 dispatcher;
    public OkHttpClient httpClient;
    /**
     * Also the dispatcher's thread count, and newFixedThreadPool rejects values below 1.
     */
    public int maxConcurrent = 3;
    /**
     * Position in runningTasks of the task displaced when enqueue finds every slot taken.
     */
    public int replaceIndex = 0;
    public Executor executor;
    /**
     * Set by pauseAll and cleared by resumeWaiting; while it is true, startNext starts nothing.
     */
    public boolean paused = false;

    public DownloadClient() {
        this(null);
    }

    public DownloadClient(OkHttpClient httpClient) {
        this(httpClient, 3);
    }

    public DownloadClient(OkHttpClient httpClient, int maxConcurrent) {
        if (httpClient != null) {
            this.httpClient = httpClient;
        } else {
            this.httpClient = new OkHttpClient.Builder().build();
        }

        this.maxConcurrent = maxConcurrent;
        this.dispatcher = new DownloadDispatcher2(maxConcurrent);
        this.executor = Executors.newSingleThreadExecutor();
        // 创建主线程 Handler
        Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public DownloadTask2 createTask(DownloadRequest info) {
        return DownloadTask2.create(this, info);
    }

    // 提供给使用者继续下载的方法
    public synchronized void resumeWaiting() {
        // Clears the pause and starts as many waiting tasks as there are free slots, taking them
        // from the head of waitingTasks.
        paused = false;
        MediaLog.logDebug("DownloadClient", "resume: readyCalls size = " + waitingTasks.size());

        int currentIndex = 0;
        // Example: a limit of 3 with 1 running and 5 waiting gives min(5, 2) = 2. If running
        // exceeds the limit, the count is negative and the loop stops at once.
        final int removeNum = Math.min(waitingTasks.size(), maxConcurrent - runningTasks.size());
        for (DownloadTask2 task : waitingTasks) {
            if (currentIndex >= removeNum) {
                MediaLog.logDebug("DownloadClient", " currentIndex >= removeNum break");
                break;
            }
            currentIndex++;
            waitingTasks.remove(task);
            runningTasks.add(task);
            MediaLog.logDebug("DownloadClient", "resume: call url = " + task.getUrl());
            runTask(task);
        }
    }

    /**
     * Rebuilds the request from the completed bytes last recorded, so the next run sends a Range
     * from that offset. The task is queued but not started.
     */
    public final synchronized void addToWaiting(DownloadTask2 task){
        prepareRequest(task, task.getCompletedBytes());
        waitingTasks.add(0, task);
    }

    /**
     * A waiting task is removed and reported through eventPause here. A running one is marked
     * canceled and stopped, so its dispatcher reports the pause. When isDeleteFiles is set, the
     * file is deleted on the executor thread.
     */
    public synchronized void cancel2(String url, boolean isDeleteFiles){
        // 准备中移除
       DownloadTask2 callTask = this.findWaiting(url);
        if (callTask != null) {
            this.waitingTasks.remove(callTask);
            this.dispatchEvent(eventPause, callTask, null);
            if (isDeleteFiles) {
                deleteFile(callTask);
            }
        }

       DownloadTask2 runningCall = this.findRunning(url);
        if (runningCall != null) {
            cancelRunning(url);
            if (isDeleteFiles){
                deleteFile(runningCall);
            }
        }
        startNext();
    }

    public synchronized void enqueue(DownloadTask2 task, DownloadListener callBack) {
        MediaLog.logDebug("DownloadClient", "enqueueCall: call url = " + task.getUrl());
        // Stored before the duplicate check, so enqueuing a running key again swaps its listener
        // without starting a second download.
        taskCallbacks.put(task.getKey(), callBack);
        // 重复下载return
        if (isRunning(task.getKey())) {
            MediaLog.logDebug("DownloadClient", " enqueueCall 重复下载 return key = " + task.getKey());
            return;
        }
        // Unlike addToWaiting, a fresh enqueue uses the request's start offset rather than the
        // completed bytes.
        prepareRequest(task, task.getStartOffset());

        removeWaiting(task.getKey()); // 重复下载从准备中移除
        // When full, the new task is added first and the task at replaceIndex is then canceled.
        // That task is not marked canceled, so its dispatcher re-queues it through onInterrupted.
        if (runningTasks.size() < maxConcurrent) {
            runningTasks.add(task);
            runTask(task);
        } else if (runningTasks.size() >= maxConcurrent) {
            // Read before the new task is added, and replaceIndex must be below
            // runningTasks.size() or get throws. Example: with a limit of 3, running [A, B, C] and
            // replaceIndex 0, D is added and A is stopped, leaving [B, C, D].
            DownloadTask2 heavyCall = runningTasks.get(replaceIndex);
            runningTasks.add(task);
            stopRunning(heavyCall);
            runTask(task);
        }
    }

    /**
     * Linear search on getKey, and url must not be null because equals is called on it.
     * findRunning and findPending search the same way.
     */
    public final synchronized DownloadTask2 findWaiting(String url){
        for (DownloadTask2 call : waitingTasks) {
            if (url.equals(call.getKey())) {
                return call;
            }
        }
        return null;
    }

    public final synchronized DownloadTask2 findRunning(String url) {
        for (DownloadTask2 call : runningTasks) {
            if (url.equals(call.getKey())) {
                return call;
            }
        }
        return null;
    }

    public final synchronized DownloadTask2 findPending(String url) {
        for (DownloadTask2 c : waitingTasks) {
            if (url.equals(c.getKey())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Drops the event if no listener is registered. Byte counts are read when the runnable runs on
     * TaskExecutor2, so a listener may see later values than those at dispatch.
     */
    public final void dispatchEvent(int event, final DownloadTask2 call, final Exception throwable) {
        final DownloadListener listener = getCallback(call);
        if (listener != null) {
            TaskExecutor2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    switch (event){
                        case eventStart:
                            listener.onStart(call.getUrl());
                            break;
                        case eventProgress:
                            listener.onProgress(call.getUrl(), call.getCompletedBytes(), call.getTotalBytes());
                            break;
                        case eventComplete:
                            listener.onComplete(call.getUrl(), call.getCompletedBytes(), call.getTotalBytes());
                            break;
                        case eventCancel:
                            listener.onCancelled(call.getUrl(), call.getTotalBytes());
                            break;
                        case eventPause:
                            listener.onPaused(call.getUrl(), call.getCompletedBytes(), call.getTotalBytes());
                            break;
                        case eventError:
                            listener.onError(call.getUrl(), call.getCompletedBytes(), call.getTotalBytes(), throwable);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Marks all tasks canceled but keeps listeners and files, so running downloads report through
     * onPaused.
     */
    public synchronized void clearAll() {
        clearWaiting(false);
        clearRunning(false);
    }

    /**
     * Marking the task canceled before stopping it makes the dispatcher report a pause instead of
     * queuing it again; startNext then fills the slot.
     */
    public synchronized void cancelRunning(String url) {
        DownloadTask2 call = findRunning(url);
        if (call == null) {
            return;
        }
        call.markCanceled();
        stopRunning(call);
        startNext();
    }

    /**
     * paused stops startNext from pulling waiting tasks into the freed slots. Tasks are not marked
     * canceled, so each dispatcher calls onInterrupted and re-queues its task. If nothing is
     * running, paused is left unchanged.
     */
    public synchronized void pauseAll(){
         if (runningTasks.size() > 0){
              paused = true;
              for (DownloadTask2 item : runningTasks) {
                  MediaLog.logDebug("DownloadClient", "pauseAll: item = " + item.getUrl());
                  stopRunning(item);
              }
         }
    }

    /**
     * Does not mark the task canceled, so its dispatcher takes the interrupted path and the task
     * goes back to waitingTasks. A task with no call yet stays in runningTasks.
     */
    public final synchronized void stopRunning(DownloadTask2 task) {
        if (task == null || task.getCall() == null) {
            return;
        }
        task.getCall().cancel();
        runningTasks.remove(task);
    }

    /**
     * Gives the task a new Call, since an OkHttp Call executes only once, and a request whose
     * start offset matches the Range. An offset of 1024 sends bytes=1024-, asking for byte 1024
     * through the end. Header names are case-insensitive, so RANGE works as Range.
     */
    public final void prepareRequest(DownloadTask2 task, long startOffset) {
        Request currentRequest = new Request.Builder()
                .url(task.getUrl())
                .addHeader("RANGE", "bytes=" + startOffset + "-")
                .build();
        DownloadRequest info = new DownloadRequest.Builder()
                .setUrl(task.getUrl())
                .setDirectory(task.getDirectory())
                .setFileName(task.getFileName())
                .setStartOffset(startOffset)
                .setSource(task.getSource())
                .setType(task.getType())
                .setExtraInfo(task.getExtraInfo())
                .build();

        task.setInfo(info);
        Call call = this.httpClient.newCall(currentRequest);
        task.setCall(call);
    }

    /**
     * Cancels and marks every running task, so each dispatcher reports onPaused rather than
     * queuing it again, then empties the list in one step.
     */
    public final synchronized void clearRunning(boolean isDeleteFiles) {
        for (DownloadTask2 task : this.runningTasks) {
            task.markCanceled();
            if (task.getCall() != null) {
                task.getCall().cancel();
            }
            if (isDeleteFiles) {
                deleteFile(task);
            }
        }
        this.runningTasks.clear();
    }

    /**
     * Starts at most one task, and only when there is a free slot, a waiting task and paused is
     * false.
     */
    public final synchronized void startNext() {
        if (runningTasks.size() >= maxConcurrent) {
            return;
        }
        if (waitingTasks.size() <= 0) {
            return;
        }
        if (paused) {
            return;
        }

        // The tail is the task that has waited longest, since addToWaiting inserts at the head.
        final DownloadTask2 call = waitingTasks.remove(waitingTasks.size() - 1);
        runningTasks.add(call);
        runTask(call);
    }

    /**
     * Listeners are cleared first, so the pauses reported by the stopped downloads find no
     * listener and are dropped.
     */
    public synchronized void reset(boolean isDeleteFiles) {
        taskCallbacks.clear();
        clearWaiting(isDeleteFiles);
        clearRunning(isDeleteFiles);
    }

    /**
     * Waiting tasks have no dispatcher run, so nothing is reported for them.
     */
    public final synchronized void clearWaiting(boolean isDeleteFiles) {
        for (DownloadTask2 task : this.waitingTasks) {
            task.markCanceled();
            if (isDeleteFiles) {
                deleteFile(task);
            }
        }
        this.waitingTasks.clear();
    }

    /**
     * The single-thread executor runs deletions one at a time, in order, off the caller's thread.
     */
    public final void deleteFile(DownloadTask2 task) {
        executor.execute(new FileDeleter(task.getDirectory(), task.getFileName()));
    }

    public final synchronized void removeWaiting(String url) {
        DownloadTask2 callTask = this.findWaiting(url);
        if (callTask != null) {
            waitingTasks.remove(callTask);
        }
    }

    public boolean isRunning(String url) {
        return this.findRunning(url) != null;
    }

    public boolean isWaiting(String url) {
        return this.findPending(url) != null;
    }

    public final synchronized DownloadListener getCallback(DownloadTask2 task) {
        return taskCallbacks.get(task.getKey());
    }

    public final void runTask(final DownloadTask2 download) {
        dispatcher.submit(download, new DownloadDispatcher2.TaskCallback() {
            @Override
            public void onInterrupted(DownloadTask2 download) {
                // Queued again with its completed bytes as the offset. The onFinished that follows
                // may start it again through startNext if a slot is free and the client is not
                // paused.
                addToWaiting(download);
                dispatchEvent(eventComplete, download, null);
            }

            @Override
            public void onFinished(DownloadTask2 download) {
                // Takes the same monitor as the synchronized methods. The removal does nothing
                // when stopRunning or clearRunning already removed the task.
                synchronized (DownloadClient.this) {
                    runningTasks.remove(download);
                    startNext();
                }
            }

            @Override
            public void onError3(DownloadTask2 download, Exception e) {
                dispatchEvent(eventError, download, e);
            }

            @Override
            public void onPaused(DownloadTask2 download) {
                dispatchEvent(eventPause, download, null);
            }

            @Override
            public void onStart(DownloadTask2 download) {
                dispatchEvent(eventStart, download, null);
            }

            @Override
            public void onSuccess(DownloadTask2 download) {
                dispatchEvent(eventCancel, download, null);
            }

            @Override
            public void onProgress(DownloadTask2 download) {
                dispatchEvent(eventProgress, download, null);
            }
        });
    }

    /**
     * enqueue reads this only when the list is full, so any value from 0 to maxConcurrent - 1 is
     * valid.
     */
    public void setReplaceIndex(int replaceIndex) {
        this.replaceIndex = replaceIndex;
    }

    /**
     * Deletes one file if it exists and logs the result; a missing file is skipped without a log.
     */
    public static class FileDeleter implements Runnable {
        public String directory;
        public String fileName;

        public FileDeleter(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            final File file = new File(directory, fileName);
            if (file.exists()) {
                boolean deleted;
                deleted = file.delete();
                if (deleted) {
                    MediaLog.logDebug("DownloadClient", "File delete Success.");
                } else {
                    MediaLog.logDebug("DownloadClient", "File delete Failed.");
                }
            }
        }
    }
}
