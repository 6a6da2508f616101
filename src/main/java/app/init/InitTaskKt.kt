/*
 * Starts app initialization tasks in three modes: asynchronous on the IO dispatcher, deferred
 * through TaskExecutor, and synchronous. Every task has its dispatcher (and, for sync tasks, its
 * priority) set before execution is requested through TaskRegistry.instance.
 */
package app.init

import com.dalveren.android.base.initmanager.core.InitTaskGroup
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import inittask.AsyncInitTask
import inittask.BaseInitTask
import inittask.IdleInitTask
import inittask.SyncInitTask
import inittask.TaskRegistry

/**
 * Created once, when this file's top-level declarations are first initialized.
 */
val instance: AppConfigProvider = AppConfigProvider()

/**
 * 批量分发异步任务的参数和依赖
 */
internal fun dispatchAsyncTasks(asyncTasks: Array<out AsyncInitTask>, dispatcher: Dispatcher) {
    // For each task, the dispatcher is assigned before executeAsync. A group also pushes its
    // configuration to its subtasks right after receiving the dispatcher, so the children start
    // out matching the parent.
    asyncTasks.forEach { asyncTask ->
        asyncTask.e().let { task ->
            if (task is InitTaskGroup) {
                task.taskDispatcher = dispatcher
                task.syncConfigToSubTask()
            } else {
                task.taskDispatcher = dispatcher
            }
            asyncTask.executeAsync()
        }
    }
}

/**
 * TaskGroup 构建函数
 */
fun AppConfigProvider.toTaskGroup(vararg asyncTasks: AsyncInitTask): TaskGroup {
    // The tasks are already submitted for execution by the time the TaskGroup is returned; the
    // group only records them.
    dispatchAsyncTasks(asyncTasks, Dispatcher.IO)
    return TaskGroup(asyncTasks.toMutableList())
}

/**
 * 延迟执行的异步任务启动函数
 */
fun AppConfigProvider.runIdleTasks(vararg idleTasks: IdleInitTask) = idleTasks.forEach { task ->
    TaskExecutor.execute(task.e())
}

/**
 * 同步任务运行接口，执行在 Dispatcher.UN_SPECIFIED
 */
fun AppConfigProvider.runSyncTasks(vararg syncTaskWrapper: BaseInitTask) = syncTaskWrapper.apply {
    // The tasks run one after another in argument order, each at maximum priority with no specific
    // dispatcher. The array is returned because of apply.
    forEach { syncTask ->
        syncTask.e().apply {
            taskDispatcher = Dispatcher.UN_SPECIFIED
            taskPriority = Int.MAX_VALUE
        }
        syncTask.executeSync()
    }
}

/*
* 异步任务执行
* */
fun AsyncInitTask.executeAsync() {
    TaskRegistry.instance.execute(this)
}

/*
 * 同步任务执行
 * */
fun SyncInitTask.executeSync() {
    TaskRegistry.instance.execute(this)
}

/*
 * 添加子任务
 * */
fun AsyncInitTask.addSubTask(task: SyncInitTask) {
    // Attaches the sync task under this async task in whatever group the registry associates with
    // it.
    TaskRegistry.instance.groupOf(this).add(this, task)
}

/*
 * 启动并运行
 * */
fun TaskGroup.runWithCallback(func: () -> Unit) {
    // Invokes func immediately and does not consult the group's tasks.
    func()
}
