/*
 * Drives one download task from a button and, on creation, separately downloads an image to turn
 * into Base64 text. onCreate binds the layout and wires the button to onActionClick. onActionClick
 * builds the task once, applies the WorkSpec that the config dialog reports through
 * onWorkSpecChanged, then cancels an active task or starts it with callbacks that update the
 * views. fetchImageBase64 downloads into a new file and, on a background coroutine, encodes the
 * file as it is or a compressed copy. onDestroy cancels the button task.
 */
package com.dalveren.foody.driver.test.download

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.compat.AopHelper
import app.config7.DownloadRequest
import app.databinding.DownloadSingleTaskBinding
import app.log.LoggerFacade
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.servicelocator.ServiceLoader
import app.workmanager.ui.StorageUtils as DownloadUtils
import app.workmanager.ui.WorkManagerConfigDialog
import app.workmanager.ui.WorkSpecListener
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.android.download.service.wm.WorkSpec
import com.dalveren.apm.filecache.service.extension.safelyInputStream
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.my.R
import dispatchers.AppDispatchers
import download.DownloadListenerAdapter
import kotlinx.coroutines.launch
import download.DownloadTask
import java.io.BufferedInputStream
import java.io.File

class DownloadSingleTaskActivity : AppCompatActivity(), WorkSpecListener {
    /**
     * Null until the first click; after that it is reused, never rebuilt.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Set by the config dialog and applied on every click, so a spec chosen after a start takes
     * effect on the next click.
     */
    private var taskHandle: WorkSpec? = null
    private lateinit var binding: DownloadSingleTaskBinding

    /**
     * If the download service is missing, the task stays null and the click does nothing. PENDING
     * or RUNNING means cancel; any other status starts the task again with a fresh set of view
     * callbacks.
     */
    fun onActionClick(view: View){
        initDownloadTask()
        downloadTask?.applyWorkSpec(taskHandle)
        if(downloadTask == null) return
        when(downloadTask!!.status){
            DownloadStatus.PENDING ,DownloadStatus.RUNNING->{
                downloadTask?.cancel()
            }
            else -> bindTaskCallbacks(binding.statusTv, binding.progressBar,binding.actionView)
        }
    }

    /**
     * maxSize is a byte count: it is compared with available() and passed to the compressor as a
     * Long, e.g. 3000 * 1024 = 3,072,000 from onCreate.
     */
    fun fetchImageBase64(url:String,maxSize:Int){
        LoggerFacade.info(TAG){ "getImageBase64FromURL url$url maxSize:$maxSize" }
        // Joins the download directory and a generated name, so each call writes to its own file
        // rather than the shared one used by initDownloadTask.
        val picFile = DownloadUtils.getDownloadDir(AppContextHolder.getContext()).absolutePath + File.separator + DownloadUtils.createFileName()
        LoggerFacade.info(TAG){ "getImageBase64FromURL picFile:$picFile" }
        // The interval is 500 ms here versus 16 ms for the button task.
        val request = DownloadRequest(url, File(picFile))
            .setMinIntervalMillis(500)
            .setPassIfAlreadyCompleted(true)
        val service = ServiceLoader.getService(IDownloadService::class.java)
        // Without the service, no download starts and no callback fires.
        if (service == null) {
            LoggerFacade.error(TAG){ "getImageBase64FromURL->IDownloadService not found"}
            return
        }
        service.build(request).start(object : DownloadListenerAdapter() {
            override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) {
                LoggerFacade.info(TAG){ "getImageBase64FromURL->taskStart"}
            }

            override fun onProgress(task: DownloadTask, curCount: Int, downloadedBytes: Long, totalBytes: Long, instantSpeedText: String
            ) {
                // Progress callbacks also check the login state, so logging out cancels the
                // download partway through.
                if(!LoginServiceHelper.isLoggedIn()){
                    LoggerFacade.error(TAG){ "getImageBase64FromURL->login out,cancel download"}
                    task.cancel()
                }
            }

            override fun onFinished(task: DownloadTask, instantSpeedText: String) {
                val filePath = task.downloadInfo()?.file()?.absolutePath
                if(filePath == null){
                    LoggerFacade.error(TAG){ "getImageBase64FromURL error filePath = null"}
                    return
                }
                LoggerFacade.info(TAG){ "getImageBase64FromURL->taskCompleted filePath:$filePath" }
                // Reading, encoding and compression run on LoginScope with the background
                // dispatcher rather than inside the download callback.
                LoginScope.launch(AppDispatchers.background()) {
                    var base64: String? = null
                    // A null result marks a failed read. The lambda encodes only when available()
                    // is below maxSize. For example, a 4,000,000-byte file against 3,072,000
                    // leaves base64 null and falls through to compression.
                    val result = File(filePath).safelyInputStream {
                        if (it.available() < maxSize) {
                            base64 = encodeBase64(it)
                        }
                    }
                    if (result == null) {
                        LoggerFacade.error(TAG){ "getImageBase64FromURL->taskCompleted filePath.safelyInputStream error"}
                        return@launch
                    }
                    //小于最大范围，直接返回原始图片
                    if (!base64.isNullOrBlank()) {
                        LoggerFacade.info(TAG){ "getImageBase64FromURL->taskCompleted filePath.length < maxSize,return origin" }
                        return@launch
                    }
                    //大于最大范围，压缩图片返回
                    val compressPicPath = ServiceLoader.getService(ICameraService::class.java)?.compressPicture(filePath, maxSize.toLong())
                    if (compressPicPath == null) {
                        LoggerFacade.error(TAG){ "getImageBase64FromURL->taskCompleted compressPicPath = null"}
                        return@launch
                    }
                    val compressFile = File(compressPicPath)
                    // Requires a regular file with at least one byte before reading it.
                    if(compressFile.isFile && compressFile.length() >= 1){
                        val compressResult = compressFile.safelyInputStream {
                            base64 = encodeBase64(it)
                            // Logs at most the first 100 characters; coerceAtMost keeps the
                            // substring end in range for shorter strings.
                            LoggerFacade.info(TAG){ "getImageBase64FromURL->taskCompleted toBase64 Success str:${base64?.substring(0, (base64?.length ?: 0).coerceAtMost(100))}" }
                        }
                        if (compressResult == null) {
                            LoggerFacade.error(TAG){ "getImageBase64FromURL->taskCompleted compressPicPath.safelyInputStream error"}
                        }
                    } else {
                        LoggerFacade.error(TAG){ "getImageBase64FromURL->taskCompleted compressFile.exists()  error"}
                    }
                }
            }

            // Failures are only logged; no retry is made.
            override fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, instantSpeedText: String) {
                LoggerFacade.info(TAG){ "getImageBase64FromURL->taskError  errCode:$errorCode, errMsg:$errorMessage, averageSpeed:$instantSpeedText"}
            }
        })
    }

    /**
     * Sizes the buffer from available() and makes one read call, encoding only the length that
     * read reports. Base64.DEFAULT also inserts line breaks into long output.
     */
    fun encodeBase64(inputStream: BufferedInputStream):String?{
        val imageByteArray = ByteArray(inputStream.available())
        val length = inputStream.read(imageByteArray)
        return android.util.Base64.encodeToString(
            imageByteArray, 0, length,
            android.util.Base64.DEFAULT
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the activity logs, finishes and returns before
        // binding is assigned.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_download_single)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.setActivity(this)
        title = resources.getString(R.string.single_download_title)

        // On a fresh create downloadTask is still null, so this returns null without touching the
        // views.
        updateStatusUi(binding.statusTv,binding.progressBar)
        binding.actionView.setOnClickListener {
            onActionClick(it)
        }
        // Starts the image download on every create, whether or not the button is used.
        fetchImageBase64("https://files.example/file/d0ed6e9924e6708c7f3905be8ff9a88c",3000 * 1024)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the button task; the image download started in onCreate is not tracked
        // here.
        downloadTask?.cancel()
    }

    /**
     * Called by the dialog opened in showDialog; the value is used on the next onActionClick.
     */
    override fun onWorkSpecChanged(workSpec: WorkSpec?) {
        taskHandle = workSpec
    }

    fun pauseDownload() {
        downloadTask?.pause()
    }

    fun showDialog() {
        WorkManagerConfigDialog(this).setListener(this).show()
    }

    /**
     * Returns null when there is no task. Float division avoids integer truncation: 512 of 2048
     * bytes with max 100 gives 0.25 * 100 = 25.
     */
    fun updateStatusUi(statusTextView: TextView, progressBar: ProgressBar): Unit? {
        return downloadTask?.run {
            val curStatus = status
            statusTextView.text = curStatus.toString()
            if (curStatus == DownloadStatus.COMPLETED) {
                progressBar.progress = progressBar.max
            } else {
                downloadInfo()?.run {
                    progressBar.progress = (downloadedBytes().toFloat() / totalBytes() * progressBar.max).toInt()
                }
            }
        }
    }

    /**
     * Returns at once if a task exists. It passes the directory itself, not a file path. A missing
     * service leaves the task null.
     */
    fun initDownloadTask(){
        if(downloadTask != null) return
        val fileDir = DownloadUtils.getDownloadDir(this)
        val request: DownloadRequest = DownloadRequest(downloadUrl, fileDir)
            .setMinIntervalMillis(16)
            .setPassIfAlreadyCompleted(true)
        val service = ServiceLoader.getService(IDownloadService::class.java)
        downloadTask = service?.build(request)
    }

    @SuppressLint("SetTextI18n")
    fun bindTaskCallbacks(statusTextView: TextView, progressBar: ProgressBar, actionView:Button) {
        downloadTask?.start(object : DownloadListenerAdapter() {
            override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) {
                LoggerFacade.info(ENGINE_TAG) { "taskStart" }
                statusTextView.setText(R.string.download_start)
                actionView.setText(R.string.download_cancel)
            }

            // Shows downloaded/total bytes as soon as the connection reports both sizes.
            override fun onConnected(task: DownloadTask, connectCount: Int, downloadedBytes: Long, totalBytes: Long) {
                LoggerFacade.info(ENGINE_TAG) { "infoReady" }
                val size = DownloadUtils.formatSize(downloadedBytes, true
                ) + "/" + DownloadUtils.formatSize(totalBytes, true)
                statusTextView.text = size
            }

            override fun onProgress(task: DownloadTask, curCount: Int, downloadedBytes: Long, totalBytes: Long, instantSpeedText: String
            ) {
                LoggerFacade.info(ENGINE_TAG) { "taskProgress" }
                val status = DownloadUtils.formatSize(downloadedBytes, true
                ) + "/" + DownloadUtils.formatSize(totalBytes, true
                ) + "(" + instantSpeedText + ")"
                statusTextView.text = status
                // Same ratio as updateStatusUi, recomputed on each progress callback.
                progressBar.progress = (downloadedBytes
                        .toFloat() / totalBytes * progressBar.max).toInt()
            }

            override fun onFinished(task: DownloadTask, averageSpeedText: String) {
                LoggerFacade.info(ENGINE_TAG) { "taskCompleted" }
                statusTextView.text = "Completed $averageSpeedText"
                actionView.setText(R.string.download_start)
            }

            override fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, instantSpeedText: String
            ) {
                LoggerFacade.info(ENGINE_TAG) { "taskError" }
                statusTextView.text = "Error code = $errorCode,  msg = $errorMessage"
                actionView.setText(R.string.download_start)
            }
        })
    }

    /**
     * TAG covers the image fetch logs and ENGINE_TAG the button task callbacks; downloadUrl feeds
     * initDownloadTask.
     */
    companion object {
        private const val TAG = "SignUpModule"
        private const val ENGINE_TAG = "enginedu"
        private const val downloadUrl = "https://files.example/file/d0ed6e9924e6708c7f3905be8ff9a88c"
    }
}
