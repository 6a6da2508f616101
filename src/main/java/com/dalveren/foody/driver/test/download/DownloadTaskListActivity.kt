/*
 * Runs a batch download test screen that builds up to six download tasks from one source URL and
 * shows each task's status text and progress bar in a fixed row. Rows are matched to tasks by list
 * index, so the task list and the two view lists must be filled in the same order: views in
 * initView, then tasks in createBatchTasks. The single button toggles between enqueueing the whole
 * batch and cancelling it. A listener passed to the download service updates each task's row as
 * callbacks arrive. The batch is cancelled again when the activity is destroyed.
 */
package com.dalveren.foody.driver.test.download

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.databinding.DownloadBatchBinding
import app.servicelocator.ServiceLoader
import download.DownloadTask
import app.config7.DownloadRequest
import app.workmanager.ui.StorageUtils
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.foody.driver.my.R
import download.DownloadListenerAdapter
import java.io.File

class DownloadTaskListActivity : AppCompatActivity() {
    lateinit var binding: DownloadBatchBinding
    private val tasks = mutableListOf<DownloadTask>()
    private val statusViews = mutableListOf<TextView>()
    private val progressBars = mutableListOf<ProgressBar>()

    private fun onDownloadButtonClick(v: View) {
        // Only the first task's status decides the action, and an empty batch makes the button do
        // nothing. For example, if task 0 is pending, all tasks are cancelled.
        val task1 = tasks.firstOrNull() ?: return
        val status = task1.status
        if (status == DownloadStatus.RUNNING || status == DownloadStatus.PENDING) {
            cancelAll()
        } else {
            startDownloads()
        }
    }

    private fun createTask(url: String, filename: String): DownloadTask? {
        val downloadDir: File = StorageUtils.getDownloadDir(this)
        // The argument 1000 / 60 uses integer division, so the value passed is 16 milliseconds.
        val request = DownloadRequest(url, downloadDir).setFilename(filename)
            .setMinIntervalMillis(1000 / 60)
            .setPassIfAlreadyCompleted(false)
        val downloadService = ServiceLoader.getService(IDownloadService::class.java)
        // This returns null when no IDownloadService is registered with the ServiceLoader, and the
        // caller then skips that task.
        return downloadService?.build(request)
    }

    private fun cancelAll() {
        val downloadService = ServiceLoader.getService(IDownloadService::class.java)
        // When no service is found, nothing is cancelled.
        downloadService?.cancel(tasks.toTypedArray())
    }

    private fun updateViews() {
        // Each task index i must have a matching status view and progress bar at the same index.
        // This holds because at most six tasks are created and six of each view are added.
        tasks.forEachIndexed { i, task ->
            val status = task.status
            statusViews[i].text = status.toString()
            if (status == DownloadStatus.COMPLETED) {
                progressBars[i].progress = progressBars[i].max
            } else {
                // If downloadInfo returns null, the bar keeps its previous value. For example,
                // with 3 MB downloaded of 12 MB and a bar max of 100, the ratio is 0.25 and the
                // progress is 25.
                val progress = task.downloadInfo()
                progress?.let {
                    val ratio = progress.downloadedBytes().toFloat() / progress.totalBytes()
                    progressBars[i].progress = (ratio * progressBars[i].max).toInt()
                }
            }
        }
    }

    private fun createBatchTasks() {
        val url = "https://cdn.llscdn.com/yy/files/xs8qmxn8-lls-LLS-5.8-800-20171207-111607.apk"
        // This builds files batch-test0 through batch-test5 from the same URL. A null task is
        // dropped, so later tasks move up a row.
        repeat(6) {
            createTask(url, "batch-test$it")?.let {
                tasks.add(it)
            }
        }
    }

    private fun startDownloads() {
        val downloadService = ServiceLoader.getService(IDownloadService::class.java)
        // Each callback finds the task's row by equality against the tasks list and writes to the
        // views at that index.
        downloadService?.enqueue(tasks.toTypedArray(), object : DownloadListenerAdapter() {
            override fun onFinished(task: DownloadTask, averageSpeed: String) {
                super.onFinished(task, averageSpeed)
                tasks.forEachIndexed { index, it ->
                    if (it == task) {
                        statusViews[index].text = "Completed $averageSpeed"
                    }
                }
                // After a task finishes, the button returns to the start label only when no other
                // task in the batch is still active.
                resetButtonIfBatchDone(task)
            }

            override fun onConnected(
                task: DownloadTask,
                blockIndex: Int,
                downloadedBytes: Long,
                totalBytes: Long
            ) {
                tasks.forEachIndexed { index, it ->
                    if (it == task) {
                        val status =
                            "${StorageUtils.formatSize(downloadedBytes, true)}/${
                                StorageUtils.formatSize(
                                    totalBytes,
                                    true
                                )
                            }"
                        statusViews[index].text = status
                    }
                }
            }

            override fun onError(
                task: DownloadTask,
                code: Int,
                errMsg: String,
                averageSpeed: String
            ) {
                super.onError(task, code, errMsg, averageSpeed)
                tasks.forEachIndexed { index, it ->
                    if (it == task) {
                        statusViews[index].text = "Error code = $code,  msg = $errMsg"
                    }
                }
                resetButtonIfBatchDone(task)
            }

            override fun onProgress(
                task: DownloadTask,
                curCount: Int,
                downloadedBytes: Long,
                totalBytes: Long,
                speed: String
            ) {
                tasks.forEachIndexed { index, it ->
                    if (it == task) {
                        val status =
                            "${StorageUtils.formatSize(downloadedBytes, true)}/${
                                StorageUtils.formatSize(
                                    totalBytes,
                                    true
                                )
                            }($speed)"
                        statusViews[index].text = status
                        val ratio = downloadedBytes.toFloat() / totalBytes
                        // The progress bar uses the same ratio-times-max scaling as updateViews.
                        progressBars[index].progress = (ratio * progressBars[index].max).toInt()
                    }
                }
            }

            override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) {
                tasks.forEachIndexed { index, it ->
                    if (it == task) {
                        statusViews[index].setText(R.string.download_start)
                    }
                }
                // The button switches to the cancel label as soon as any task reports that it has
                // started.
                binding.startOrCancelView.setText(R.string.download_cancel)
            }

        })
    }

    /** Resets the button only once no other task of the batch is still running or pending. */
    private fun resetButtonIfBatchDone(ended: DownloadTask) {
        // The task that just ended is excluded from the check. For example, if task 2 ends while
        // task 4 is still pending, the button keeps the cancel label.
        if (tasks.none { it != ended && (it.status == DownloadStatus.RUNNING || it.status == DownloadStatus.PENDING) }) {
            binding.startOrCancelView.setText(R.string.download_start)
        }
    }

    fun initView() {
        title = resources.getString(R.string.batch_download_title)
        // The order of these additions sets the row index for each task, so statusTv0 and
        // progressBar0 belong to the first task.
        statusViews.add(findViewById(R.id.statusTv0))
        statusViews.add(findViewById(R.id.statusTv1))
        statusViews.add(findViewById(R.id.statusTv2))
        statusViews.add(findViewById(R.id.statusTv3))
        statusViews.add(findViewById(R.id.statusTv4))
        statusViews.add(findViewById(R.id.statusTv5))
        progressBars.add(findViewById(R.id.progressBar0))
        progressBars.add(findViewById(R.id.progressBar1))
        progressBars.add(findViewById(R.id.progressBar2))
        progressBars.add(findViewById(R.id.progressBar3))
        progressBars.add(findViewById(R.id.progressBar4))
        progressBars.add(findViewById(R.id.progressBar5))
        // This needs binding to be assigned first, which onCreate does before it calls initView.
        binding.startOrCancelView.setOnClickListener { v -> onDownloadButtonClick(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be set before initView, and the views have to exist before tasks are
        // created and drawn. This is why the calls below are in this order.
        binding = DownloadBatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        createBatchTasks()
        updateViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the screen goes away, every task of the batch is cancelled through the service. If
        // no service is registered, this does nothing.
        cancelAll()
    }
}
