/*
 * Handles the connection command with id 235 from the TCP layer. It first answers any callback
 * registered under a fixed key with an empty response. Then, when a login state is stored, it runs
 * a token login on the login coroutine scope. A fraud error from that login shows a dialog, and
 * the dialog's action forces a logout.
 */
package app.login.command

import app.tcp.BaseTcpProcessor
import app.log.LoggerFacade
import app.core.message.ResponseDispatcher
import app.server.RequestCallbackRegistry
import app.login.LoginRepository
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.login.callbacks.LoginUtils
import app.dialog.AppDialogs
import coroutine.AppDispatchers
import kotlinx.coroutines.launch

class ConnectedProcessor : BaseTcpProcessor() {
    companion object {
        private const val TAG = "ConnectedProcessor"
    }

    // Command id handled by this processor
    override fun getCommandId(): Int {
        return 235
    }

    override fun onBytesReceived(bytes: ByteArray?, length: Int) {
        LoggerFacade.info(TAG) {
            "onProcess() >>> "
        }

        val key = "UpdateGcmIDNetworkConnectCallback"
        // Nothing is answered when no callback is registered under this key.
        val callback = RequestCallbackRegistry.takeCallback(key)
        if (callback != null) {
            callback.onResponse(ResponseDispatcher.emptyResp)
        }

        if (LoginRepository.hasLoginState()) {
            LoggerFacade.info(TAG) {
                "onProcess() >>> try to exec full login flows"
            }
            // The login is launched asynchronously, so onBytesReceived returns before it finishes;
            // errors other than fraud get no handling here.
            LoginScope.launch(AppDispatchers.dispatcher()) {
                val loginAttempt = LoginServiceHelper.loginWithToken(false, TAG)
                val loginUtils = LoginUtils
                if (loginUtils.isFraudError(loginAttempt)) {
                    AppDialogs.showFraudDialog(
                        loginUtils.getErrorMessage(
                            loginAttempt
                        )
                    ) {
                        // Logout happens only from the dialog's callback, not right after the
                        // fraud check.
                        LoginServiceHelper.forceLogout()
                    }
                    LoggerFacade.warn(TAG) {
                        "onProcess() >>> fraud error while re.connect"
                    }
                }
            }

        }
    }
}
