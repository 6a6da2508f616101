/*
 * Runs a startup pipeline of task factories: factories are queued, then dispatched in one batch,
 * either straight away or one per main-queue idle pass, and each launched coroutine builds its
 * task and decides whether to run it. A built task runs when the global and per-task toggles and
 * sampling allow it, when it is force-enabled, or when a task that depends on it has already
 * started. Running registers the task with every listener registry whose interface it implements,
 * and finishing unregisters it. Each built task bumps a done counter; when it reaches the
 * dispatched total, skipped dependencies whose dependents started are launched. State lives in
 * concurrent maps and atomic counters, and the pending list has its own lock.
 */
package oe0

import app.handler.ErrorReporter
import app.handler.LuBanDispatchers
import app.handler.RepeatPolicy
import app.handler.SafeGlobalScope
import app.handler.retryWithPolicy
import app.handler.toDispatcher
import android.os.Looper
import android.os.SystemClock
import luban.toggle.ToggleFlags
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType
import ccms.config.ChunkSizeSource
import app.component.AppComponentDispatcher
import app.component.AppComponentListener
import app.foreground.AppForegroundManager
import app.foreground.ForegroundListener
import luban.frame.BaseFrameCallBack
import luban.frame.FrameCallbackMgr
import luban.error.LuBanErrorReporter
import app.listeners.ActivityTask2
import app.listeners.CallbackRegistry
import app.listeners.FragmentTask
import app.listeners.HookRegistry
import app.listeners.ListenerRegistry
import app.listeners.ViewTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lifecycle.ActivityCallbacks
import lifecycle.LifecycleRegistry2
import monitor.ResourceTask
import monitor.ResourceTask.ResourceTaskItem
import com.dalveren.apm.netquality.status.NetStatusListener as NetworkStatusListener
import com.dalveren.apm.netquality.status.NetStatus
import app.tracking.MonitorHub
import app.tracking.MonitorReportTask
import sampling.ConfigTransformer
import app.monitor.MonitorSwitch
import app.addon.AddonCallback
import app.addon.AddonManager
import app.screen.ExtraTask
import app.screen.ExtraTaskRegistry
import task.CrashRuntime
import task.TaskFactory
import task.TaskProperty
import app.context4.AppContextHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 启动管线主控。
 *
 * Pipeline：
 * 1. addTask * n     — 预注册所有 TaskFactory
 * 2. dispatchPendingTasks() — 先累加 taskTotal，再按 DispatchType 分组派发
 *    a. IDLE 类 task → 在消息队列空闲时逐个派发
 *    b. 普通 task → 立即 launch 到对应 Dispatcher
 * 3. 每个 task 处理完 → checkAllDone()，全部完成后派发依赖任务
 *
 * pendingTasks 的分组、依赖表构建、taskTotal.addAndGet 与 pendingTasks 的 clear
 * 均在 pendingTasks 锁内完成。
 */
object TaskManager {

    private const val tag = "TaskManager"

    /**
     * Running total of factories handed out by dispatchPendingTasks; it is compared against
     * doneCount to detect that every built task has been counted.
     */
    private val taskTotal = AtomicInteger(0)
    private val doneCount = AtomicInteger(0)
    /**
     * Guarded by synchronizing on itself; it is emptied by each dispatchPendingTasks call.
     */
    private val pendingTasks = ArrayList<TaskFactory>()
    /**
     * Task name to the coroutine that builds or runs it; the entry is dropped when the task
     * finishes or is found disabled.
     */
    private val launchingJobs = ConcurrentHashMap<String, Job>()
    /**
     * Task name to the most recently built instance, used by finishTask when no instance is
     * passed.
     */
    private val tasksByName = ConcurrentHashMap<String, CrashRuntime>()
    private val startedTasks = ConcurrentHashMap<String, CrashRuntime>()

    /**
     * Keyed by a dependency's factory, holding the names of tasks in the same batch that list it
     * as a dependency; filled by dispatchPendingTasks and cleared by dispatchDependTask.
     */
    private val dependTaskMap: ConcurrentHashMap<TaskFactory, ArrayList<String>> = ConcurrentHashMap()

    /**
     * Accumulates names as "A::B::", appended under a lock on this object.
     */
    private var hitMonitorLog = ""

    /** Appends a new task factory to the pending list. */
    fun addTask(taskFactory: TaskFactory) {
        synchronized(pendingTasks) {
            if (!pendingTasks.add(taskFactory)) {
                val p = taskFactory.property
                LuBanErrorReporter.reportMessage(
                    "[addTask] error, already contain task: ${p.name}"
                )
            }
        }
    }

    // ── Task construction and launching ─────────────────────────────

    suspend fun buildAndLaunch(taskFactory: TaskFactory) {
        // Each call builds a fresh task from the factory, so a name built twice replaces its
        // earlier tasksByName entry.
        val task = taskFactory.createTask()
        val taskName = task.property.name

        tasksByName[taskName] = task

        // The APM flag is applied before the enable check, so even tasks that end up disabled
        // carry it.
        applyApmFlag(task)

        // A repeating task is counted as done before it launches, because launchTask may not
        // return for it; the !repeat check below keeps it from being counted twice.
        if (task is RepeatPolicy && task.shouldRepeat()) {
            checkAllDone()
        }
        // Lets the task named "LAUNCH" bypass the toggles and sampling when the app context forces
        // it on.
        val forceEnable = AppContextHolder.forceEnabled && taskName == "LAUNCH"

        if (isTaskEnabled(task.property) || forceEnable) {
            startedTasks[taskName] = task
            launchTask(taskName, task)
            if (ToggleFlags.isHitMonitorOn()) {
                if (task.property.isMonitored() && MonitorSwitch.isOn()) {
                    // The lock keeps concurrent builds on different dispatchers from losing each
                    // other's appends to the shared string.
                    synchronized(this) {
                        hitMonitorLog += "${task.property.name}::"
                        LLog.a.c(tag, "current all hit monitors are $hitMonitorLog")
                    }
                }
            }
        } else {
            // A disabled task still runs if any task that depends on it has started, e.g. if B
            // lists A and B already started, A runs through runTask without its toggles.
            val dependList = dependTaskMap[taskFactory]
            val isDependStarted = dependList?.any { td ->
                (isTaskStarted(td)).also { started ->
                    if (started) LLog.a.c(tag, "$td depends on $taskName")
                }
            } ?: false
            if (isDependStarted) {
                runTask(task)
            } else {
                // No run follows, so the job entry is dropped here rather than by finishTask.
                launchingJobs.remove(taskName)
                LLog.a.h(tag, "[buildAndLaunch] disable task: $taskName")
            }
        }

        val repeat = task is RepeatPolicy && task.shouldRepeat()
        if (!repeat) {
            checkAllDone()
        }
    }

    /** Registers [task] as started and launches it without checking its toggles. */
    suspend fun runTask(task: CrashRuntime) {
        val name = task.property.name
        tasksByName[name] = task

        val executor = task.property.executor
        // A ChunkSizeSource executor gets its chunk size reset to 0 before the task is launched
        // this way.
        if (executor is ChunkSizeSource) {
            executor.chunkSize = 0
        }
        startedTasks[name] = task
        task.property.started = true
        launchTask(name, task)
    }

    /**
     * Checks run in order, global APM toggle, task toggle, then session sampling; the first that
     * fails logs its reason and returns false, so later checks are never evaluated.
     */
    fun isTaskEnabled(property: TaskProperty): Boolean = when {
        !ToggleFlags.isApmOn() -> {
            LLog.a.h(tag, "apmOn toggle is off")
            false
        }

        !property.isToggleOn() -> {
            LLog.a.h(tag, "${property.name} toggle is off")
            false
        }

        !ConfigTransformer.isSampleHit(property) -> {
            LLog.a.h(tag, "${property.name} use session sample, not hit sample")
            false
        }

        else -> true
    }

    /** Whether the task built under [taskName] is enabled; false for a task not built. */
    fun isTaskEnabled(taskName: String): Boolean = tasksByName[taskName]?.property?.let { isTaskEnabled(it) } ?: false

    // ── Task dispatching ────────────────────────────────────────────

    fun dispatchPendingTasks() {
        val idleTasks = arrayListOf<TaskFactory>()
        val dispatchTasks = arrayListOf<TaskFactory>()

        // Grouping, dependency mapping, the total update and the clear happen under one lock so a
        // concurrent addTask cannot slip a factory in that is neither dispatched nor counted.
        synchronized(pendingTasks) {
            pendingTasks.forEach { tf ->
                if (tf.property.dispatchType == DispatchType.IDLE) {
                    idleTasks.add(tf)
                } else {
                    dispatchTasks.add(tf)
                }
                tf.property.dependencies?.forEach { td ->
                    pendingTasks.firstOrNull { td == it.property.name }?.run {
                        if (!dependTaskMap.containsKey(this)) {
                            dependTaskMap[this] = arrayListOf()
                        }
                        dependTaskMap[this]?.add(tf.property.name)
                    }
                }
            }
            // The total is raised before any launch, so a task that finishes quickly cannot make
            // doneCount match a total that is still too small.
            taskTotal.addAndGet(pendingTasks.size)
            pendingTasks.clear()
        }

        launchFactories(dispatchTasks)
        if (idleTasks.size > 0) {
            launchIdleFactories(idleTasks)
        }
    }

    /**
     * Invoked once everything is counted: each dependency factory not yet started is launched
     * through runTask if any of its dependents started, skipping the enable checks, and the map is
     * then cleared so this happens at most once per mapping.
     */
    fun dispatchDependTask() {
        LLog.a.c(tag, "dispatchDependTask")
        dependTaskMap.keys.forEach {
            val taskName = it.property.name
            if (!isTaskStarted(taskName)) {
                val i = dependTaskMap[it]?.any { td ->
                    isTaskStarted(td).also { if (it) LLog.a.c(tag, "$td depends on $taskName") }
                } ?: false
                if (i) {
                    launchingJobs[taskName] = SafeGlobalScope.launch(
                        it.property.dispatchType.toDispatcher()
                    ) { runTask(it.createTask()) }
                }
            }
        }
        dependTaskMap.clear()
    }

    /**
     * IDLE 类 task：在当前消息队列空闲时逐个派发。
     */
    fun launchIdleFactories(list: List<TaskFactory>) {
        val idleDispatcher = LuBanDispatchers.mainDispatcher
        SafeGlobalScope.launch(idleDispatcher) {
            var pos = 0
            // The handler serves one factory per idle pass; with three factories, indexes 0 and 1
            // return true and stay registered, and index 2 returns false, removing the handler.
            Looper.myQueue().addIdleHandler {
                val index = pos++
                val tf = list.getOrNull(index)
                LLog.a.h(tag, "idle:${tf?.property?.name}")
                if (tf != null) {
                    // Only the hand-off happens on the main thread; the build itself runs on the
                    // factory's own dispatcher.
                    launchingJobs[tf.property.name] = SafeGlobalScope.launch(
                        tf.property.dispatchType.toDispatcher()
                    ) { buildAndLaunch(tf) }
                }
                index < list.size - 1
            }
        }
    }

    /**
     * Launches every factory at once on the dispatcher its dispatch type maps to, recording each
     * job by task name.
     */
    fun launchFactories(list: List<TaskFactory>) {
        list.forEach { tf ->
            launchingJobs[tf.property.name] =
                SafeGlobalScope.launch(
                    tf.property.dispatchType.toDispatcher()
                ) { buildAndLaunch(tf) }
        }
    }

    // ── Completion tracking ────────────────────────────────────────

    fun finishTask(taskName: String, task: CrashRuntime?) {
        try {
            LLog.a.h(tag, "[finishTask] $taskName")
            // Falls back to the last instance built under this name when no task is passed.
            val taskToFinish = task ?: tasksByName[taskName]
            taskToFinish?.let {
                // The inner catch ensures the job entry is still removed if unregistering throws.
                try {
                    stopMonitors(it)
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                }
            }
            launchingJobs.remove(taskName)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    suspend fun launchTask(name: String, task: CrashRuntime) {
        val dispatchType = task.property.dispatchType
        try {
            // Listeners are registered before run so callbacks fired during the task's own work
            // are delivered.
            startMonitors(task)
            // Duration is logged only for non-repeating tasks; repeating ones log just their
            // start.
            val startTime = if (task is RepeatPolicy) {
                LLog.a.h(tag, "[launchTask] $name on ${dispatchType.name}")
                null
            } else {
                SystemClock.uptimeMillis()
            }
            task.run()
            retryWithPolicy(task)
            startTime?.let { start -> LLog.a.h(tag, "[launchTask] $name on ${dispatchType.name}, costs ${SystemClock.uptimeMillis() - start}ms") }

            // Tasks that are not auto-finish stay registered with their listeners until finishTask
            // is called for them from elsewhere.
            if (task.property.isAutoFinish()) {
                task.awaitResult()
                finishTask(name, task)
            }
        } catch (e: Throwable) {
            ErrorReporter.report(e)
            finishTask(name, task)
        }
    }

    // ── Monitor lifecycle ────────────────────────────────────────────

    fun startMonitors(task: CrashRuntime) {
        // Each interface is checked on its own, so a task implementing several is registered with
        // each matching registry; stopMonitors must mirror this list.
        if (task is ActivityCallbacks) LifecycleRegistry2.register(task)
        if (task is AppComponentListener) AppComponentDispatcher.registerCallback(task)
        if (task is BaseFrameCallBack) FrameCallbackMgr.addCallback(task)
        if (task is ResourceTaskItem) ResourceTask.instance.register(task)
        if (task is ForegroundListener) AppForegroundManager.registerListener(task)
        if (task is AddonCallback) AddonManager.addCallback(task)
        if (task is NetworkStatusListener) NetStatus.register(task)
        if (task is ActivityTask2) ListenerRegistry.registerObject(task)
        if (task is FragmentTask) CallbackRegistry.registerObject(task)
        if (task is ViewTask) HookRegistry.registerObject(task)
        if (task is ExtraTask) ExtraTaskRegistry.register(task)
        if (task is MonitorReportTask) MonitorHub.register(task)
    }

    /**
     * Undoes startMonitors interface for interface; adding a registry to one without the other
     * would leave listeners attached after finishing.
     */
    fun stopMonitors(task: CrashRuntime) {
        if (task is ActivityCallbacks) LifecycleRegistry2.unregister(task)
        if (task is AppComponentListener) AppComponentDispatcher.unregisterCallback(task)
        if (task is BaseFrameCallBack) FrameCallbackMgr.removeCallback(task)
        if (task is ResourceTaskItem) ResourceTask.instance.unregister(task)
        if (task is ForegroundListener) AppForegroundManager.unregisterListener(task)
        if (task is AddonCallback) AddonManager.removeCallback(task)
        if (task is NetworkStatusListener) NetStatus.unregister(task)
        if (task is ActivityTask2) ListenerRegistry.unregisterObject(task)
        if (task is FragmentTask) CallbackRegistry.unregisterObject(task)
        if (task is ViewTask) HookRegistry.unregisterObject(task)
        if (task is ExtraTask) ExtraTaskRegistry.unregister(task)
        if (task is MonitorReportTask) MonitorHub.unregister(task)
    }

    // ── Completion detection ──────────────────────────────────────────

    fun checkAllDone() {
        // Fires when the count equals the total exactly, e.g. the fifth of five tasks; later
        // dispatch batches raise the total, so it can fire again.
        if (doneCount.incrementAndGet() == taskTotal.get()) {
            LLog.a.h(tag, "[buildAndLaunch] ${tasksByName.size} tasks all done")
            if (dependTaskMap.isNotEmpty()) dispatchDependTask()
        }
    }

    // ── Accessors ───────────────────────────────────────────────────

    fun isTaskStarted(taskName: String): Boolean = startedTasks.containsKey(taskName)

    /** Sets the APM flag on a task's property. */
    fun applyApmFlag(task: CrashRuntime) {
        // The flag is true only when the global APM flag is on and the task's property reports it
        // as sampled.
        task.property.apmEnabled = ToggleFlags.isApmFlagOn() && task.property.isSampled()
    }

    /**
     * Read without the lock used for appending.
     */
    fun getHitMonitorLog(): String = hitMonitorLog
}
