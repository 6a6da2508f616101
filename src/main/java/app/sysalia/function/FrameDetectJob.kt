/*
 * Runs detection for one job on top of CameraDetectKit and forwards results to the shared
 * callback. Construction locks the job with AppMediaManager, and releaseInternal releases it,
 * guarded by the volatile detecting flag. Each media item is accepted only when its page id shares
 * a bit with the job's itemDetectType. Items passed to detectFrame use the page id stored by
 * setDetectMode, while pictures and videos bring their own. onBeforeDetect attaches a per-task
 * listener chosen by media type. Each listener dispatches event_frame_detected and calls the
 * callback. The picture and video listeners also call finishDetect after a completion or cancel.
 */
package app.sysalia.function

import android.os.Handler
import app.detect.task.BaseDetectTask
import app.ids.AppMediaManager
import app.ids3.MediaConfigUtil
import app.media.events.MediaEventDispatcher
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig
import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam
import com.dalveren.sz.sysalia.function.detect.bean.SSZFrameDetectResult
import media.model.DetectMediaParams
import media.model.MediaParamsBase
import media.model.PicParams
import media.model.VideoParams

class FrameDetectJob(mJobId: String, handler: Handler) : CameraDetectKit(handler) {
    private val jobId: String
    /**
     * This page id is used by detectFrame and isReady. It starts at 0, and 0 shares no bit with
     * any detect type, so nothing matches until setDetectMode is called.
     */
    private var currentPageId: Int
    /**
     * This config may be null. In that case matchesDetectType treats the detect type as 0 and
     * rejects every page id.
     */
    private val generalConfig: SSZMediaGeneralConfig?
    @Volatile
    private var detecting: Boolean

    init {
        this.jobId = mJobId
        this.currentPageId = 0
        this.detecting = true
        this.generalConfig = MediaConfigUtil.getGeneralConfig(mJobId)
        // The job stays locked until releaseInternal calls releaseJob2.
        AppMediaManager.getManager().lockJob(mJobId)
    }

    override fun releaseInternal() {
        super.releaseInternal()
        // This is a double-checked release. The unlocked read skips synchronization after the
        // first release. The second check inside the lock makes releaseJob2 run at most once, even
        // when two threads release at the same time.
        if (this.detecting) {
            synchronized(this) {
                if (this.detecting) {
                    this.detecting = false
                    AppMediaManager.getManager().releaseJob2(this.jobId)
                }
            }
        }
    }

    fun setDetectMode(pageId: Int) {
        this.currentPageId = pageId
    }

    /**
     * isReady is also false whenever the current page id misses the detect type. For example, page
     * 2 with type 5 gives 2 and 5 = 0.
     */
    override fun isReady(): Boolean {
        return super.isReady() && this.matchesDetectType(this.currentPageId)
    }

    override fun detectFrame(mediaResource: DetectMediaParams) {
        this.detect(mediaResource, this.currentPageId)
    }

    fun finishDetect() {
        // The callback is read into a local before the null check, and that same object is used in
        // the posted lambda. onRelease is posted only when isAllTasksFinished is true.
        val detectCallback = callback
        if (detectCallback != null && isAllTasksFinished()) {
            runOnHandlerThread {
                detectCallback.onRelease()
            }
        }
    }

    fun addPicResource(pageId: Int, picPath: String, index: Int) {
        if (this.matchesDetectType(pageId)) {
            val media = PicParams(picPath, index)
            // The page id is passed to detect along with the PicParams holding the path and index.
            this.detect(media, pageId)
        }
    }

    fun addVideoResource(pageId: Int, videoPath: String, index: Int) {
        if (this.matchesDetectType(pageId)) {
            val media = VideoParams(videoPath, index)
            this.detect(media, pageId)
        }
    }

    override fun onBeforeDetect(task: BaseDetectTask<*>, mediaResource: MediaParamsBase, vararg args: Any) {
        // Listeners for DetectMediaParams remove themselves after the first onComplete or
        // onDetected, so each task reports once through them. They never call finishDetect.
        if (mediaResource is DetectMediaParams) {
            task.addListener(object : BaseDetectTask.DetectListener {
                override fun onComplete(task: BaseDetectTask<*>, detectResults: Array<SSZFrameDetectResult>) {
                    super.onComplete(task, detectResults)
                    // If the first vararg is not an Int, the page id falls back to 0 for the
                    // dispatched event.
                    val pageId = args[0] as? Int ?: 0
                    MediaEventDispatcher.dispatchEvent(jobId, "event_frame_detected", pageId, detectResults, task)
                    task.removeListener(this)
                    runOnHandlerThread {
                        val detectCallback = callback
                        detectCallback?.onResults(task, detectResults)
                    }
                }

                override fun onDetected(task: BaseDetectTask<*>, param: SSZDetectParam, detectResult: SSZFrameDetectResult) {
                    super.onDetected(task, param, detectResult)
                    val pageId = args[0] as? Int ?: 0
                    MediaEventDispatcher.dispatchEvent(jobId, "event_frame_detected", pageId, detectResult, task)
                    task.removeListener(this)
                    runOnHandlerThread {
                        val detectCallback = callback
                        detectCallback?.onResult(task, detectResult)
                    }
                }
            })
        } else if (mediaResource is PicParams) {
            task.addListener(object : BaseDetectTask.DetectListener {
                override fun onComplete(task: BaseDetectTask<*>, detectResults: Array<SSZFrameDetectResult>) {
                    super.onComplete(task, detectResults)
                    runOnHandlerThread {
                        val detectCallback = callback
                        detectCallback?.onResults(task, detectResults)
                    }
                    finishDetect()
                }

                override fun onDetected(task: BaseDetectTask<*>, param: SSZDetectParam, detectResult: SSZFrameDetectResult) {
                    super.onDetected(task, param, detectResult)
                    val pageId = args[0] as? Int ?: 0
                    MediaEventDispatcher.dispatchEvent(jobId, "event_frame_detected", pageId, detectResult, task)
                    runOnHandlerThread {
                        val detectCallback = callback
                        detectCallback?.onResult(task, detectResult)
                    }
                }

                override fun onCancel(task: BaseDetectTask<*>) {
                    super.onCancel(task)
                    runOnHandlerThread {
                        val detectCallback = callback
                        detectCallback?.onTaskStart(task)
                    }
                    finishDetect()
                }
            })
        } else if (mediaResource is VideoParams) {
            task.addListener(object : BaseDetectTask.DetectListener {
                override fun onComplete(task: BaseDetectTask<*>, detectResults: Array<SSZFrameDetectResult>) {
                    super.onComplete(task, detectResults)
                    val detectCallback = callback
                    detectCallback?.onResults(task, detectResults)
                    finishDetect()
                }

                override fun onDetected(task: BaseDetectTask<*>, param: SSZDetectParam, detectResult: SSZFrameDetectResult) {
                    super.onDetected(task, param, detectResult)
                    val pageId = args[0] as? Int ?: 0
                    MediaEventDispatcher.dispatchEvent(jobId, "event_frame_detected", pageId, detectResult, task)
                    val detectCallback = callback
                    detectCallback?.onResult(task, detectResult)
                }

                override fun onCancel(task: BaseDetectTask<*>) {
                    super.onCancel(task)
                    val detectCallback = callback
                    detectCallback?.onTaskStart(task)
                    finishDetect()
                }
            })
        }
    }

    /**
     * This is a bitwise test. Page 6 with type 3 gives 6 and 3 = 2, which is greater than 0, so it
     * matches. If the result has the sign bit set, it is negative and the test fails.
     */
    fun matchesDetectType(pageId: Int): Boolean {
        return (pageId and (this.generalConfig?.itemDetectType ?: 0)) > 0
    }
}
