/*
 * Responds to the account being signed in on another device. Nothing happens unless the user is
 * logged in.
 */
package app.login

import app.AppContextHolder
import app.ForegroundTracker
import app.dialog.AppDialogs
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import com.dalveren.foody.driver.my.R

fun deviceKickedCoroutine() {
    if (!LoginServiceHelper.isLoggedIn()) {
        LoggerFacade.warn("LoginServiceHelper") { "onDeviceBeenKicked() >>> not in login state" }
        return
    }

    // In the foreground the user is shown the multiple-device message with its help link. In the
    // background the dialog is skipped and forceLogout runs directly.
    if (ForegroundTracker.isForeground()) {
        LoggerFacade.info("LoginServiceHelper") { "on device been kicked, show logout dialog." }
        AppDialogs.showAccountNotiException(
            message = AppContextHolder.getApplication().resources.getString(R.string.account_multiple_device_login),
            helpUrl = LoginConfig2.instance.helpUrlMultipleLogin
        )
    } else {
        LoggerFacade.info("LoginServiceHelper") { "on device been kicked, logout directly when app is in background." }
        LoginServiceHelper.forceLogout()
    }
}
