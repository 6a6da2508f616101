/*
 * Keeps a concurrent registry of function objects keyed by any value and turns a FunctionConfig
 * into a runnable task. startPrepare gathers the registered functions for the requested ids and
 * wraps them in a ComposeTask or a MediaManager. It either starts that task at once or, if a
 * resource must still be fetched or awaited, parks it with its resource ids in pendingTasks.
 * requestRemoteConfig asks ResourceHelper for those resources. RemoteConfigCallback passes a
 * received config to every registered function, and after success or error runPendingTasksOnMain
 * starts each parked task whose resources ResourceHelper now accepts.
 */
package function.manager

import app.composite.ComposeTask
import app.composite.MediaManager
import app.log3.MediaLog
import app.aldato.FunctionConfig
import app.aldato.Listener
import app.aldato.AldaTo
import app.aldato.ResourceFunction
import app.task.TaskExecutor2
import callback.ResultCallback
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.function.resource.bean.SSZResourceConfig
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import resourceloader.ResourceHelper

object SSZFunctionManager {
    private const val TAG = "SSZFunctionManager"

    /** The form most callers (Java among them) reach the manager by. */
    @JvmField
    val instance: SSZFunctionManager = this
    /**
     * Keys are SSZFunctionID values from the registry but also other objects, such as the template
     * model that TemplateDownloadFunction removes itself by.
     */
    private val functions = ConcurrentHashMap<Any, AldaTo>()
    /**
     * Each entry pairs the resource ids a task waits for with the task itself. Copy-on-write lets
     * runPendingTasksOnMain iterate while other threads add entries.
     */
    private val pendingTasks = CopyOnWriteArrayList<Pair<List<Int>, BaseFunction>>()

    init {
        // 清空已注册的功能
        clear()
    }

    fun addFunction(key: Any, func: AldaTo) {
        functions[key] = func
    }

    fun addFunctions(functions: Map<SSZFunctionID, AldaTo>) {
        this.functions.putAll(functions)
    }

    fun removeFunction(key: Any) {
        functions.remove(key)
    }


    fun runPendingTasksOnMain() {
        TaskExecutor2.runMain {
            MediaLog.logDebug(
                TAG,
                "startPendingTasks"
            )
            // Started tasks are collected and removed after the loop, so a task whose resources
            // are not ready yet stays queued for the next callback.
            val removedTasks = LinkedList<Pair<List<Int>, BaseFunction>>()
            try {
                for (task in pendingTasks) {
                    val canRequest = ResourceHelper.canRequest(task.first)
                    if (canRequest) {
                        task.second.start()
                        removedTasks.add(task)
                    }
                }
            } catch (e: Exception) {
                // An exception from canRequest or start ends the loop early. Tasks already started
                // are still removed below, and the rest stay queued.
                e.printStackTrace()
            }
            if (!removedTasks.isEmpty()) {
                pendingTasks.removeAll(removedTasks)
            }
        }
    }

    fun getFunctionIds():MutableList<SSZFunctionID>{
        return mutableListOf(
            SSZFunctionID.EDIT_TEXT_FONT_PT,
            SSZFunctionID.EDIT_TEXT_FONT_RB,
            SSZFunctionID.EDIT_TEXT_FONT_FT,
            SSZFunctionID.EDIT_TEXT_FONT_AT,

            SSZFunctionID.HUMAN_DETECT,
            SSZFunctionID.HUMAN_SEGMENT,
            SSZFunctionID.HEAD_SEGMENT,

            SSZFunctionID.TEMPLATE_HEAD_SEGMENT,
            SSZFunctionID.TEMPLATE_HUMAN_SEGMENT,
            SSZFunctionID.TEMPLATE_FACE_MORPH,
            SSZFunctionID.TEMPLATE_FACE_SWAP,

            SSZFunctionID.EDIT_TEXT_FONT_DEFAULT,
            SSZFunctionID.TEMPLATE_FACE_CHILD
        )
    }

    /**
     * A missing key gives null. Because T is erased, as? does not test the concrete type, so a
     * wrong T fails later at the caller's use of the result.
     */
    fun <T : AldaTo> getFunction(id: Any): T? {
        return functions[id] as? T
    }

    /**
     * Stops the registered function if there is one, then drops it from the map. An unknown id
     * does nothing.
     */
    fun cancelTask(taskId: Any) {
        functions[taskId]?.stop()
        removeFunction(taskId)
    }

    fun clear(){
        functions.clear()
    }


    /**
     * An existing entry for taskId wins, and the passed function is then ignored. The returned
     * MediaManager is already started; the empty fallback is not.
     */
    fun startFunction(taskId: Any, function: AldaTo, listener:Listener):BaseFunction{
        // 如果没有这个效果，则将当前效果添加进去
        if (functions[taskId] == null) {
            addFunction(
                taskId,
                function
            )
        }
        // 启动当前效果
        return functions[taskId]?.let {
            val task = MediaManager(listOf(it), listener)
            task.start()
            task
        } ?: MediaManager(emptyList(), listener)
    }

    fun releaseAll(){
        functions.entries.forEach { function ->
            function.value.onReset()
        }
    }

    fun requestRemoteConfig(resourceIds:List<Int>){
        ResourceHelper.requestResources(resourceIds, RemoteConfigCallback())
    }

    class RemoteConfigCallback : ResultCallback {
        override fun onSuccess(data: Any?, objectFrom: String?) {
            MediaLog.logDebug(TAG, "onSuccess: objectFrom = $objectFrom")
            // A result that is not an SSZResourceConfig is logged, but it then skips both the
            // config broadcast and the pending-task run.
            val config = data as? SSZResourceConfig ?: return
            MediaLog.logDebug(TAG, "onSuccess: onGetRemoteConfig")
            functions.entries.forEach { function ->
                function.value.onConfigured(config)
            }
            runPendingTasksOnMain()
        }

        override fun onError(code: Int, hint: String?) {
            MediaLog.logNotice(TAG, "onError: code = $code, hint = $hint")
            // Pending tasks are retried on error too. Each starts only if
            // ResourceHelper.canRequest now accepts its ids; otherwise it stays queued.
            runPendingTasksOnMain()
        }
    }

    // 启动准备方法
    fun startPrepare(config: FunctionConfig): BaseFunction {
        var isNeedWaitPrepare = false
        MediaLog.logDebug("SSZMediaManager","SSZFuctionManager - startPrepare")
        val funcIds = config.funIds
        // This local list shadows the registry map. Ids with no registered function are skipped
        // silently and do not appear in the log.
        val functions = LinkedList<AldaTo>()
        val needRequest = LinkedList<Int>()
        val builder = StringBuilder()
        builder.append("start prepare call. prepare ids:{")
        for (id in funcIds) {
            val function = this.functions[id]
            function?.let {
                builder.append("$id, ")
                functions.add(function)
                if (function is ResourceFunction) {
                    // The count is used as a resource id; a negative value means this function
                    // adds no wait.
                    val resource = function.getDownloadedCount()
                    if (resource >= 0) {
                        // 0、2、3：需要请求资源配置并等待；1：只等待
                        when (ResourceHelper.getResourceState(resource)) {
                            // Example: two functions reporting resource 7 in state 0 add 7 once. A
                            // state-1 function makes the task wait without requesting anything.
                            // Other states neither wait nor request.
                            0, 2, 3 -> {
                                if (!needRequest.contains(resource)) {
                                    needRequest.add(resource)
                                }
                                isNeedWaitPrepare = true
                            }

                            1 -> {
                                isNeedWaitPrepare = true
                            }
                        }
                    }
                }
            }
        }
        builder.append("}")

        val manager: BaseFunction = if (config.isEnabled) {
            ComposeTask(functions)
        } else {
            MediaManager(functions, config.getListener())
        }

        // A task parked with an empty id list (state 1 only) is retried only when another
        // request's callback runs runPendingTasksOnMain.
        if (isNeedWaitPrepare){
            pendingTasks.add(needRequest to manager)
        } else {
            manager.start()
        }
        // 请求模型: asked once the task is queued, as the answer (on the request's thread) starts the queued tasks
        if (needRequest.size > 0) {
            MediaLog.logInfo("SSZFunctionManager", "before requestRemoteConfig")
            requestRemoteConfig(needRequest)
        }
        MediaLog.logInfo(TAG, builder.toString())
        return manager
    }

    /**
     * Returns false for unregistered ids; otherwise the function's own canUseLocal decides.
     */
    fun isPrepared(funId: Any): Boolean {
        return functions[funId]?.canUseLocal() ?: false
    }
}
