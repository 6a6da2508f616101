/*
 * Turns one account-deletion result state into the icon, title, body text, button label,
 * visibility flags and item list that a result page binds to, and into two one-shot signals.
 * setResult stores the state, and every derived value is mapped from it, so the state must be set
 * before the page can show anything. Idle is shown as success, Completed as failure with a
 * contact-support action, and Conditions as failure with a list of items. dispatchCloseOrCallCs
 * reads the same stored state to decide which signal to raise.
 */
package account.deletion

import accountdelete.AccountDeleteState
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import strings.StringResolver

class AccountDeletionViewModel : ViewModel() {

    /**
     * Single source for every derived value below; it holds no value until setResult is first
     * called.
     */
    private val resultState = MutableLiveData<AccountDeleteState>()

    private val _callCsFlag = MutableLiveData<Boolean>()
    val callCsSignal: LiveData<Boolean> get() = _callCsFlag
    private val _closePageFlag = MutableLiveData<Boolean>()
    val closePageSignal: LiveData<Boolean> get() = _closePageFlag

    val iconRes = Transformations.map(resultState) {
        if (it is AccountDeleteState.Idle) {
            R.drawable.dialog_icon_success
        } else {
            R.drawable.dialog_icon_error
        }
    }

    val title = Transformations.map(resultState) {
        if (it is AccountDeleteState.Idle) {
            AppContextHolder.getContext().getString(R.string.account_delete_success_title)
        } else {
            AppContextHolder.getContext().getString(R.string.account_deletion_failed)
        }
    }

    val buttonText = Transformations.map(resultState) {
        if (it is AccountDeleteState.Idle) {
            StringResolver.resolve(R.string.ok)
        } else {
            StringResolver.resolve(R.string.contact_cs)
        }
    }

    /**
     * Any state other than the three named here maps to empty body text.
     */
    val content = Transformations.map(resultState) {
        if (it is AccountDeleteState.Idle) {
            StringResolver.resolve(R.string.account_delete_success_content)
        } else if (it is AccountDeleteState.Completed) {
            StringResolver.resolve(R.string.account_delete_failed_call_cs)
        } else if (it is AccountDeleteState.Conditions) {
            StringResolver.resolve(R.string.account_delete_failed_content)
        } else {
            ""
        }
    }

    /**
     * Only Conditions shows the list, matching itemList, which is non-null only for that state.
     */
    val listVisibility = Transformations.map(resultState) {
        if (it is AccountDeleteState.Conditions) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Conditions, and any other state, hide the action button, so only Idle and Completed offer
     * it.
     */
    val actionVisibility = Transformations.map(resultState) {
        if (it is AccountDeleteState.Completed || it is AccountDeleteState.Idle) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    val itemList = Transformations.map(resultState) {
        return@map if (it is AccountDeleteState.Conditions) {
            it.conditions
        } else {
            null
        }
    }

    fun setResult(state: AccountDeleteState) {
        resultState.value = state
    }

    /**
     * Idle raises the close signal and Completed raises the call-support signal; any other state,
     * or no state yet, does nothing, and each call sets true again.
     */
    fun dispatchCloseOrCallCs() {
        val state = resultState.value
        if(state is AccountDeleteState.Idle) {
            _closePageFlag.value = true
        } else if (state is AccountDeleteState.Completed) {
            _callCsFlag.value = true
        }
    }
}
