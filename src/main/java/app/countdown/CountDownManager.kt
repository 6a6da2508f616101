/*
 * Runs one CountDownTimer per task id and publishes each tick through LiveData, so observers see
 * the remaining time. Tasks live in a concurrent map keyed by id. startCountDown reuses an
 * existing entry, so a second call with the same id returns the same LiveData and ignores its new
 * timestamp and trigger type. A task leaves the map either by finishing, which publishes zero
 * remaining time, or through cancelTask, which stops the timer and publishes Cancelled;
 * purgeOutdated cancels each task whose id is missing from a given list.
 */
package app.countdown

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.LazyFactory
import app.log.AppLogger
import app.servicelocator.ServiceLoader
import app.slc.SlcUtils
import ntp.Clock2
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

object CountDownManager {

    private val tasks = ConcurrentHashMap<String, CountDownTask>()

    private val audioPlayerService by LazyFactory.create {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    private val mmkv by LazyFactory.create {
        MMKV.mmkvWithID("SLC_VOICE_PROMPT_SP")
    }

    private val promptStatus by LazyFactory.create {
        mmkv.getStringSet("K_PROMPT_STATUS", HashSet()) ?: HashSet()
    }

    data class CountDownTask(
        val timer: CountDownTimer,
        val liveData: MutableLiveData<CountDownState>,
    )

    sealed class CountDownState {
        class Running(val taskId: String, val remainingMillis: Long) : CountDownState()
        class Cancelled(val taskId: String) : CountDownState()
    }

    fun startCountDown(triggerType: Int, taskId: String, expiredTimestamp: Long): LiveData<CountDownState> {
        AppLogger.info("SlcCountDownManager") { "startCountDown() >>> taskId: $taskId,expiredTimeStamp: $expiredTimestamp" }

        // 如果任务已经过期，取消已有任务并直接返回剩余 0 毫秒的状态
        if (SlcUtils.isExpired(expiredTimestamp)) {
            AppLogger.warn("SlcCountDownManager") { "startCountDown() >>> expired!" }
            cancelTask(taskId)
            // This LiveData is not stored in the map, so later cancel or remove calls for the id
            // never reach it.
            return MutableLiveData(CountDownState.Running(taskId, 0))
        }

        val task = tasks.getOrPut(taskId) {
            // Example: with expiry 600000 ms after now, the timer ticks each second from about
            // 600000 down. For trigger type 2 it calls the warning hook on every tick once 300000
            // or less remains.
            val remainingMillis = expiredTimestamp - Clock2.now()
            val liveData = MutableLiveData<CountDownState>()
            val timer = object : CountDownTimer(remainingMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    AppLogger.debug("SlcCountDownManager") { "onTick() >>> $taskId, $millisUntilFinished" }
                    // 类型为 2 时，剩余时间不超过 5 分钟则回调
                    if (triggerType == 2 && millisUntilFinished <= 300000L) {
                        onCountDownWarning(taskId)
                    }
                    liveData.value = CountDownState.Running(taskId, millisUntilFinished)
                }

                override fun onFinish() {
                    AppLogger.debug("SlcCountDownManager") { "onFinish() >>> $taskId" }
                    // Taking the entry out of the map means a later startCountDown with the same
                    // id creates a fresh timer instead of returning this finished one.
                    removeTask(taskId)
                }
            }.start()
            CountDownTask(timer, liveData)
        }
        return task.liveData
    }

    fun cancelTask(taskId: String) {
        // remove returns null for an unknown or already removed id, so a second cancel does
        // nothing and emits nothing.
        tasks.remove(taskId)?.let {
            it.timer.cancel()
            onTaskRemoved(taskId)
            it.liveData.value = CountDownState.Cancelled(taskId)
        }
    }

    fun removeTask(taskId: String) {
        tasks.remove(taskId)?.let {
            onTaskRemoved(taskId)
            it.liveData.value = CountDownState.Running(taskId, 0)
        }
    }

    // 停止不在最新任务列表中的倒计时任务
    fun purgeOutdated(latestTaskIds: List<String>) {
        // Ids are collected first and cancelled afterwards, so the map is not changed inside the
        // loop that reads it.
        val needRemove = LinkedHashMap<String, CountDownTask>()
        tasks.forEach {
            if (!latestTaskIds.contains(it.key)) {
                needRemove[it.key] = it.value
            }
        }
        AppLogger.info("SlcCountDownManager") { "purgeCountDownTask() >>> stop outdated tasks: ${needRemove.keys}" }

        needRemove.forEach { cancelTask(it.key) }
    }

    private fun onCountDownWarning(taskId: String) {
    }

    private fun onTaskRemoved(taskId: String) {
    }
}
