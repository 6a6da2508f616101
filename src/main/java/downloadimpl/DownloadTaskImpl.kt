package downloadimpl

import app.AppContextHolder
import app.config7.DownloadRequest
import com.dalveren.android.download.service.wm.WorkSpec
import com.dalveren.android.download.service.data.DownloadStatus
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import download.DownloadInfo
import download.DownloadListener
import download.DownloadTask
import download.worker.WorkerScheduler

/**
 * The download service's task: an OkDownload task built from the request, whose events reach the
 * app's DownloadListener.
 */
class DownloadTaskImpl(private val request: DownloadRequest) : DownloadTask {

    private var workSpec: WorkSpec? = null

    val task: com.liulishuo.okdownload.DownloadTask =
        com.liulishuo.okdownload.DownloadTask.Builder(request.url, request.uri)
            .setFilename(request.filename)
            .setPriority(request.priority)
            .setAutoCallbackToUIThread(request.autoCallbackToUiThread)
            .setWifiRequired(request.wifiRequired)
            .setConnectionCount(request.connectionCount)
            .setMinIntervalMillisCallbackProcess(request.minIntervalMillis)
            .setPassIfAlreadyCompleted(request.isPassIfAlreadyCompleted)
            .apply {
                @Suppress("UNCHECKED_CAST")
                request.headers?.let { setHeaderMapFields(it as Map<String, List<String>>) }
            }
            .build()

    override val status: DownloadStatus
        get() = DownloadStatus.valueOf(StatusUtil.getStatus(task).name)

    fun setListener(listener: DownloadListener?) {
        task.replaceListener(Bridge(listener))
    }

    override fun start(listener: DownloadListener?) {
        // With a work spec the download runs in a DownloadWorker, which reports to its own listener.
        val spec = workSpec
        if (spec != null) {
            WorkerScheduler.enqueueWorkManagerTask(AppContextHolder.context, request, spec)
            return
        }
        setListener(listener)
        task.enqueue(task.listener)
    }

    override fun cancel() {
        task.cancel()
    }

    // OkDownload keeps a cancelled task's breakpoint, so the next start resumes from it.
    override fun pause() {
        task.cancel()
    }

    override fun applyWorkSpec(workSpec: WorkSpec?) {
        this.workSpec = workSpec
    }

    override fun downloadInfo(): DownloadInfo? {
        val info = task.info ?: StatusUtil.getCurrentInfo(task) ?: return null
        return DownloadInfo(task.url, task.file, info.blockCount, info.totalLength, info.totalOffset)
    }

    private inner class Bridge(private val listener: DownloadListener?) : DownloadListener4WithSpeed() {
        private var blockCount = 0
        private var totalLength = 0L

        override fun taskStart(task: com.liulishuo.okdownload.DownloadTask) = Unit

        override fun connectStart(
            task: com.liulishuo.okdownload.DownloadTask,
            blockIndex: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>,
        ) = Unit

        override fun connectEnd(
            task: com.liulishuo.okdownload.DownloadTask,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>,
        ) = Unit

        override fun infoReady(
            task: com.liulishuo.okdownload.DownloadTask,
            info: BreakpointInfo,
            fromBreakpoint: Boolean,
            model: Listener4SpeedAssistExtend.Listener4SpeedModel,
        ) {
            blockCount = info.blockCount
            totalLength = info.totalLength
            listener?.onStarted(this@DownloadTaskImpl, blockCount, totalLength.toInt())
            listener?.onConnected(this@DownloadTaskImpl, blockCount, totalLength, info.totalOffset)
        }

        override fun progressBlock(
            task: com.liulishuo.okdownload.DownloadTask,
            blockIndex: Int,
            currentBlockOffset: Long,
            blockSpeed: SpeedCalculator,
        ) = Unit

        override fun progress(task: com.liulishuo.okdownload.DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
            listener?.onProgress(this@DownloadTaskImpl, blockCount, currentOffset, totalLength, taskSpeed.speed())
        }

        override fun blockEnd(
            task: com.liulishuo.okdownload.DownloadTask,
            blockIndex: Int,
            info: BlockInfo?,
            blockSpeed: SpeedCalculator,
        ) {
            listener?.onBlockComplete(this@DownloadTaskImpl, blockIndex, blockSpeed.bytesPerSecondFromBegin)
        }

        override fun taskEnd(
            task: com.liulishuo.okdownload.DownloadTask,
            cause: EndCause,
            realCause: Exception?,
            taskSpeed: SpeedCalculator,
        ) {
            val averageSpeed = taskSpeed.averageSpeed()
            when (cause) {
                EndCause.COMPLETED -> {
                    listener?.onCompleted(this@DownloadTaskImpl, blockCount, averageSpeed)
                    listener?.onFinished(this@DownloadTaskImpl, averageSpeed)
                }
                EndCause.CANCELED -> listener?.onCancelled(this@DownloadTaskImpl, blockCount)
                else -> listener?.onError(this@DownloadTaskImpl, blockCount, realCause?.message ?: cause.name, averageSpeed)
            }
        }
    }
}
