/*
 * Keeps an in-memory set of SLC tasks that the server reports as pending, and runs one countdown
 * per task. Adding a task, removing one or refreshing from the server each copies the set under
 * the mutex and emits that copy on tasksFlow. A collector started in init passes every copy to
 * resolveTaskIds, which drops countdowns for tasks that are gone and starts one for each task
 * still listed. The countdown observer removes a task when its time reaches zero or it is
 * cancelled, which emits a new copy and repeats the cycle. signalCountDown asks for a server
 * refresh through a throttled channel, and RemoteSource does the area lookup and the query.
 */
package app.countdown

import androidx.lifecycle.Observer
import checkin.UserRepository
import com.dalveren.android.network.service.INetworkService
import common.lazyOf
import app.countdown.CountDownManager.CountDownState
import dispatcher.AppDispatchers
import app.chat.error.NetworkServiceNullException
import app.face.PendingSlcApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import network2.resolve2
import kv.cache.Result2
import app.servicelocator.ServiceLoader
import order.HovOrderSlcData
import app.support2.GlobalConfig
import util.parseLongOrNull

/**
 * 注意: 这里的Pending指的是Server 是 Pending 状态的SLC Task, 而不是本地的概念.
 */
object PendingSlcTaskRepo {

    /**
     * 维护了一份 本地/远端 数据的缓存.
     */
    private val pendingTasks = mutableSetOf<HovOrderSlcData>()

    /**
     * Used only by syncWithServer.
     */
    private val remoteSource = RemoteSource()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and the two collectors
     * started in init.
     */
    private val scope = CoroutineScope(AppDispatchers.background() + SupervisorJob())

    /**
     * Guards pendingTasks; each writer copies the set to a list inside the lock, so the emitted
     * list cannot change after the lock is released.
     */
    private val mutex = Mutex()

    /**
     * Has no replay and no buffer, so emit waits until current collectors take the value, and a
     * collector that subscribes later never sees earlier lists.
     */
    private val mutableTasksFlow = MutableSharedFlow<List<HovOrderSlcData>>()
    val tasksFlow: SharedFlow<List<HovOrderSlcData>> = mutableTasksFlow

    /**
     * Only two states remove a task: a Running state with exactly 0 ms left, and Cancelled. Every
     * other state is ignored.
     */
    private val countDownObserver = Observer<CountDownState> { state ->
        when (state) {
            is CountDownState.Running -> {
                // A Running tick with time still left, such as 1200 ms, leaves the task in place.
                if (state.remainingMillis == 0L) {
                    LoggerFacade.debug(TAG) { "countDownObserver() >> ${state.taskId} time-up" }
                    removePendingTask(state.taskId)
                }
            }

            is CountDownState.Cancelled -> {
                LoggerFacade.debug(TAG) { "countDownObserver() >> ${state.taskId} canceled" }
                removePendingTask(state.taskId)
            }

            else -> {//ignore}
            }
        }
    }

    /**
     * Unlimited capacity means send never waits; the Unit values carry no data, only a request to
     * sync.
     */
    private val countDownChannel = Channel<Unit>(Channel.UNLIMITED)

    init {
        // sample(1500) collapses a burst into at most one sync per 1500 ms window: signals at 100,
        // 400 and 900 ms lead to a single syncWithServer at the 1500 ms tick.
        scope.launch {
            countDownChannel.receiveAsFlow()
                .sample(1500L)
                .collect { syncWithServer() }
        }

        scope.launch {
            // Every list, whoever emitted it, reruns countdown setup, so removals made by
            // countDownObserver also come back through here.
            mutableTasksFlow.collect { tasks ->
                resolveTaskIds(tasks)
            }
        }
    }

    fun addPendingTask(pendingTask: HovOrderSlcData) {
        LoggerFacade.info(TAG) { "add() >>> ${pendingTask.taskId}" }
        // A task with a null taskId is dropped after being logged, since its countdown is keyed by
        // that id.
        pendingTask.taskId ?: return
        scope.launch {
            val snapshot = mutex.withLock {
                pendingTasks.add(pendingTask)
                pendingTasks.toList()
            }
            mutableTasksFlow.emit(snapshot)
        }
    }

    /**
     * Replaces the whole local set with the server's list. A failed query leaves the set and its
     * countdowns untouched, while a successful query with null data clears them.
     */
    fun syncWithServer() {
        LoggerFacade.debug(TAG) { "doSyncWithServer()" }
        scope.launch {
            val result = withContext(AppDispatchers.io()) {
                remoteSource.queryPendingSlcTasks()
            }
            if (result !is Result2.Success) {
                return@launch
            }
            val snapshot = mutex.withLock {
                result.data?.also { tasks ->
                    pendingTasks.clear()
                    pendingTasks.addAll(tasks)
                } ?: kotlin.run {
                    LoggerFacade.info(TAG) { "syncWithServer() >>> return empty list, clear local" }
                    pendingTasks.clear()
                }
                pendingTasks.toList()
            }
            mutableTasksFlow.emit(snapshot)
        }
    }

    fun removePendingTask(taskId: String) {
        LoggerFacade.info(TAG) { "remove() >>> $taskId" }
        scope.launch {
            val snapshot = mutex.withLock {
                // Only the first task with that id is removed. If none matches, the unchanged list
                // is still emitted and the countdowns are checked again.
                pendingTasks.find { it.taskId == taskId }?.also { pendingTasks.remove(it) }
                pendingTasks.toList()
            }
            mutableTasksFlow.emit(snapshot)
        }
    }

    /**
     * Returns its input unchanged, and the init collector ignores the result.
     */
    private suspend fun resolveTaskIds(tasks: List<HovOrderSlcData>): List<HovOrderSlcData> {
        LoggerFacade.debug(TAG) { "startTimeoutMonitor() >>> ${tasks.toString()}" }
        // Runs on the main dispatcher, where androidx.lifecycle observeForever must be called.
        withContext(AppDispatchers.main()) {
            // Countdowns for ids missing from this list are purged before the listed tasks have
            // their countdowns started.
            CountDownManager.purgeOutdated(tasks.mapNotNull { it.taskId })
            tasks.forEach {
                // A null taskId or expireTime skips only this task; later tasks still get their
                // countdowns.
                val taskId = it.taskId ?: return@forEach
                val ttlMillis = it.maxExpireTime ?: return@forEach
                CountDownManager
                    .startCountDown(it.triggerType, taskId, ttlMillis)
                    .observeForever(countDownObserver)
            }
        }
        return tasks
    }

    /**
     * Callers may signal often, because the channel collector throttles the signals into server
     * syncs.
     */
    fun signalCountDown() {
        LoggerFacade.info(TAG) { "syncWithServer()" }
        scope.launch {
            countDownChannel.send(Unit)
        }
    }

    class RemoteSource {

        /**
         * Resolved on first use. It stays null when no INetworkService is registered, and
         * pendingApi is then null as well.
         */
        private val retrofitClientLazy = lazyOf {
            val networkService = ServiceLoader.getService(INetworkService::class.java)
            networkService?.getRetrofitClient(GlobalConfig.instance.foodyBaseUrl)
        }
        private val retrofitClient by retrofitClientLazy

        private val pendingApiLazy = lazyOf { retrofitClient?.create(PendingSlcApi::class.java) }
        private val pendingApi by pendingApiLazy

        suspend fun queryPendingSlcTasks(): Result2<List<HovOrderSlcData>?> {
            // Uses the cached area first and fetches it from the network only when nothing is
            // cached.
            var areaId = UserRepository.cachedArea()?.id
            if (areaId == null) {
                val networkResult = UserRepository.fetchArea()
                if (networkResult == null) {
                    LoggerFacade.error(TAG) { "queryPendingSlcTasks() >>> getUserArea failed." }
                    return Result2.Failure(Exception("No area id found"))
                }
                areaId = networkResult.id
            }
            // Exceptions thrown by the query are caught and logged here, then fall through to the
            // final Failure.
            runCatching {
                pendingApi
                    ?.queryTasks(areaId)
                    ?.resolve2()
                    ?.doOnSuccess { resp ->
                        val tasks = resp.tasks
                            ?.filter { task -> task.taskStatus == 0 }
                            ?.map { task ->
                                HovOrderSlcData(
                                    taskType = task.triggerType,
                                    faceVerificationTaskId = task.id.toString(),
                                    expireTime = task.expireTime?.parseLongOrNull(),
                                    driverDeliveryOrderId = task.driverDeliveryId.toString(),
                                )
                            }
                        LoggerFacade.info(TAG) {
                            "queryPendingSlcTasks() >>> success, $tasks"
                        }
                        // Returns from queryPendingSlcTasks itself and skips the Failure below.
                        return Result2.Success(tasks)
                    }
                    ?.doOnFailure {
                        LoggerFacade.error(TAG) {
                            "queryPendingSlcTasks() >>> failed, $it"
                        }
                    }
            }
                .onFailure {
                    LoggerFacade.error(TAG) {
                        "queryPendingSlcTasks() >>> failed, $it"
                    }
                }
            // Reached whenever no Success was returned: a null API, a failed response or a thrown
            // exception. All of these are reported as NetworkServiceNullException.
            return Result2.Failure(NetworkServiceNullException())
        }
    }

    private const val TAG = "PendingSlcTaskRepo"
}
