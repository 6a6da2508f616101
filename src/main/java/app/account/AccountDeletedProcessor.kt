/*
 * Handles the TOB_LOGOUT_ACCOUNT_DELETED push the same way as the banned case, using the deleted
 * message and help URL. The difference is that nothing happens while GlobalSwitch.enabled is true.
 * The switch is read synchronously inside fillNotification, before the main-dispatcher coroutine
 * that chooses between dialog and logout is launched.
 */
package app.account

import account.deletion.GlobalSwitch
import app.AppContextHolder
import app.dialog.AppDialogs
import app.log.info
import app.login.LoginServiceHelper
import app.login.callbacks.LoginConfig2
import app.push.processor.PushPayload
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountDeletedProcessor : PushPayload {

	override fun getNotificationType(): Int = NotiCode.TOB_LOGOUT_ACCOUNT_DELETED.value

	override fun fillNotification(notification: Notification) {
		"AccountDeletedProcessor".info { "onProcess() >>> " }

		//account deleted by the driver self, ignore it
		if (GlobalSwitch.enabled) {
			"AccountDeletedProcessor".info { "delete by driver self, ignore it" }
			// Returning before the launch means this push neither shows a dialog nor logs out.
			return
		}

		//show dialog or logout directly when app is in background.
		GlobalScope.launch(AppDispatchers.main()) {
			// ShowDialogChecker is asked when the coroutine runs on the main dispatcher, not when
			// the push arrives.
			if (ShowDialogChecker.canShowDialog()) {
				"AccountDeletedProcessor".info { "on receive account been deleted push, show logout dialog." }
				AppDialogs.showAccountNotiException(
					message = AppContextHolder.appContext.getString(R.string.account_deleted),
					helpUrl = LoginConfig2.helpUrlAccountDeleted
				)
			} else {
				"AccountDeletedProcessor".info { "on receive account been deleted push, logout directly when app is in background." }
				LoginServiceHelper.logout()
			}
		}
	}

	companion object
}
