/*
 * Backs an account-deletion screen, exposing LiveData for the confirmation text, the requirement
 * list, visibility flags, loading and the outcome. updateAccountInfo fills the display state from
 * the stored phone number and SupportHelper. confirmDelete asks the repository whether deletion is
 * allowed, and deleteAccount performs it. Each runs its repository call on a background dispatcher
 * and posts results back on the main dispatcher. Both clear loading on every finish path, and any
 * non-success result becomes the same error string.
 */
package account.deletion

import accountdelete.AccountDeleteState
import accountdelete.ConditionsState
import accountdelete.DeletionRequirementsUiStates
import app.account.deletion.DeleteAccountRepositoryProvider
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import app.common.LazyFactory
import dispatch.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.LoginRepository
import kv.cache.Result2
import app.support.SupportHelper
import app.tracking8.TrackerUtils

class AccountDeletionViewModel2 : ViewModel() {
    /**
     * Built by LazyFactory on first access, so the provider is not created until a repository call
     * needs it.
     */
    internal val repository: DeleteAccountRepositoryProvider by LazyFactory.create { DeleteAccountRepositoryProvider() }

    private val _confirmMessage = MutableLiveData<String>()
    val confirmMessage: LiveData<String> get() = _confirmMessage
    private val _infoItems = MutableLiveData<List<DeletionRequirementsUiStates>>()
    val infoItems: LiveData<List<DeletionRequirementsUiStates>> get() = _infoItems
    private val _visible = MutableLiveData<Boolean>()
    val visible: LiveData<Boolean> get() = _visible
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading
    private val _deleteSuccess = MutableLiveData<Boolean>()
    val deleteSuccess: LiveData<Boolean> get() = _deleteSuccess
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage
    private val _deleteResult = MutableLiveData<AccountDeleteState?>()
    val deleteResult: LiveData<AccountDeleteState?> get() = _deleteResult
    private val _infoVisible = MutableLiveData(View.VISIBLE)
    val infoVisible: LiveData<Int> get() = _infoVisible
    val termsText = SupportHelper.getEmptySpannable()

    fun updateAccountInfo() {
        // The stored phone number is masked before it is put into the confirmation string, so the
        // full number never reaches the UI text.
        val phoneNumber = maskPhone(LoginRepository.getDataStore().getPhoneNumber())

        _confirmMessage.value =
            AppContextHolder.accessor.appContext.getString(
                R.string.account_will_be_delete,
                phoneNumber
            )
        _infoItems.value =
            SupportHelper.getDeleteAccountRequirements()
        // infoVisible and visible are set from the same flag in opposite senses: enabled gives
        // VISIBLE and false, disabled gives GONE and true.
        _infoVisible.value = if (SupportHelper.isEnabled()) {
            View.VISIBLE
        } else{
            View.GONE
        }
        _visible.value = !SupportHelper.isEnabled()
    }

    // Keeps the first five and the last two characters and masks the rest.
    fun maskPhone(phone: String): String {
        // Numbers of seven characters or fewer come back unchanged, which keeps hideLen from going
        // negative.
        if (phone.length <= 7) return phone
        val head = phone.take(5)
        val tail = phone.takeLast(2)
        // For "+8613812345678" (14 chars) the head is "+8613", the tail is "78" and hideLen is 7,
        // giving "+8613*******78".
        val hideLen = phone.length - 5 - 2
        return head + "*".repeat(hideLen) + tail
    }

    fun confirmDelete() {
        TrackerUtils.track(
            pageType = "foody_driver_account_deletion",
            targetType = "confirm_and_proceed_button",
            operation = "click",
        )
        // Set before launching, on the calling thread, so the spinner shows at once.
        _loading.value = true
        viewModelScope
            .launch(AppDispatchers.background()) {
                val result = repository.checkCanDeleteAccount()
                if (result is Result2.Success) {
                    // LiveData.value must be set on the main thread, hence the switch back before
                    // touching any field.
                    withContext(AppDispatchers.main()) {
                        _loading.value = false
                        // Loading maps to deleteSuccess = true, and Loaded wraps its conditions
                        // for deleteResult. Any other state only clears loading.
                        when (result.data) {
                            is ConditionsState.Loading -> {
                                _deleteSuccess.value = true
                            }

                            is ConditionsState.Loaded -> {
                                _deleteResult.value =
                                    AccountDeleteState.Conditions((result.data as ConditionsState.Loaded).conditions)
                            }

                            else -> {}
                        }
                    }
                } else {
                    // Every non-Success result shows the same system-error toast text, with no
                    // detail from the failure.
                    withContext(AppDispatchers.main()) {
                        _loading.value = false
                        _errorMessage.value =
                            AppContextHolder.accessor.appContext.getString(R.string.account_delete_system_error_toast)
                    }
                }
            }
    }

    fun deleteAccount() {
        _loading.value = true
        viewModelScope
            .launch(AppDispatchers.background()) {
                val result = repository.deleteAccount()
                AppConfigProvider.setDeletionRequested(true)
                if (result is Result2.Success) {
                    withContext(AppDispatchers.main()) {
                        _loading.value = false
                        // The repository's AccountDeleteState is passed through as is, so the
                        // observer decides what each state means.
                        _deleteResult.value = result.data
                    }
                } else {
                    withContext(AppDispatchers.main()) {
                        _loading.value = false
                        _errorMessage.value =
                            AppContextHolder.accessor.appContext.getString(R.string.account_delete_system_error_toast)
                    }
                }
            }
    }

    /**
     * Lets the view override visible after updateAccountInfo has set it.
     */
    fun setVisible(isVisible: Boolean) {
        _visible.value = isVisible
    }
}
