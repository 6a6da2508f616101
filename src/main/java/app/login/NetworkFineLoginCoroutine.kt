/*
 * Re-runs a token login when the network becomes fine, limited to 30 000 ms, then reports the
 * outcome. Once the login step is known, it waits on ForegroundTracker.awaitActivity before
 * checking the step. The LoginUtils checks run in order, so the first one that matches decides
 * which message is logged. Only the anti-fraud branch does more than log: it shows a dialog with
 * the step's error message and gives it a callback that forces a logout.
 */
package app.login

import app.ForegroundTracker
import app.dialog.AppDialogs
import app.flow.ErrorFlow
import app.log.LoggerFacade
import app.login.callbacks.LoginUtils
import java.net.SocketTimeoutException
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun networkFineLogin() {
    // A login that does not finish in time is treated as a socket timeout.
    val step = withTimeoutOrNull(30 * 1000L) {
        val actLogin = true
        LoginServiceHelper.loginWithToken(actLogin, "onNetworkStatusFine")
    } ?: ErrorFlow(SocketTimeoutException())
    val activity = ForegroundTracker.awaitActivity()
    val instance = LoginUtils
    when {
        step.isCancelled -> {
            LoggerFacade.info("LoginServiceHelper") { "onNetworkStatusFine() >>> tob-token re.login success" }
        }

        instance.isTimeoutError(step) -> {
            LoggerFacade.warn("LoginServiceHelper") { "onNetworkStatusFine() >>> tob-token re.login failure with timeout issue" }
        }

        instance.isFraudError(step) -> {
            LoggerFacade.info("LoginServiceHelper") { "onNetworkStatusFine() >>> login blocked by anti-fraud" }
            AppDialogs.showFraudDialog(instance.getErrorMessage(step)) {
                LoginServiceHelper.forceLogout()
            }
        }

        instance.isFailureType(step) -> {
            LoggerFacade.info("LoginServiceHelper") { "onNetworkStatusFine() >>> already exec login flow" }
        }

        else -> {
            // step.value is joined into the text, so a null value prints as null.
            LoggerFacade.warn("LoginServiceHelper") { "onNetworkStatusFine() >>> tob-token re.login failure with fatal issue, result[" + step.value + "]" }
        }
    }
}
