/*
 * Collects the repository's profile KYC status flow and publishes each successful value to
 * profileKycStatusLiveData on the main dispatcher. Failures are ignored, so the last published
 * value stays in place.
 */
package checkin

import app.dispatcher.AppDispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import kv.cache.Result2

class ProfileFlowCollector {
    suspend fun collect() {
        UserRepository.userRepo.observeProfileUpdateKycStatus().collectLatest {
            if (it is Result2.Success) {
                withContext(AppDispatchers.main) {
                    UserRepository.profileKycStatusLiveData.value = it.data
                }
            }
        }
    }
}
