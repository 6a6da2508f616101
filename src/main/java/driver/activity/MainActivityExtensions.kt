/*
 * Gathers the main activity's check-in wiring: the pre-task plugins it runs and thin calls into
 * the check-in manager and the user repository.
 */
package driver.activity

import androidx.annotation.AnyThread
import app.plugin.Plugin
import app.selfie.task.SelfieCheckInPreTask
import app.selfie.task.SpxCodConsentPreTask
import checkin.CheckInManager
import checkin.CheckInViewModel
import checkin.UserRepository
import checkin.UserViewModel
import com.dalveren.foody.driver.MainActivity

object MainActivityExtensions {
    /**
     * Each call returns a new mutable list, consent pre-task first and selfie pre-task second,
     * both bound to the given activity.
     */
    internal fun createPlugins(activity: MainActivity): MutableList<Plugin> {
        return mutableListOf(
            SpxCodConsentPreTask(activity = activity),
            SelfieCheckInPreTask(activity = activity)
        )
    }

    @AnyThread
    fun dispatchAndNotify(viewModel: CheckInViewModel, onDone: (Boolean) -> Unit) {
        CheckInManager.checkIn(checkInViewModel = viewModel, onDone = onDone)
    }

    suspend fun suspendSync() {
        UserRepository.sync()
    }

    /**
     * The receiver view model itself is handed to the manager, together with the callback.
     */
    fun UserViewModel.notifyDone(onDone: () -> Unit) {
        CheckInManager.notifyAllTaskFinishAndCheckIn(userViewModel = this@notifyDone, onDone = onDone)
    }

    fun setDebugMode(enabled: Boolean) {
    }
}
