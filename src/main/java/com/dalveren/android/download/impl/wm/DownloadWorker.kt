/*
 * Runs a download described by a work request's input data inside a WorkManager worker. doWork
 * checks the worker's tag, processData turns the input into a DownloadRequest, and
 * handleDownloadTask gets a download service from the service locator, builds a task and branches
 * on its status. An idle task is started with the shared listener, and the worker returns success
 * at once while the download goes on through the callbacks. The listener cancels this worker's own
 * work request when the download finishes or fails, and onStopped cancels the task kept in
 * currentTask.
 */
package com.dalveren.android.download.impl.wm

import android.content.Context
import android.os.Process
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.data.DownloadStatus
import app.config7.DownloadRequest
import download.DownloadListenerAdapter
import logging.AppLogger
import app.servicelocator.ServiceLoader
import download.DownloadTask
import download.worker.DataHelper
import download.worker.WorkerScheduler

class DownloadWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Set only in the IDLE branch; while it is null, cancelCurrentTask does nothing.
     */
    private var currentTask: DownloadTask? = null

    /**
     * Callbacks can come after doWork has returned, so they end the download's life by cancelling
     * the work request through this worker's id.
     */
    private val listener = object : DownloadListenerAdapter() {
        override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) {
            AppLogger.debug(TAG) { "SimpleDownloadListener.taskStart() >>> ".plus(describeTask(task)) }
        }

        override fun onConnected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            AppLogger.debug(TAG) {
                "SimpleDownloadListener.infoReady() >>> blockCount[$blockCount] " +
                    "currentOffset[$currentOffset] totalLength[$totalLength] ${describeTask(task)}"
            }
        }

        // Progress updates are ignored.
        override fun onProgress(task: DownloadTask, curCount: Int, currentOffset: Long, totalLength: Long, speed: String) {}

        override fun onFinished(task: DownloadTask, averageSpeed: String) {
            AppLogger.info(TAG) { "SimpleDownloadListener.taskEnd() >>> result[completed] raverageSpeed[$averageSpeed]" }
            // Terminate current work request.
            WorkerScheduler.cancelWorkRequest(applicationContext, id)
        }

        override fun onError(task: DownloadTask, errCode: Int, errMsg: String, averageSpeed: String) {
            AppLogger.info(TAG) {
                "SimpleDownloadListener.taskEnd() >>> errCode[$errCode] " +
                    "errMsg[$errMsg] averageSpeed[$averageSpeed]"
            }
            // Error code 20001 keeps the current work request.
            if (errCode != 20001) {
                // Terminate current work request.
                WorkerScheduler.cancelWorkRequest(applicationContext, id)
            }
        }
    }

    override fun doWork(): Result {
        // Work without the download tag fails before its input is read.
        if (tags.isEmpty() || !tags.contains("WorkerBuilder.DownloadTag")) {
            return Result.failure()
        }

        AppLogger.info(TAG) { "doWork() >>> uuid[$id] process[${Process.myPid()}] thread[${Thread.currentThread().id}]" }

        return processData(inputData)
    }

    private fun processData(data: Data): Result {
        // Input with no key-value pairs fails without being parsed.
        if (data == Data.EMPTY) {
            AppLogger.info(TAG) { "processData() >>> empty Data" }
            return Result.failure()
        }

        // A null result means no DownloadRequest could be built, and the work fails.
        val config = DataHelper.parseData(data)
        return if (config == null) {
            AppLogger.info(TAG) { "processData() >>> fail to parse DownloadTaskConfig" }
            Result.failure()
        } else {
            handleDownloadTask(config)
        }
    }

    private fun handleDownloadTask(request: DownloadRequest): Result {
        // If no IDownloadService is registered, the work fails and no task is built.
        val service = ServiceLoader.getService(IDownloadService::class.java)
        return if (service == null) {
            AppLogger.error(TAG) { "handleDownloadTask() >>> fail to connect download service" }
            Result.failure()
        } else {

            val task = service.build(request)

            // The status of the freshly built task picks the result. For example, RUNNING returns
            // retry, so WorkManager runs this worker again later; that run builds the task anew
            // and checks again.
            when (val status = task.status) {
                DownloadStatus.IDLE -> {
                    AppLogger.info(TAG) { "handleDownloadTask() >>> status[$status] enqueue task $id" }

                    // Start the task with the listener that monitors its status.
                    task.start(listener)

                    this.currentTask = task

                    // Success here only means the task was started; completion or failure is
                    // reported to the listener.
                    Result.success()
                }

                DownloadStatus.PENDING, DownloadStatus.RUNNING -> {
                    AppLogger.info(TAG) { "handleDownloadTask() >>> status[$status] check later" }
                    Result.retry()
                }

                // The request is cancelled and success is returned, so a finished or UNKNOWN task
                // ends this work request without being started.
                DownloadStatus.COMPLETED, DownloadStatus.UNKNOWN -> {
                    AppLogger.info(TAG) { "handleDownloadTask() >>> status[$status] terminate current work request" }
                    // Terminate current work request.
                    WorkerScheduler.cancelWorkRequest(applicationContext, id)
                    Result.success()
                }

                else -> {
                    // Any status not named above fails the work.
                    AppLogger.warn(TAG) { "handleDownloadTask() >>> unknown download status[$status]" }
                    Result.failure()
                }
            }
        }
    }

    /**
     * Stopping the worker also cancels any download it started, so the task does not outlive its
     * work request.
     */
    override fun onStopped() {
        super.onStopped()
        AppLogger.info(TAG) { "onStopped() >>> uuid[$id] process[${Process.myPid()}] thread[${Thread.currentThread().id}]" }
        cancelCurrentTask()
    }

    /**
     * Gives "null" when the task or its download info is null; otherwise one line per field.
     */
    private fun describeTask(task: DownloadTask?): String {
        val progress = task?.downloadInfo()
        return if (progress == null) {
            "null"
        } else {
            "url:${progress.url}\n" +
                "target:${progress.target}\n" +
                "block:${progress.block}\n" +
                "total.length:${progress.totalLength}\n" +
                "total.offset:${progress.totalOffset}\n"
        }
    }

    private fun cancelCurrentTask() = currentTask?.cancel()

    companion object {
        // Used as the log tag in every message here.
        private val TAG = DownloadWorker::class.java.simpleName
    }
}
