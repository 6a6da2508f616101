/*
 * Collects the repository's auto-accept status flow and hands each emission to UserRepository on
 * the main dispatcher. A failure falls back to the cached status, which is logged and passed on as
 * a success. Any other result is forwarded unchanged.
 */
package checkin

import app.dispatcher.AppDispatchers
import app.log.LoggerFacade
import checkin.UserRepository.AutoAcceptCachedStatusLog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import kv.cache.Result2

class AutoAcceptFlowCollector {
    suspend fun collect() {
        // collectLatest cancels handling of an earlier emission if a newer one arrives before that
        // handling finishes.
        UserRepository.userRepo.observeAutoAcceptStatus().collectLatest {
            if (it is Result2.Failure) {
                val cachedStatus = UserRepository.userRepo.getAutoAcceptStatus()
                LoggerFacade.error("UserManager", AutoAcceptCachedStatusLog(cachedStatus))
                withContext(AppDispatchers.main) {
                    UserRepository.autoAcceptSuccessCoroutine(cachedStatus)
                }
            } else {
                withContext(AppDispatchers.main) {
                    UserRepository.autoAcceptResultCoroutine(it)
                }
            }

        }
    }
}
