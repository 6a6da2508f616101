/*
 * Handles the push whose notification type is TOB_LOGOUT_ACCOUNT_BANNED by ending the session.
 * fillNotification starts a coroutine on the main dispatcher. That coroutine either shows the
 * account-banned dialog with its help URL or, when ShowDialogChecker refuses a dialog, calls
 * logout directly. The notification's own content is not read.
 */
package app.account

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

class AccountBannedProcessor : PushPayload {

	override fun getNotificationType(): Int = NotiCode.TOB_LOGOUT_ACCOUNT_BANNED.value

	override fun fillNotification(notification: Notification) {
		"AccountBannedProcessor".info { "onProcess() >>> " }

		// GlobalScope is not tied to any screen, so the dialog or logout still runs after
		// fillNotification has returned.
		GlobalScope.launch(AppDispatchers.main()) {
			if (ShowDialogChecker.canShowDialog()) {
				"AccountBannedProcessor".info { "on receive account been banned push, show logout dialog." }
				AppDialogs.showAccountNotiException(
					message = AppContextHolder.appContext.getString(R.string.account_banned),
					helpUrl = LoginConfig2.helpUrlLoggedInAccountBanned
				)
			} else {
				"AccountBannedProcessor".info { "on receive account been banned push, logout directly when app is in background." }
				LoginServiceHelper.logout()
			}
		}
	}

	companion object

}
