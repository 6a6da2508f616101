/*
 * Runs a pre-check for a face-verification trigger and publishes the outcome. launchPreCheck works
 * on a background dispatcher, first refreshing UserRepository on the main thread, then asking
 * FaceVerificationDelegate whether the trigger is enabled for checkType. It logs the Boolean and
 * posts it to preCheckResult, which observers read.
 */
package changephone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.face.FaceVerificationDelegate
import app.log.LoggerFacade
import checkin.UserRepository
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePhoneViewModel : ViewModel() {

    val checkType: Int
        get() = 6

    companion object {
        private const val TAG = "ChangePhoneViewModel"
    }

    private val mutablePreCheckResult = MutableLiveData<Boolean>()
    val preCheckResult: LiveData<Boolean> = mutablePreCheckResult

    fun launchPreCheck() {
        viewModelScope.launch(AppDispatchers.background()) {
            preCheck()
            val result = FaceVerificationDelegate.checkTriggerEnabled(checkType)
            LoggerFacade.info(TAG) { "preCheck() >>> $result" }
            // The switch back to main is needed because LiveData.value may only be set on the main
            // thread.
            withContext(AppDispatchers.main()) {
                mutablePreCheckResult.value = result
            }
        }
    }

    suspend fun preCheck() {
        // refresh clears the repository's LiveData values, which only the main thread may set.
        withContext(AppDispatchers.main()) { UserRepository.refresh() }
    }
}
