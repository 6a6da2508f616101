/*
 * Logs in as a configured driver in test environments: it checks the environment and driver id,
 * claims the shared login latch, fetches tokens from the debug service and passes the tob token to
 * the full login procedure, returning failures as an ErrorFlow instead of throwing.
 */
package app.login

import app.flow.ErrorFlow
import app.flow.LoginStep
import app.flow.NoopFlow
import app.gallery.error.GalleryException
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.login.business.OfflineTokenHelper

internal suspend fun mockLoginCoroutine() : LoginStep<*> {
    val environment = GlobalConfig.instance.environment
    // Only the exact strings test and uat pass; every other environment gets an error.
    if (environment != "test" && environment != "uat") {
        return ErrorFlow(IllegalStateException("can only invoke this api in test or uat env. currently:$environment"))
    }

    val driverId = LoginConfig2.getLatestMockLoginDriverId()
    // Zero and negative ids count as unset, so an id of 0 returns the empty-id error.
    if (driverId <= 0L) {
        return ErrorFlow(IllegalArgumentException("empty driver id"))
    }

    // Only one login flow may run at a time
    if (!loginFlowLatch.compareAndSet(false, true)) {
        LoggerFacade.warn("LoginServiceHelper", MockLoginBusyLog.instance)
        return NoopFlow()
    }

    LoggerFacade.debug("LoginServiceHelper", MockLoginDriverIdLog(driverId))

    val debugOnly = ServiceLoader.getService<IDriverDebugOnly>(IDriverDebugOnly::class.java)
        ?: return ErrorFlow(GalleryException("fail to get debug only service"))

    val result = runCatching {
        debugOnly.mockTokens(
            GlobalConfig.instance.baseUrl,
            driverId
        )
    }
    // A null result with no captured exception falls back to an unknown-error GalleryException.
    val data = result.getOrNull()
        ?: return ErrorFlow(result.exceptionOrNull() ?: GalleryException("unknown error"))

    LoggerFacade.debug("LoginServiceHelper", MockLoginDataLog(data))

    // Null, empty or whitespace-only tokens stop here, after the data has been logged.
    if (data.tob_token.isNullOrBlank()) {
        return ErrorFlow(GalleryException("empty mock tob token"))
    }

    OfflineTokenHelper.instance.clearOfflineToken()

    return LoginRepository.execFullLoginProcedure(driverId.toString(), data.tob_token, true)
}
