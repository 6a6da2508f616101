package app.login

import app.AppContextHolder
import app.ForegroundTracker
import app.dialog.AppDialogs
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import com.dalveren.foody.driver.my.R

private fun loginExpire() {
    // An expiry while already logged out is only logged: no dialog, no reset.
    if (!LoginServiceHelper.isLoggedIn()) {
        LoggerFacade.warn("LoginServiceHelper") { "onLoginStatusExpire() >>> not in login state" }
        return
    }
    val isForeground = ForegroundTracker.isForeground()
    // In the foreground the user gets a dialog with a help link; in the background the session is
    // reset without one.
    if (isForeground) {
        LoggerFacade.info("LoginServiceHelper") { "on login status expired, show logout dialog." }
        val message = AppContextHolder.context.resources.getString(R.string.account_session_expiry)
        val link = LoginConfig2.helpUrlLoginExpire
        AppDialogs.showAccountNotiException(message, link)
    } else {
        LoggerFacade.info("LoginServiceHelper") { "on login status expired, logout directly when app is in background." }
        LoginServiceHelper.restartSessionDefaults()
    }
}
