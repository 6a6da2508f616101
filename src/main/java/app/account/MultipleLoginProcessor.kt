/*
 * Ends the session when a push says the account was signed in on another device. fillNotification
 * only launches a GlobalScope coroutine on the app dispatcher and returns before the dialog or
 * logout happens. If ShowDialogChecker allows a dialog, the user sees the multiple-device message
 * and its help link; otherwise the session is force-logged-out at once. The notification body is
 * never read.
 */
package app.account

import app.AppContextHolder
import app.dialog.AppDialogs
import app.dispatcher.AppDispatchers
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.login.callbacks.LoginConfig2
import app.push.processor.PushPayload
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MultipleLoginProcessor : PushPayload {
    /**
     * Fixed code, returned unchanged by getNotificationType.
     */
    private val code = NotiCode.TOB_LOGOUT_MULTIPLE_DEVICE_LOGIN.value

    override fun fillNotification(notification: Notification) {
        LoggerFacade.info(TAG) { "onProcess() >>> " }
        // Each push starts a separate coroutine that is tied to no lifecycle, so two quick pushes
        // can produce two dialogs or two logouts.
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            if (ShowDialogChecker.canShowDialog()) {
                LoggerFacade.info(TAG) { "on receive device been kicked push, show logout dialog." }
                AppDialogs.showAccountNotiException(
                    AppContextHolder.accessor.getAppContext()
                        .getString(R.string.account_multiple_device_login),
                    LoginConfig2.instance.helpUrlMultipleLogin
                )
            } else {
                LoggerFacade.info(TAG) { "on receive device been kicked push, logout directly when app is in background." }
                // The logout happens without asking the user, because no dialog may be shown at
                // this point.
                LoginServiceHelper.forceLogout()
            }
        }
    }

    override fun getNotificationType(): Int {
        return code
    }

    /**
     * Defers to the PushPayload default title.
     */
    override fun getNotificationTitle(): String? {
        return super.getNotificationTitle()
    }

    companion object {
        private const val TAG = "MultipleLoginProcessor"
    }

}
