package app.sysalia.function

import android.os.Handler
import androidx.annotation.AnyThread
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.camera.FrameReleaser
import app.camera.RenderSink
import com.dalveren.sz.math.SSZMatrix4
import app.detect.task.BaseDetectTask
import app.detect.task.CameraDetectTask
import media.model.ByteDetectParams
import media.model.DetectMediaParams
import media.model.MediaParamsBase

/**
 * Kit to do detection on frames from the camera.
 *
 * 针对相机数据进行人像检测的单元特化类。
 *
 * @param handler the callback handler.
 */
@Keep
open class CameraDetectKit(handler: Handler) : HumanDetectKit(handler), RenderSink {

    /**
     * last frame in time.
     *
     * 最后一帧进入时间
     */
    @Volatile
    private var lastFrameTime = 0L

    /**
     * frame source params from camera.
     *
     * 相机端的帧原始参数
     */
    private var frameSource: DetectMediaParams = DetectMediaParams(ByteDetectParams())

    /**
     * Task to detect camera stuff.
     *
     * 相机专用检测任务
     */
    private val cameraTask: CameraDetectTask by lazy {
        // Built on first use by isReady, createTask or task, then kept for the kit's lifetime.
        return@lazy innerCreateTask()
    }

    /**
     * the camera detection task.
     *
     * 相机专用检测任务
     */
    val task: CameraDetectTask
        get() = cameraTask

    /**
     * create a new CameraDetectTask.
     *
     * 创建相机任务
     */
    @WorkerThread
    open fun innerCreateTask(): CameraDetectTask {
        return CameraDetectTask(sharedBuffer)
    }

    /**
     * whether camera kit is prepared.
     *
     * 判断相机检测单元是否准备好
     *
     * @return true if the camera task is not finished and at least 1000 ms passed since the last frame.
     */
    @MainThread
    open fun isReady(): Boolean {
        // Throttles to one frame per 1000 ms. lastFrameTime starts at 0, so the first frame
        // passes. With a frame accepted at t=5000, one at 5400 is dropped and one at 6000 passes.
        return !cameraTask.isFinished() && System.currentTimeMillis() - lastFrameTime >= 1000
    }

    /**
     * fill frame params into detect params.
     *
     * 填充帧
     *
     * @param data frame data
     * @param width frame width
     * @param height frame height
     * @param rotation frame rotation
     * @param format frame format
     */
    @MainThread
    fun fillFrame(data: ByteArray, width: Int, height: Int, rotation: Int, format: Int) {
        // frameSource is a single reused object. Each call overwrites the previous frame's fields.
        with(frameSource.detectParams) {
            this.data = data
            this.width = width
            this.height = height
            this.rotation = rotation
            this.format = format
        }
    }

    /**
     * detect for camera data by processing frame with data.
     *
     * 执行帧检测信号
     *
     * @param data data.
     * @param captureFrameType frame format。
     * @param width width of data, real width。
     * @param height height of data, real height。
     * @param rotation rotation on this frame.
     * @param timeStamp frame timestamp, not used here.
     * @param cameraReleaseBufferCallback buffer release callback, not used here.
     */
    /** Detection needs only the frames; the preview's start, mirroring and stop change nothing here. */
    override fun startPreview(frameIndex: Int, imageWidth: Int, imageHeight: Int, outputWidth: Int, orientedMatrix: SSZMatrix4?, mirrorMode: Int, frameTime: Long) {
    }

    override fun setMirror(flipX: Boolean, frameWidth: Int) {
    }

    override fun stopPreview() {
    }

    @MainThread
    override fun processFrame(
        data: ByteArray?,
        captureFrameType: Int,
        width: Int,
        height: Int,
        rotation: Int,
        timeStamp: Long,
        cameraReleaseBufferCallback: FrameReleaser?,
    ) {
        data ?: return
        if (!isReady()) {
            return
        }
        // Maps camera frame types to detector format codes. Any unlisted type becomes 2.
        val format = when (captureFrameType) {
            2 -> 3
            3 -> 5
            4 -> 1
            8 -> 6
            else -> 2
        }
        // Stamped on acceptance, so the next 1000 ms window counts from here.
        lastFrameTime = System.currentTimeMillis()
        fillFrame(data, width, height, rotation, format)
        detectFrame(frameSource)
    }

    /**
     * determine by task only for camera.
     *
     * 任务是否结束，相机任务特别判断
     */
    @AnyThread
    override fun isTaskDone(task: BaseDetectTask<*>): Boolean {
        // The camera task is reused and never ends with a frame, so it always counts as done and
        // never holds isAllTasksFinished at false.
        return if (task == cameraTask) {
            true
        } else {
            super.isTaskDone(task)
        }
    }

    /**
     * camera params reuse the camera task, other params go to the base kit.
     *
     * 相机参数复用相机任务，其余交给基类处理
     */
    override fun createTask(mediaResource: MediaParamsBase, vararg arg: Any): BaseDetectTask<*>? {
        return when (mediaResource) {
            is DetectMediaParams -> {
                // The same cameraTask is updated and returned for every camera frame, and addTask
                // records it only once.
                cameraTask.setCameraResource(mediaResource, *arg)
                cameraTask
            }
            else -> super.createTask(mediaResource, *arg)
        }
    }

    /**
     * processes the filled camera frame params.
     *
     * 处理填充好的相机帧参数
     */
    @AnyThread
    open fun detectFrame(mediaResource: DetectMediaParams) {
        // This body always throws. Frames from processFrame reach detection only through an
        // override.
        throw NullPointerException()
    }

    companion object
}
