package app.login

import app.flow.LogoutFlow
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService

suspend fun logoutCoroutine2(
    needClearLoginParams: Boolean,
    needPortal: Boolean,
    additionalActionForPortal: () -> Unit
) {
    LoginRepository.execLogout(LogoutFlow.LogoutParams(needClearLoginParams, needPortal, additionalActionForPortal))
    LoggerFacade.info("LoginServiceHelper") { "logout() >>> close LoginScope" }
    // Runs only after execLogout returns. It is silently skipped when no INetworkService is
    // found.
    ServiceLoader.getService(INetworkService::class.java)?.cancelAll()
    LoggerFacade.info("LoginServiceHelper") { "logout() >>> cancel all requests" }
}
