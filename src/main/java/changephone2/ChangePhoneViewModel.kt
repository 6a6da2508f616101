package changephone2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.face.FaceVerificationDelegate
import app.log.LoggerFacade
import checkin.UserRepository
import cr.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePhoneViewModel : ViewModel() {

    companion object

    private val liveData = MutableLiveData<Boolean>()
    public val liveValue: LiveData<Boolean> = liveData

    fun preCheck() {
        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch(AppDispatchers.background()) {
            // Refreshes the user first so the trigger check sees current data. refresh clears the
            // repository's LiveData values, which only the main thread may set.
            withContext(AppDispatchers.main()) { UserRepository.refresh() }

            val enable = FaceVerificationDelegate.checkTriggerEnabled(5)
            LoggerFacade.info("ChangePhoneViewModel") {
                "preCheck() >>> $enable"
            }
            // LiveData.setValue must be called on the main thread.
            withContext(AppDispatchers.main()) {
                liveData.setValue(enable)
            }
        }
    }
}
