/*
 * Holds the state of a consent screen: it loads whether the data-sharing consent is on and sends
 * agree or reject calls for two consent types through ConsentRepository. Each public method starts
 * a coroutine in viewModelScope and then writes its outcome back inside runOnDispatcher.
 * fetchConsents reports through loadingState, resultState and errorMessageState. syncConsents and
 * submitConsents run their two repository calls at the same time and report through finishedState
 * and errorMessageState.
 */
package app.consent

import androidx.lifecycle.viewModelScope
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import cr.AppDispatchers
import app.viewmodel.BaseViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import consent.ConsentText
import app.consent.api.ConsentRepository

class ConsentViewModel : BaseViewModel() {

    /**
     * Sets loadingState to true before the fetch and back to false after it, so the loading flag
     * brackets exactly one request.
     */
    override fun fetchConsents() {
        viewModelScope.launch(AppDispatchers.main()) {
            runOnDispatcher {
                loadingState.value = true
            }

            val fetchDataSharingConsentResult = ConsentRepository.fetchDataSharingConsent()

            // The repository answers whether the data-sharing consent is on; the page's text is its title.
            val consentText: ConsentText? = if (fetchDataSharingConsentResult.getOrNull() != true) null
            else ConsentText(getStringFromRes(R.string.screens_consent_data_sharing), "")

            runOnDispatcher {
                // A failed call and a success(false) both end here, because getOrNull gives null
                // or false and consentText stays null; both show the network error.
                if (fetchDataSharingConsentResult.isFailure || consentText == null) {
                    errorMessageState.value = getStringFromRes(R.string.network_error)
                } else {
                    resultState.value = consentText
                }

                // This sits outside the if, so loading clears on both the error path and the
                // result path.
                loadingState.value = false
            }
        }
    }

    /**
     * A false flag skips its call and yields success(true), so that consent cannot block
     * finishing.
     */
    fun syncConsents(agreeMarketing: Boolean, agreeDataSharing: Boolean) {
        viewModelScope.launch(AppDispatchers.io()) {
            val dfMarketingResult = async {
                if (agreeMarketing) {
                    ConsentRepository.agreeConsent(ConsentType.MARKETING_COMMUNICATION)
                } else {
                    Result.success(true)
                }
            }

            val dfDataSharingResult = async {
                if (agreeDataSharing) {
                    ConsentRepository.agreeConsent(ConsentType.DATA_SHARING_AFFILIATES)
                } else {
                    Result.success(true)
                }
            }

            // Both calls are already running, so waiting here takes about as long as the slower of
            // the two, not the sum.
            val marketingResult = dfMarketingResult.await()
            val dataSharingResult = dfDataSharingResult.await()

            runOnDispatcher {
                // Finishes only when both results pass; an unticked consent is success(true), so
                // only the ticked consents decide the outcome.
                if (isSuccess(marketingResult) && isSuccess(dataSharingResult)) {
                    finishedState.value = true
                } else {
                    finishedState.value = false
                    errorMessageState.value = getStringFromRes(R.string.network_error)
                }
            }
        }
    }

    /**
     * When a flag is true, this calls rejectConsent for that type; a false flag skips the call, as
     * in syncConsents.
     */
    fun submitConsents(agreeMarketing: Boolean, agreeDataSharing: Boolean) {
        viewModelScope.launch(AppDispatchers.io()) {
            val marketingResult = async {
                if (agreeMarketing) {
                    ConsentRepository.rejectConsent(ConsentType.MARKETING_COMMUNICATION)
                } else {
                    Result.success(true)
                }
            }

            val dataSharingResult = async {
                if (agreeDataSharing) {
                    ConsentRepository.rejectConsent(ConsentType.DATA_SHARING_AFFILIATES)
                } else {
                    Result.success(true)
                }
            }

            val marketingConsentResult = marketingResult.await()
            val dataSharingConsentResult = dataSharingResult.await()

            runOnDispatcher {
                // Same rule as syncConsents: both results must pass to finish.
                if (isSuccess(marketingConsentResult) && isSuccess(dataSharingConsentResult)) {
                    finishedState.value = true
                } else {
                    finishedState.value = false
                    errorMessageState.value = getStringFromRes(R.string.network_error)
                }
            }
        }
    }

    /**
     * Passes only a success that holds true: success(false) and any failure both give false.
     */
    private fun isSuccess(result: Result<Boolean>) =
        result.isSuccess && result.getOrDefault(false)
}
