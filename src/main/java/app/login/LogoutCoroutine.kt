/*
 * Runs the cookie login with the stored user id and session token, logs a cancelled result as
 * success and any other as failure, then starts the pre-login flow.
 */
package app.login

import app.log.LoggerFacade

internal suspend fun logoutCoroutine() {
    val userId = LoginRepository.dataStore.userId()
    val sessionToken = LoginRepository.dataStore.sessionToken()
    if (LoginRepository.execCookieLogin(userId, sessionToken).isCancelled) {
        LoggerFacade.debug("LoginServiceHelper", TobLogoutSuccessLog.instance)
    } else {
        LoggerFacade.warn("LoginServiceHelper", TobLogoutFailureLog.instance)
    }

    LoginRepository.runPreLoginFlow()
}
