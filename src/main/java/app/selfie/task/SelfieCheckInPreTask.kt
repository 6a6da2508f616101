/*
 * Runs the selfie check-in step as a plugin. checkAvailability reports whether the
 * face-verification trigger is on, and prepare tells the React Native side that a selfie is
 * starting. startSelfie opens the selfie screen, and onActivityResult turns the returned code into
 * a plugin result. The expected order is prepare, then startSelfie, then onActivityResult, which
 * sends the closing selfieEvent for outcomes 1 and 3.
 */
package app.selfie.task

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.face.FaceVerificationDelegate
import app.log.LoggerFacade
import app.plugin.Plugin
import app.servicelocator.ServiceLoader
import app.slc.SlcServiceHolder
import order.HovOrderSlcData
import checkin.UserRepository
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import kv.cache.Result2

class SelfieCheckInPreTask(
    private val activity: MainActivity
) : Plugin() {

    companion object {
        private const val TAG = "SelfieCheckInPreTask"
        /**
         * Passed to startForResult in startSelfie; onActivityResult treats a result carrying any
         * other code as outcome 2.
         */
        private const val REQUEST_CODE = 666
    }

    override val tag: String = TAG
    override suspend fun checkAvailability(): Result2<Boolean> {
        return Result2.Success(FaceVerificationDelegate.checkTriggerEnabled(1).apply {
            LoggerFacade.info(TAG) { "needDo() >>> $this" }
        })
    }

    /**
     * A wrong request code or a non-OK result counts as outcome 2; otherwise the intent's
     * K_SLC_RESULT is used, with -1 when the intent or the extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Int {
        var slcResult: Int
        if (requestCode != REQUEST_CODE) {
            LoggerFacade.info(TAG) { "onActivityResult-->requestCode($requestCode) != $REQUEST_CODE" }
            slcResult = 2
        }

        else if (resultCode != Activity.RESULT_OK) {
            LoggerFacade.info(TAG) { "onActivityResult-->resultCode($resultCode) != RESULT_OK(${Activity.RESULT_OK}) return" }
            slcResult = 2
        }

        else {
            // The result carried by the intent decides the outcome
            slcResult = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
        }
        LoggerFacade.info(TAG) { "onActivityResult() >>> Slc result: $slcResult" }
        // Maps the outcome to the return value: 1 gives 1, 3 gives 2, and everything else,
        // including 2 and -1, gives 3.
        return when (slcResult) {
            1 -> {
                ServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", false)
                ToastUtil.showToast(activity, activity.getString(R.string.selfie_success_tip), 0, ToastUtil.ToastIconType.SUCCESS)
                1
            }
            3 -> {
                ServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", false)
                // The repository update runs in a coroutine tied to the activity, so this method
                // returns before the update finishes.
                activity.lifecycleScope.launch {
                    UserRepository.updateSelfieRequired(false)
                }
                2
            }
            else -> 3
        }
    }

    override suspend fun prepare(): Boolean {
        ServiceLoader.getService(IReactService::class.java)?.emitEventToRN("selfieEvent", true)
        return true
    }

    fun startSelfie() {
        SlcServiceHolder.getService().startForResult(
            activity,
            REQUEST_CODE,
            HovOrderSlcData(1)
        )
    }
}
