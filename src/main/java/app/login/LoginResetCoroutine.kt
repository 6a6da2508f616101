/*
 * Logs out without clearing login parameters but with the portal step, passing
 * additionalActionForPortal through.
 */
package app.login

import app.flow.LogoutFlow
import app.log.LoggerFacade

suspend fun loginResetCoroutine(additionalActionForPortal: () -> Unit) {
    LoginRepository.execLogout(LogoutFlow.LogoutParams(false, true, additionalActionForPortal))
    LoggerFacade.info("LoginServiceHelper", TimeoutCloseScopeLog.instance)
}
