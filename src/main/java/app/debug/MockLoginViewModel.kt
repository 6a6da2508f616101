/*
 * Backs a debug screen that switches mock login on and off, edits the mock driver ID and restores
 * a backed-up login. The switch state lives in LiveData seeded from a "login" boolean preference,
 * and a forever-observer writes every change back to that preference. onCheckedChanged pushes only
 * values that differ from the current one. Restoring a backup checks login state and the backup's
 * presence and validity, asks for confirmation, and on Yes hands the data to LoginRouter. Editing
 * the driver ID parses numeric input, saves it, logs out and refreshes the shown label.
 */
package app.debug

import android.content.DialogInterface
import android.text.InputType
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.login.callbacks.LoginConfig2
import app.login.routing.LoginRouter
import app.model.LoginBackupData
import app.dialog3.CommonDialog
import app.servicelocator.ServiceLoader
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.test.DriverDebugActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import ik.BooleanPreference

class MockLoginViewModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    private val enableMockLoginDelegate = BooleanPreference(
        fileName = "login",
        key = "enable_mock_login",
        default = false
    )

    private var enableMockLoginSp by enableMockLoginDelegate

    /**
     * Seeded from the stored preference, so the switch starts at the persisted value.
     */
    private val mutableMockState = MutableLiveData(enableMockLoginSp)
    val mockState: LiveData<Boolean> = mutableMockState

    /**
     * The initial label is built from the stored mock driver ID when the ViewModel is constructed.
     */
    private val mutableDriverIdText = MutableLiveData(getDriverIdText())
    val driverIdText: LiveData<String> = mutableDriverIdText

    init {
        // observeForever has no lifecycle owner, so this observer stays attached for the
        // ViewModel's whole life; it also fires once right away with the seeded value, writing
        // that same value back to the preference.
        mutableMockState.observeForever {
            enableMockLoginSp = it
        }
    }

    private fun getDriverIdText(): String {
        return "Driver.id:${LoginConfig2.getLatestMockLoginDriverId()} 长按修改"
    }

    fun restoreBackupLogin(activity: DriverDebugActivity) {
        // Each failed check shows a toast and returns before any dialog is built.
        if (LoginServiceHelper.isLoggedIn()) {
            ToastUtil.showToast(activity, "You already in login state", 0)
            return
        }
        val service = ServiceLoader.getService(IDriverDebugOnly::class.java)
        // A missing debug service is handled like missing backup data, because the safe call then
        // yields null.
        val backupLoginData = service?.getBackupLoginData()
        if (backupLoginData == null) {
            ToastUtil.showToast(activity, "Latest login info didn't exists", 0)
            return
        }
        if (!backupLoginData.isValid()) {
            ToastUtil.showToast(activity, "Latest login info invalid", 0)
            return
        }
        val message = """
            Latest login info:
            Driver ID:${backupLoginData.userId}
            Country:${backupLoginData.country}
            Env:${backupLoginData.env}
            Ready to start Login 120?
            """.trimIndent()

        CommonDialog.Builder.IconMessageBuilder()
            .setIcon(R.drawable.dialog_icon_warn)
            .setMessage(message)
            .setPositiveButton("Yes", { dialog, which ->
                loginWithBackup(activity, backupLoginData, dialog, which)
            })
            .setNegativeButton("Cancel", null)
            .show3(activity)
    }

    private fun loginWithBackup(
        activity: DriverDebugActivity,
        backupLoginData: LoginBackupData,
        dialog: DialogInterface,
        which: Int,
    ) {
        // The dialog and button index are not used; only the activity and backup data are passed
        // on.
        LoginRouter.handleActivityResult(activity, backupLoginData)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The equality check avoids a redundant preference write and toast when the switch reports
        // the state already held, for example when it is rebound to the current value.
        if (mutableMockState.value != isChecked) {
            mutableMockState.value = isChecked
            ToastUtil.showToast(
                AppContextHolder.appContext,
                if (isChecked) "Mock Open" else "Mock Closed",
                0
            )
        }
    }

    fun showEditDriverIdDialog(activity: DriverDebugActivity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.enter_new_driver_id)

        // Set up the input
        val input = EditText(activity)
        // Number-only input matches the Long parse in applyDriverId.
        input.inputType = InputType.TYPE_CLASS_NUMBER
        builder.setView(input)

        // Set up the buttons
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            applyDriverId(input, this, dialog)
        }
        builder.setCancelable(true)

        builder.show()
    }

    companion object {
        private fun applyDriverId(
            input: EditText,
            vm: MockLoginViewModel,
            dialog: DialogInterface,
        ) {
            // Empty or non-numeric text, or a number too large for Long, parses to null, so
            // nothing is saved or logged out and the dialog just closes.
            val newMockDriverId = input.text?.toString()?.toLongOrNull() ?: return
            LoginConfig2.saveLatestMockLoginDriverId(newMockDriverId)
            // Any current session is ended only after the new ID is stored.
            LoginRepository.logout(null)
            // Same format as getDriverIdText, so entering 42 shows "Driver.id:42" followed by the
            // same suffix.
            vm.mutableDriverIdText.value = "Driver.id:$newMockDriverId 长按修改"
        }
    }
}
