/*
 * Runs each download on a fixed-size thread pool and reports through TaskCallback. A run prepares
 * the target file, counts its current size as done, executes the task's prepared OkHttp call and
 * hands the body stream to CacheManager2's cache core. That cache core's ConversionListener drives
 * the progress, completion and error reports. Whether the call and the task are canceled decides
 * if a stop is reported as a pause, an interruption or an error, and onFinished ends every run
 * that reaches the request.
 */
package app.download2;

import app.cache.manager.CacheManager2;
import app.cache.manager.FileUtils;
import app.callback4.ConversionListener;
import app.log3.MediaLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadDispatcher2 {
    public Executor executor;

    public DownloadDispatcher2(int maxThreads) {
        executor = Executors.newFixedThreadPool(maxThreads);
    }

    public void submit(DownloadTask2 task, TaskCallback callback) {
        executor.execute(new DownloadRunnable(task, callback));
    }

    public static class DownloadRunnable implements Runnable {
        public DownloadTask2 task;
        /**
         * Live byte count. It starts at the file's size and grows with each chunk, while
         * task.completedBytes moves only when progress is reported.
         */
        public long initialLength;
        public TaskCallback callback;
        public DownloadRunnable(DownloadTask2 task, TaskCallback callback) {
            this.task = task;
            this.callback = callback;
        }

        /**
         * An IOException is printed and stops the loop, so the items after it are not closed.
         */
        public void closeQuietly(Closeable... closeables) {
            if (closeables == null) {
                return;
            }
            try {
                for (Closeable closeable: closeables) {
                    if (closeable != null) {
                        closeable.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * With deleteExisting set, an old file is removed so its size reads as 0. The returned
         * File may not exist yet.
         */
        public final File prepareFile(String directory, String fileName, boolean deleteExisting) {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(directory, fileName);
            if (deleteExisting && file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    MediaLog.logDebug("DownloadProcessor", "File delete Success.");
                } else {
                    MediaLog.logDebug("DownloadProcessor", "File delete Failed.");
                }
            }
            return file;
        }

        @Override
        public void run() {
            if (callback == null) {
                throw new IllegalArgumentException("callback can't be null");
            }
            InputStream inputStream = null;

            File tempFile = prepareFile(task.getDirectory(), task.getFileName(), task.getStartOffset() == 0);
            // The file's length becomes the starting count, so a resumed run counts the bytes
            // already on disk.
            initialLength = FileUtils.getFileSize(tempFile);
            task.setCompletedBytes(initialLength);

            callback.onStart(task);

            Call call = task.getCall();
            Response response = null;
            try {
                // Blocks this pool thread. Cancelling the call from the client makes this call or
                // a later read throw.
                response = call.execute();
                if (!response.isSuccessful()) {
                    String message = response.message();
                    // Any status outside 200-299 becomes a DownloadException holding the code,
                    // with the status message as the cause's message.
                    callback.onError3(task, new DownloadException(response.code(), new IOException(message)));
                } else {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        long contentLength = responseBody.contentLength();
                        // Assumes the body starts at the file's current length: 1000 bytes on disk
                        // and a 4000-byte body give 5000. contentLength is -1 when the length is
                        // unknown.
                        long totalFileLength = initialLength + contentLength;
                        task.setTotalBytes(totalFileLength);
                        inputStream = responseBody.byteStream();
                        ConversionListener listener = new ConversionListener() {

                            @Override
                            public void onProgress(int bytesRead) {
                                // 控制更新进度范围 / 最短更新间隔 防止百分比一样弹了
                                long currentTimeMillis = System.currentTimeMillis();
                                // Reports only when the whole percentage has changed and 100 ms
                                // have passed since the last report, or when it jumped by at least
                                // 2 points (type 101) or 10 points (other types). A total of 0 or
                                // less never reports. Example: with a total of 1000, a last report
                                // at 500 (50%) and 525 (52%) now, 50 ms later, only type 101
                                // reports.
                                initialLength += bytesRead;
                                boolean canUpdate = false;
                                boolean update = false;
                                if (task.getTotalBytes() > 0) {
                                    int lastProgress = (int) (task.getCompletedBytes() * 100L / task.getTotalBytes());
                                    int currentProgress = (int) (initialLength * 100L / task.getTotalBytes());
                                    canUpdate = (currentTimeMillis - task.getLastUpdateTime()) >= 100 && (lastProgress != currentProgress);
                                    update = (currentProgress - lastProgress) >= (task.getType() == 101 ? 2 : 10);
                                }
                                if (canUpdate || update) { // 控制更新进度范围
                                    task.setLastUpdateTime(currentTimeMillis);
                                    task.setCompletedBytes(initialLength);
                                    callback.onProgress(task);
                                }
                            }

                            @Override
                            public boolean onException(Exception e) {
                                MediaLog.logDebug("DownloadProcessor", "onException " + e.getMessage());
                                // Returns true after reporting a pause or interruption. If the
                                // call was not canceled, it waits 200 ms and returns false without
                                // reporting.
                                if (call.isCanceled() && task.isCanceled()) {
                                    callback.onPaused(task);
                                } else if (call.isCanceled()) {
                                    callback.onInterrupted(task);
                                } else {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onComplete() {
                                callback.onSuccess(task);
                            }

                            @Override
                            public void onError() {
                                callback.onError3(task, new IOException("response is null"));
                            }
                        };
                        CacheManager2.getInstance().getCacheCore().addResourceStream(inputStream, task.getType(), task.getSource(), task.getExtraInfo(), task.getFileName(), listener, task.isUnzipNeeded());
                    } else {
                        MediaLog.logDebug("DownloadProcessor", "run: responseBody == null");
                        callback.onError3(task, new IOException("response is null"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A canceled call and task means a pause, as set by cancelRunning or clearRunning.
                // A canceled call alone comes from stopRunning, and the client queues that task
                // again. Anything else is an error, reported after 200 ms.
                if (call.isCanceled() && task.isCanceled()) {
                    callback.onPaused(task);
                } else if (call.isCanceled()) {
                    callback.onInterrupted(task);
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    callback.onError3(task, e);
                }
            } finally {
                // Runs on every path, including after onInterrupted, so the client always frees
                // the slot.
                closeQuietly(inputStream, response);
                callback.onFinished(task);
            }
        }
    }

    /**
     * Each run calls these from one pool thread, with onStart first and onFinished last.
     */
    public interface TaskCallback {
        void onStart(DownloadTask2 download);

        void onProgress(DownloadTask2 download);

        void onInterrupted(DownloadTask2 download);

        void onPaused(DownloadTask2 download);

        void onError3(DownloadTask2 download, Exception e);

        void onSuccess(DownloadTask2 download);

        void onFinished(DownloadTask2 download);
    }
}
