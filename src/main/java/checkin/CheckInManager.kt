/*
 * Sends a check-in status update and reports the outcome to a view model and a caller callback.
 * The request runs on the IO dispatcher, with the tracker told when it starts and ends. Back on
 * the view model's coroutine, it clears the onboarding flag, resolves the promise and calls
 * `onDone`. It posts a message and success pair unless the failure counts as ignorable. A call
 * failure is ignorable, and so is a `BizException` whose code is in the registry's category ids
 * plus one extra code. `notifyAllTaskFinishAndCheckIn` sends the opposite status and ignores its
 * result.
 */
package checkin

import androidx.annotation.AnyThread
import app.AppContextHolder
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.my.R
import coroutine.AppDispatchers
import kv.cache.Result2 as Result
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.network2.BizException
import app.network4.NetworkUtils2
import result.isCallFailure
import app.servicelocator.ServiceLoader
import app.support2.CategoryIdRegistry
import app.checkin.CheckInTracker

object CheckInManager {

    @AnyThread
    fun checkIn(checkInViewModel: CheckInViewModel, onDone: (isSuccess: Boolean) -> Unit) {
        checkInViewModel.launchSuspend {
            // Stays true for the whole request and is set back to false just before any result is
            // posted.
            checkInViewModel.onboardingLiveData.value = true
            // The tracker's end hook is chained with `also`, so it runs only after
            // `updateCheckInStatus` returns its result.
            val resultValue = withContext(AppDispatchers.io()) {
                CheckInTracker.instance.onCheckInReqStart()
                UserRepository.updateCheckInStatus(true).also {
                    CheckInTracker.instance.onCheckInReqEnd()
                }
            }
            val isSuccess = resultValue is Result.Success
            // ignorable errors are not posted to the result LiveData
            var showResult = true
            val message = if (isSuccess) {
                // Only a successful check-in emits this event; the `?.` skips it when no React
                // service is loaded.
                ServiceLoader.load(IReactService::class.java)
                    ?.emitEventToRN("sppAccountLinkEvent", 0)
                AppContextHolder.appContext.getString(R.string.check_in_success)
            } else {
                // Any non-success result is cast to Result.Failure; ignorable failures leave
                // resultLiveData untouched.
                showResult = !isIgnorableError(resultValue as Result.Failure)
                AppContextHolder.appContext.getString(R.string.network_error)
            }
            val resultPair = Pair(message, isSuccess)
            LoggerFacade.debug("CheckInViewModel") {
                "notifyAllTaskFinishAndCheckIn() >>> $resultPair"
            }
            // The promise is resolved for every outcome, including ignorable failures that post
            // nothing.
            checkInViewModel.resolvePromise(isSuccess)
            checkInViewModel.onboardingLiveData.value = false
            if (showResult) {
                checkInViewModel.resultLiveData.value = resultPair
            }
            // The callback and the tracker's finish hook run only after the LiveData values are
            // set.
            onDone(isSuccess)
            CheckInTracker.instance.onCheckInFinish()
        }
    }

    private fun isIgnorableError(difailure: Result.Failure) : Boolean {
        // For example, a `BizException` with code 1228001 is always ignorable, while other
        // business codes are ignorable only if listed in `categoryIds`.
        return isCallFailure(difailure) || difailure.exception.let { ex ->
            ex is BizException && NetworkUtils2.containsCode(
                ex.code, CategoryIdRegistry.categoryIds +
                        1228001
            )
        }
    }

    fun notifyAllTaskFinishAndCheckIn(userViewModel: UserViewModel, onDone: () -> Unit) {
        userViewModel.launchInScope {
            // The returned result is discarded, so `onDone` runs after every completed update,
            // whether it succeeded or not.
            UserRepository.updateCheckInStatus(false)
            onDone()
        }
    }

}
