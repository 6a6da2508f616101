/*
 * Runs a queue of check-in plugins one at a time and reports progress to the UI and to a React
 * Native promise. start builds the queue from MainActivityExtensions.createPlugins and calls
 * runTasks. runTasks takes the next plugin, checks on a background dispatcher whether it applies,
 * skips it if not, and otherwise calls prepare and waits. onActivityResult then resumes the queue
 * or abandons it, depending on the code the plugin returns. taskQueue, currentTask and
 * pendingPromise are shared across these calls, so start must run before results are routed here.
 * When the queue runs out, the result of dispatchAndNotify is published through loadingData.
 */
package checkin

import android.content.Intent
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.launch
import app.AppContextHolder
import app.log.LoggerFacade
import app.login.LoginScope
import app.plugin.Plugin
import app.selfie.task.SelfieCheckInPreTask
import com.facebook.react.bridge.Promise
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import coroutine.AppDispatchers
import driver.activity.MainActivityExtensions
import kotlinx.coroutines.withContext
import kv.cache.Result2
import java.util.LinkedList

class CheckInViewModel : ViewModel() {
    /**
     * Request codes that isTaskRequestCode matches against; its resultCode and data arguments are
     * ignored.
     */
    private val taskIds by lazy { listOf(2333, 666, 2334, 2335) }
    /**
     * start replaces this queue, runTasks drains it with poll, and a plugin result of 2 clears it.
     */
    private var taskQueue: LinkedList<Plugin> = LinkedList()
    /**
     * The plugin that onActivityResult and cancelTask act on; it is null before start, once the
     * queue is empty, and after a result of 2.
     */
    private var currentTask: Plugin? = null
    private val loadingLiveData = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = loadingLiveData
    val onboardingLiveData = MutableLiveData(false)
    val onboardingData: LiveData<Boolean> = onboardingLiveData
    /**
     * resolvePromise clears this after resolving it, so only the first resolution reaches the
     * caller and later ones do nothing.
     */
    private var pendingPromise: Promise? = null
    val resultLiveData = MutableLiveData<Pair<String, Boolean>>()
    val resultData: LiveData<Pair<String, Boolean>> = resultLiveData

    /** The check-in result's toast: its text and whether the check-in succeeded. */
    fun checkInToast(): LiveData<Pair<String, Boolean>> = resultLiveData

    @MainThread
    private fun runTasks() {
        // Queue state is touched only inside this main-dispatcher coroutine, and just
        // checkAvailability is moved to the background dispatcher.
        combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
            // poll returns null on an empty queue, and that null is the signal that the sequence
            // is done.
            val task = taskQueue.poll()
            currentTask = task
            if (task == null) {
                LoggerFacade.debug(TAG) { "all task finish." }
                notifyAllTasksFinished()
                return@launch
            }

            val needDoTaskResult = withContext(AppDispatchers.background()) {
                task.checkAvailability()
            }
            when (needDoTaskResult) {
                is Result2.Success -> {
                    LoggerFacade.info(TAG) { "Task[${task.tag}] needDo=${needDoTaskResult.data}" }
                    if (!needDoTaskResult.data) {
                        //not need to do checkin task, do next task directly
                        runTasks()
                        return@launch
                    }
                }
                is Result2.Failure -> {
                    // On failure the queue is left as it is, with currentTask still set, so
                    // nothing runs until start is called again.
                    LoggerFacade.error(TAG) { "startDoSequenceTask() >>> sth wrong with ${task.tag} needDo procedure:${needDoTaskResult.exception}" }
                    resolvePromise(false)
                    needDoTaskResult.exception
                    ToastUtil.showToastRes(AppContextHolder.getAppContext(), R.string.network_error, 1)
                    return@launch
                }
            }
            // The promise is settled before prepare runs, so the caller does not wait for any
            // later activity results.
            resolvePromise(false)
            // If prepare returns true, the sequence pauses until onActivityResult resumes it.
            if (!task.prepare()) {
                //task can not prepared, do next task directly
                runTasks()
            }
        }
    }


    @MainThread
    fun start(activity: MainActivity, promise: Promise?) {
        val taskQueue: MutableList<Plugin> = MainActivityExtensions.createPlugins(activity)
        currentTask = null
        pendingPromise = promise
        // Copying into a LinkedList gives poll a mutable queue that is separate from the list the
        // plugins were created in.
        this.taskQueue = LinkedList(taskQueue)
        runTasks()
    }

    @MainThread
    fun isTaskRequestCode(requestCode: Int, resultCode: Int, data: Intent?) =
        taskIds.contains(requestCode)


    @MainThread
    fun cancelTask() {
        LoggerFacade.debug(TAG) { "continueUploadSelfie() >>> " }
        // Only a SelfieCheckInPreTask responds here; for any other current plugin this does
        // nothing.
        val task = currentTask ?: return
        if (task is SelfieCheckInPreTask) {
            task.startSelfie()
        }
    }


    @MainThread
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerFacade.debug(TAG) {
            "onActivityResult() >>> requestCode=$requestCode, resultCode=$resultCode, data=$data"
        }

        // Results that arrive while no plugin is active are dropped.
        val currentTask = currentTask ?: return
        // The plugin's return code decides what happens next: 1 moves on, 2 abandons the sequence,
        // and any other value keeps the current plugin waiting.
        when (currentTask.onActivityResult(requestCode, resultCode, data)) {
            // 1: continue with the next task
            1 -> {
                runTasks()
            }
            // 2: the result could not be processed, drop the remaining tasks
            2 -> {
                LoggerFacade.warn(TAG) {
                    "can not process ActivityResult for requestCode=$requestCode, resultCode=$resultCode, data=$data"
                }
                taskQueue.clear()
                this.currentTask = null
            }
            else -> {
                LoggerFacade.info(TAG) {
                    "onActivityResult() >>> requestCode=$requestCode, resultCode=$resultCode skiped"
                }
            }
        }
    }

    @MainThread
    fun resolvePromise(value: Boolean) {
        pendingPromise?.resolve(value)
        pendingPromise = null
    }

    @AnyThread
    private fun notifyAllTasksFinished() {
        MainActivityExtensions.dispatchAndNotify(this) { result ->
            LoggerFacade.info(TAG) { "notifyAllTaskFinishAndCheckIn() >>> result $result" }
            loadingLiveData.value = result
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Settles an outstanding promise with false so the JS caller is not left pending when the
        // ViewModel is destroyed.
        resolvePromise(false)
    }

    fun launchSuspend(block: suspend () -> Unit) {
        // Uses the same combined scope and main dispatcher as runTasks.
        combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
            block()
        }
    }



    companion object {
        const val TAG = "CheckInViewModel"
    }
}
