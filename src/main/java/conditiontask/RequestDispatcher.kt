/*
 * Ties one business adapter to the task dispatcher. Construction registers the adapter, callbacks
 * are kept per adapter biz id, and dispatch turns each request into task info that the dispatcher
 * runs. Callers later resume or remove the task by the request string that dispatch returns.
 */
package conditiontask

import app.callback2.Callback2
import app.callback2.CallbackRegistry
import app.coroutine.ConditionTaskUtils
import app.task.executor.TaskDispatcher
import biz.rallazo.registry.AdapterRegistry
import biz.rallazo.registry.BizAdapter

/**
 * RequestDispatcher管理异步事件，并可避免重复分发同一REQ
 */
@Suppress("UNCHECKED_CAST")
open class RequestDispatcher<REQ : Any, RESP : Any>(val mAdapter: BizAdapter<REQ, RESP>) {

    init {
        // Registering here means every dispatcher instance adds its adapter once, on creation.
        AdapterRegistry.register(mAdapter as BizAdapter<Any, Any>)
    }

    fun addCallback(callback: Callback2<in REQ, in RESP>) {
        CallbackRegistry.addCallback(mAdapter.bizId, callback as Callback2<Any, Any>)
    }

    /**
     * 分发请求。
     * @param request 请求体
     * @param throttle 如果此请求已在任务中，则忽略
     * @return 被忽略时返回null，否则返回该请求的字符串标识
     */
    fun dispatch(request: REQ, throttle: Boolean): String? {
        // With throttle on, an accepted request is dropped; with throttle off, it is sent again
        // without a second onSubmit.
        if (throttle && mAdapter.isAccepted(request)) {
            return null
        }

        if (!mAdapter.isAccepted(request)) {
            mAdapter.onSubmit(request)
        }

        val taskInfo = mAdapter.toTaskInfo(request)
        TaskDispatcher.dispatchByType(taskInfo)
        val reqText = mAdapter.serialize(request)
        ConditionTaskUtils.logInfo("Request[$reqText] dispatched")

        // This serialized text is the id to pass to resume and complete.
        return reqText
    }

    fun removeCallback(callback: Callback2<in REQ, in RESP>) {
        CallbackRegistry.removeCallback(mAdapter.bizId, callback as Callback2<Any, Any>)
    }

    fun isPending(req: REQ): Boolean {
        return mAdapter.isAccepted(req)
    }

    fun resume(requestId: String) {
        TaskDispatcher.resumeTask(requestId)
    }

    fun complete(requestId: String) {
        TaskDispatcher.removeTask(requestId)
    }
}
