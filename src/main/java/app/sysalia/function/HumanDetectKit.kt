package app.sysalia.function

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import app.detect.task.BaseDetectTask
import app.detect.task.ImageDetectTask
import app.detect.task.VideoDetectTask
import com.dalveren.sz.sysalia.function.detect.bean.SSZFrameDetectResult
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import media.model.MediaParamsBase
import media.model.PicParams
import media.model.VideoParams

/**
 * Abstraction on top of detect task. Providing interceptor so that callers can intercept and override createTask and onBeforeDetect.
 *
 * 人像检测封装类。提供了一套接口支持拦截并复写创建任务和任务准备环节。
 *
 * @param handler Corresponding handler. 句柄
 */
@Keep
open class HumanDetectKit(private val handler: Handler = Handler(Looper.getMainLooper())) {

    /**
     * Volatile so a release on any thread is seen by detect and sendToWorker on other threads.
     */
    @Volatile
    private var released: Boolean = false

    /**
     * Set only when workHandler is first built. Release checks it, so a kit that never detected
     * does not start a thread just to quit it.
     */
    @Volatile
    private var workerStarted: Boolean = false

    /**
     * Worker thread. Asynchronously process detection task.
     *
     * 用于处理实时人像检测的线程
     */
    private val thread: HandlerThread by lazy {
        // The thread starts only when workHandler is first read, which detect does on its first
        // accepted task.
        val thread = HandlerThread("SSZHumanDetectKit")
            .apply { start() }
        return@lazy thread
    }

    /**
     * Corresponding worker handler.
     *
     * 实时检测任务处理句柄
     */
    private val workHandler: WorkHandler by lazy {
        val workHandler = WorkHandler(this, thread.looper)
        workerStarted = true
        return@lazy workHandler
    }

    /**
     * Shared buffer for detection. default size is 4000000.
     *
     * 默认大小为 4000000 的检测 buffer。用于人像检测。
     */
    val sharedBuffer: ByteBuffer by lazy {
        // One direct 4000000-byte buffer in native byte order. createTask hands the same buffer to
        // every task of this kit, so all its tasks share one memory block.
        ByteBuffer.allocateDirect(4000000)
            .order(ByteOrder.nativeOrder())
    }

    /**
     * All detection tasks, record here. a task would only be recorded once.
     *
     * 所有检测任务的记录。同一个任务不会重复记录。
     */
    private val taskList = CopyOnWriteArrayList<WeakReference<BaseDetectTask<*>>>()

    /**
     * Interceptor on process of createTask and onBeforeDetect. When interceptor's canHandle function return true, the createTask will be overrode by interceptor's.
     * when interceptor's interceptTask function return true, the onBeforeDetect will be skipped.
     *
     * 拦截检测任务创建及准备的拦截器。当拦截器的 canHandle 返回值为 true，createTask 被拦截。当拦截器的 interceptTask 返回值为 true，onBeforeDetect 被拦截
     */
    private var interceptor: WeakReference<DetectInterceptor>? = null

    /**
     * Detection callback.
     *
     * 检测用回调
     */
    var callback: DetectCallback? = null

    /**
     * Registered through a weak reference, so releaseAll can reach this kit without keeping it
     * alive.
     */
    init {
        register(this)
    }

    /**
     * This function can be called on any thread. release the kit.
     *
     * 释放检测单元。多线程调用安全。
     */
    @Keep
    fun release() {
        // Once released is set, later calls return here.
        if (released) {
            return
        }
        released = true
        // Runs on the caller's thread.
        releaseInternal()
    }

    /**
     * release internal.
     *
     * 释放实现
     */
    @CallSuper
    @WorkerThread
    protected open fun releaseInternal() {
        // Reading workHandler when the worker was never started would create the thread only to
        // quit it.
        if (workerStarted) {
            // Quitting from a posted job lets messages already queued ahead of it be handled
            // first. The quit then drops anything queued after it.
            workHandler.post { quitThread() }
        }
        // Every task still referenced is cancelled, including ones not yet executed.
        taskList.forEach {
            it.get()?.cancel()
        }
        taskList.clear()
        unregister(this)
    }

    /**
     * release handler thread.
     *
     * 释放检测线程。
     */
    private fun quitThread() {
        thread.quit()
    }

    /**
     * set task interceptor.
     *
     * 设置一个拦截器。用于拦截创建任务的过程以及执行任务前的操作。
     *
     * @param observer interceptor.
     */
    @Keep
    fun setInterceptor(observer: DetectInterceptor?) {
        // Held weakly. If nothing else keeps the interceptor alive, detect falls back to the kit's
        // own canCreateTask and createTask.
        this.interceptor = observer?.let { WeakReference(it) }
    }

    /**
     * record a task, dropping cleared references.
     *
     * 记录一个任务。
     *
     * @param task detection task.
     */
    private fun addTask(task: BaseDetectTask<*>) {
        var contained = false
        val releaseList = ArrayList<WeakReference<BaseDetectTask<*>>>()
        // One pass drops cleared references and checks, by equality, whether the task is already
        // recorded. A task reused across calls is therefore stored once.
        taskList.forEach {
            if (it.get() == null) {
                releaseList.add(it)
                return@forEach
            }
            if (it.get() == task) {
                contained = true
                return@forEach
            }
        }
        taskList.removeAll(releaseList)
        if (!contained) {
            taskList.add(WeakReference(task))
        }
    }

    /**
     * Create a task for the params and send it to the worker thread.
     * Returns false when the kit is released or no task could be created.
     *
     * 根据参数创建任务并提交到检测线程。已释放或无法创建任务时返回 false。
     *
     * @param mediaResource detection params. 执行时用的检测参数
     * @param arg other detection params. 执行时用的其他检测参数
     */
    @AnyThread
    fun detect(mediaResource: MediaParamsBase, vararg arg: Any): Boolean {
        if (released) {
            return false
        }
        // Read once, so one call uses the same interceptor for creation and for interceptTask.
        val interceptor = this.interceptor?.get()
        // The interceptor is asked first. If canHandle is true, its createTask result is used even
        // when null, and detect then returns false without trying the kit's createTask.
        val task =
            if (interceptor != null && interceptor.canHandle(mediaResource, *arg)) interceptor.createTask(mediaResource, *arg)
            else if (canCreateTask(mediaResource, *arg)) createTask(mediaResource, *arg)
            else null
        if (task == null) {
            return false
        }
        // No interceptor, or interceptTask returning false, means onBeforeDetect runs.
        if (interceptor?.interceptTask(task, mediaResource, *arg) != true) {
            onBeforeDetect(task, mediaResource, *arg)
        }
        // Recorded before sending, so isAllTasksFinished already counts it while it waits in the
        // queue.
        addTask(task)
        // What 1000 is the only what that handleWorkMessage executes.
        val message = workHandler.obtainMessage(1000)
        message.obj = task
        // If release happened after the check above, the message is not sent and the task is not
        // executed.
        sendToWorker(message)
        return true
    }

    @WorkerThread
    protected open fun canCreateTask(mediaResource: MediaParamsBase, vararg arg: Any): Boolean {
        return true
    }

    /**
     * create detection task by params.
     *
     * 根据参数创建任务，支持重写，也可以拦截
     *
     * @param mediaResource detection params.
     * @param arg other detection params.
     * @return detection task. 检测任务
     */
    @WorkerThread
    protected open fun createTask(mediaResource: MediaParamsBase, vararg arg: Any): BaseDetectTask<*>? {
        // Any other params type yields null, so detect returns false.
        return when (mediaResource) {
            is VideoParams -> {
                VideoDetectTask(mediaResource, sharedBuffer)
            }
            is PicParams -> {
                ImageDetectTask(mediaResource, sharedBuffer)
            }
            else -> {
                null
            }
        }
    }

    /**
     * called after a task is created, unless the interceptor handled it.
     * override this function to inject params to the task.
     *
     * 任务创建成功后，执行任务之前的再设置。可以重写。以注入信息。
     *
     * @param task need set.
     * @param mediaResource resource to set to task.
     * @param arg other detection params.
     */
    @AnyThread
    protected open fun onBeforeDetect(task: BaseDetectTask<*>, mediaResource: MediaParamsBase, vararg arg: Any) {
    }

    /**
     * handle messages on the worker thread.
     *
     * 处理任务msg
     *
     * @param msg the message of task. 任务的message
     */
    @CallSuper
    @WorkerThread
    open fun handleWorkMessage(msg: Message) {
        when (msg.what) {
            1000 -> {
                // A message without a task object is ignored.
                val task = msg.obj as? BaseDetectTask<*> ?: return
                task.execute()
            }
            else -> {
            }
        }
    }

    /**
     * run blockedJob on the handler's looper, directly when already on it.
     *
     * 在 handler 的 looper 上运行 blockedJob
     *
     * @param blockedJob the job need run on looper.
     */
    fun runOnHandlerThread(blockedJob: () -> Unit) {
        // Already on the handler's looper, the job runs synchronously before this returns.
        // Otherwise it is posted and runs later.
        if (handler.looper == Looper.myLooper()) {
            blockedJob.invoke()
        } else {
            handler.post {
                blockedJob.invoke()
            }
        }
    }

    /**
     * this function can be overrode.
     *
     * 判断是否所有任务都已经执行完
     *
     * @return true: all task finished. false: some task still running.
     */
    @WorkerThread
    open fun isAllTasksFinished(): Boolean {
        // Cleared references count as finished, and an empty list gives true.
        return taskList
            .all { task ->
                val target = task.get()
                return@all target == null || isTaskDone(target)
            }
    }

    /**
     * this function can be overrode.
     *
     * 是否任务结束。可以覆写
     *
     * @return true, task finished/canceled. false, task normal running.
     */
    protected open fun isTaskDone(task: BaseDetectTask<*>): Boolean {
        return task.isFinished() || task.isCanceled()
    }

    /**
     * Posts releaseInternal to the worker only when it was started. The flag is set either way.
     */
    private fun scheduleRelease() {
        if (released) {
            return
        }
        if (workerStarted) {
            workHandler.post {
                releaseInternal()
            }
        }
        released = true
    }

    /**
     * send msg to worker handler.
     *
     * @param msg message from worker handler.
     */
    private fun sendToWorker(msg: Message) {
        if (!released) {
            workHandler.sendMessage(msg)
        } else {
            workHandler.post { quitThread() }
        }
    }

    /**
     * intercept model.
     *
     * 拦截记录
     */
    @Keep
    interface DetectInterceptor {
        /**
         * whether this interceptor creates the task instead of the kit.
         *
         * @return true to use this interceptor's createTask.
         */
        fun canHandle(mediaResource: MediaParamsBase, vararg arg: Any): Boolean = false

        /**
         * this function will be invoke instead of createTask.
         *
         * 创建任务
         *
         * @param mediaResource detection params.
         * @param arg other detection params.
         * @return new task.
         */
        fun createTask(mediaResource: MediaParamsBase, vararg arg: Any): BaseDetectTask<*>? = null

        /**
         * called before detection instead of onBeforeDetect.
         *
         * 任务设置完之后执行任务前的再调整
         *
         * @param task detection task.
         * @param mediaResource detection params.
         * @param arg other detection params.
         * @return true to skip onBeforeDetect.
         */
        fun interceptTask(task: BaseDetectTask<*>, mediaResource: MediaParamsBase, vararg arg: Any): Boolean = false
    }

    @Keep
    interface DetectCallback {
        /**
         * when a task is running.
         *
         * 任务开始
         */
        fun onTaskStart(task: BaseDetectTask<*>)

        /**
         * when run success.
         *
         * 图片检测结果
         */
        fun onResult(task: BaseDetectTask<*>, detectResult: SSZFrameDetectResult)

        /**
         * when run success.
         *
         * 视频检测结果
         */
        fun onResults(task: BaseDetectTask<*>, detectResults: Array<SSZFrameDetectResult>)

        /**
         * when release task
         *
         * 当配置已经释放
         */
        fun onRelease()
    }

    /**
     * The owner is weak, so messages still queued do not keep the kit alive.
     */
    class WorkHandler(owner: HumanDetectKit, looper: Looper) : Handler(looper) {
        private val owner: WeakReference<HumanDetectKit> = WeakReference(owner)

        override fun dispatchMessage(msg: Message) {
            // Posted Runnables and handleMessage run first. handleWorkMessage then sees every
            // message, including posted jobs, whose what of 0 it ignores.
            super.dispatchMessage(msg)
            owner.get()?.handleWorkMessage(msg)
        }
    }

    companion object {

        /**
         * 所有创建对象的注册和管理，用于统一释放资源
         * kits list.
         */
        private val kitList = CopyOnWriteArrayList<WeakReference<HumanDetectKit>>()

        /**
         * release all kit.
         * 释放所有的资源
         */
        @Keep
        @JvmStatic
        fun releaseAll() {
            // Copies the registry, then clears it before releasing. The unregister call made in
            // each releaseInternal then finds nothing left to remove.
            val tempLists = LinkedList(kitList)
            kitList.clear()
            tempLists.forEach {
                it.get()?.release()
            }
        }

        private fun register(kit: HumanDetectKit) {
            kitList.add(WeakReference(kit))
        }

        private fun unregister(kit: HumanDetectKit) {
            val releaseList = ArrayList<WeakReference<HumanDetectKit>>()
            kitList.forEach {
                // Also removes references whose kit was already collected.
                if (it.get() == null || it.get() == kit) {
                    releaseList.add(it)
                }
            }
            if (releaseList.isNotEmpty()) {
                kitList.removeAll(releaseList)
            }
        }
    }
}
