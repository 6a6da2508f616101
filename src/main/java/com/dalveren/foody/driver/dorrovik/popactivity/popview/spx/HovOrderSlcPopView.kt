/*
 * Shows a popup for an order task with a countdown and closes it when the countdown reaches zero,
 * is cancelled, or a submit succeeds. When the observed activity is left, onActivityLeave inflates
 * the layout into that activity, starts the countdown from the task's id and expiry, and wires the
 * two buttons. The countdown LiveData is observed with observeForever, so only the ON_DESTROY
 * handler detaches it. Submit runs dropOrder on the IO dispatcher and returns to the main
 * dispatcher to toast or dismiss.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.spx

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import app.common.LazyFactory
import app.countdown.CountDownManager
import databinding.PopHovOrderSlcBinding
import app.log.LoggerFacade
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import order.HovOrderSlcData
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import coroutine.AppDispatchers
import driver.order2.AssignOrderRepo
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class HovOrderSlcPopView(private val pop: Pop, private val slcTask: HovOrderSlcData) :
    ActivityObserver {

    companion object {
        private const val clzTag = "HovOrderSlcPopView"
    }

    /**
     * Assigned only in onActivityLeave; handleSlcState writes to it, so no countdown state may
     * arrive before inflation.
     */
    private lateinit var mBinding: PopHovOrderSlcBinding
    /**
     * Stays null until observeSlcData finds both taskId and maxExpireTime.
     */
    private var slcLiveData: LiveData<CountDownManager.CountDownState>? = null

    private val service by LazyFactory.create { AssignOrderRepo() }

    /**
     * Held in a field so the exact instance passed to observeForever can later be removed.
     */
    private val slcObserver = Observer<CountDownManager.CountDownState> { handleSlcState(it) }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        LoggerFacade.debug(clzTag) { "onDestroy() >>> remove observer" }
        // observeForever is not bound to any lifecycle, so without this removal the observer keeps
        // receiving ticks after destruction.
        slcLiveData?.removeObserver(slcObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        LoggerFacade.debug(clzTag) { "onResume()" }
        SlcServiceHolder.getService().onHomeResume()
    }

    private fun handleSlcState(state: CountDownManager.CountDownState) {
        when (state) {
            is CountDownManager.CountDownState.Running -> {
                val remainingMs = state.remainingMillis
                val times = SlcUtils.formatDuration(remainingMs)
                mBinding.tvCountdown.text = times
                // Only a Running state reporting exactly 0L hides the pop here; for example 0 is
                // still formatted into the label first, then hidePop runs.
                if (remainingMs == 0L) {
                    LoggerFacade.info(clzTag) { "time ends up, dismiss pop" }
                    pop.hidePop()
                }
            }

            is CountDownManager.CountDownState.Cancelled -> {
                LoggerFacade.info(clzTag) { "canceled, dismiss pop" }
                pop.hidePop()
            }

            else -> {}
        }
    }

    fun observeSlcData() {
        // Both taskId and maxExpireTime are required. If either is null, no countdown starts,
        // slcLiveData stays null and the pop is never dismissed by time.
        slcTask.taskId?.let { taskId ->
            slcTask.maxExpireTime?.let { expireTime ->
                slcLiveData = CountDownManager.startCountDown(
                    triggerType = slcTask.triggerType,
                    taskId = taskId,
                    expiredTimestamp = expireTime,
                )
                slcLiveData?.observeForever(slcObserver)
            }
        }
    }

    override fun onActivityLeave(activity: BasePopTask) {
        mBinding = PopHovOrderSlcBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(mBinding.root)

        // Must follow inflation because the observer writes mBinding.tvCountdown.
        observeSlcData()

        mBinding.btnSubmit.setOnClickListener { btnSubmit ->
            onSubmitClick(activity, btnSubmit)
        }
        mBinding.btnCancel.setOnClickListener { btnCancel ->
            onCancelClick(btnCancel)
        }
    }

    private fun getServiceInstance() = service

    private fun onSubmitClick(activity: BasePopTask, view: View) {
        // Tied to the activity's lifecycleScope, so the request is cancelled if the activity is
        // destroyed first.
        activity.lifecycleScope.launch(AppDispatchers.io()) {
            // Without a taskId no drop request is sent and nothing is shown.
            val taskId = slcTask.taskId ?: return@launch
            val isSuccess = getServiceInstance().dropOrder(slcTask)
            withContext(AppDispatchers.main()) {
                if (!isSuccess) {
                    ToastUtil.showToastRes(AppContextHolder.getAppContext(), R.string.server_error, 0)
                } else {
                    // The service dismisses the task before the pop hides; on failure the pop
                    // stays open after the server_error toast.
                    SlcServiceHolder.getService().dismissTask(taskId)
                    pop.hidePop()
                }
            }
        }
    }

    private fun onCancelClick(v: View) {
        // Starts the selfie check; this does not hide the pop itself (the countdown's end or cancel does).
        SlcServiceHolder.getService().startCheck(slcTask)
    }
}
