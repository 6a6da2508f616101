package checkin

import androidx.lifecycle.MutableLiveData
import app.drawer.DrawerMenuStatusController
import app.log.LoggerFacade
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.dto.DriverStatus
import driver.dto.DriverWrapper
import kv.cache.Result2

object UserRepository {
    private suspend fun autoUpdateStatusCoroutine(request: UpdateWorkingStatusRequest, failure: Result2.Failure<*>) {
        // A failed checkout whose checkoutReason is 1 returns here without a warning log or
        // handleUpdateError. Every other failure gets both.
        if (!request.isCheckIn && request.checkoutReason == 1) return
        LoggerFacade.warn("UserManager") {
            "autoUpdateWorkingStatus() >>> error: $failure"
        }
        handleUpdateError(failure)
    }

    private fun observeSuspendAccountCoroutine(liveData: MutableLiveData<Boolean?>) {
        liveData.observeForever {
            // A null value counts the same as false and goes to onSuspendAccountDismissed.
            if (it == true) {
                LoggerFacade.info("UserManager") {
                    "should show suspend account dialog."
                }
                // The flag is set even when canShowDialog() refuses, so the account stays marked
                // as suspended without a dialog.
                suspendAccountShown = true
                if (ShowDialogChecker.instance.canShowDialog())
                    showSuspendAccountDialog()
            } else onSuspendAccountDismissed()
        }
    }

    private fun postVehicleStatusCoroutine() =
        (driverDataSource.current() as? Result2.Success<DriverWrapper>)?.let {
            driverLiveData.postValue(it.data)
        }

    private fun applyRegistrationCoroutine(result: Result2<DriverWrapper>) =
        with((result as Result2.Success).data) {
            // setValue has to run on the main thread. Here it runs before updateDriver().
            driverLiveData.value = this
            updateDriver()
        }

    private suspend fun registrationStartCoroutine() = startRegistration()

    class AutoAcceptCachedStatusLog(private val status: AutoAcceptStatus?) : () -> String {
        override fun invoke(): String =
            "getAutoAcceptStatus() >>> received Error, return a cached status: $status"
    }

    private suspend fun loadAutoAcceptStatusCoroutine() = loadAutoAcceptStatus()

    class RestrictCheckInOverdueLog(private val status: DriverStatus, private val current: Long) : () -> String {
        override fun invoke(): String =
            "showRestrictCheckInTipsDialog() >>> restriction overdue: expire[${status.restriction?.expire}] current[$current]"
    }

    object VehicleBrokenTipsMissingContextLog : () -> String {
        override fun invoke(): String =
            "showVehicleBrokenTipsDialog() >>> missing context"
    }

    object RegistrationInitStatusLog : () -> String {
        /**
         * The status is read when the message is built, not when this object is created.
         */
        override fun invoke(): String =
            "finishRegistration() >>>> init status = ${DrawerMenuStatusController.instance.statusLiveData.value}"
    }

    object RegistrationUpdateStatusLog : () -> String {
        override fun invoke(): String =
            "finishRegistration() >>>> update status = ${DrawerMenuStatusController.instance.statusLiveData.value}"
    }

    object RealSuspendAccountLog : () -> String {
        override fun invoke(): String =
            "real show suspend account dialog."
    }

    private fun invokeCallbackCoroutine(callback: () -> Unit) = callback.invoke()

    private fun autoAcceptSuccessCoroutine(status: AutoAcceptStatus) {
        autoAcceptLiveData.value = Result2.Success(status)
    }

    private fun autoAcceptResultCoroutine(result: Result2<AutoAcceptStatus>) {
        autoAcceptLiveData.value = result
    }
}
