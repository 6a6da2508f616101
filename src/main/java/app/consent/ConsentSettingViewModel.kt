/*
 * Keeps the marketing and affiliate data-sharing consent switches as LiveData and syncs them with
 * ConsentRepository. fetchConsents first shows both as ConsentSwitchThird placeholders, queries
 * every status on the IO dispatcher, and then publishes either ConsentSwitchSecond with the server
 * status or ConsentSwitchFirst with a network-error toast. toggleConsent marks one switch
 * ConsentSwitchThird while its grant or revoke request runs, then writes the outcome back on the
 * main thread. A toggle does nothing until the matching LiveData holds a value, which
 * fetchConsents provides.
 */
package app.consent

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchToMainThread
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.consent.api.ConsentRepository
import app.log.LoggerFacade
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import consent.ConsentSettings
import consent.ConsentStatusData
import consent.ConsentSwitchFirst
import consent.ConsentSwitchSecond
import consent.ConsentSwitchThird
import coroutine.AppDispatchers
import kotlinx.coroutines.launch

class ConsentSettingViewModel : ViewModel() {
    companion object {
        private const val TAG = "ConsentSettingViewModel"
    }

    private val marketingMutable: MutableLiveData<ConsentSettings> = MutableLiveData()
    val marketing: LiveData<ConsentSettings> = marketingMutable

    private val dataSharingMutable: MutableLiveData<ConsentSettings> = MutableLiveData()
    val dataSharing: LiveData<ConsentSettings> = dataSharingMutable

    private val toastMutable: MutableLiveData<String> = MutableLiveData()
    val toastMessage: LiveData<String> = toastMutable

    private val declineMessageMutable: MutableLiveData<String> = MutableLiveData()
    val declineMessage: LiveData<String> = declineMessageMutable

    /**
     * Flips one switch. For example, from ConsentSwitchSecond(true, AGREE), isAgreed is true, so
     * rejectConsent is called. On success the switch becomes ConsentSwitchSecond(true, REJECT) and
     * the decline message is posted. On failure it goes back to ConsentSwitchFirst(true, AGREE)
     * and the network-error toast is shown.
     */
    fun toggleConsent(consentType: ConsentType) {
        val mutableLiveData: MutableLiveData<ConsentSettings>? = when (consentType) {
            ConsentType.MARKETING_COMMUNICATION -> marketingMutable
            ConsentType.DATA_SHARING_AFFILIATES -> dataSharingMutable
            else -> {
                LoggerFacade.warn(TAG) { "toggle() >>> unexpected consentType $consentType" }
                null
            }
        }
        if (mutableLiveData == null) return
        val settings = mutableLiveData.value
        // The value stays null until fetchConsents has posted its first placeholder.
        if (settings == null) {
            LoggerFacade.info(TAG) { "value of $consentType livedata is null" }
            return
        }
        val isAgreed = isAgreed(settings)
        LoggerFacade.debug(TAG) { "toggle() >>> try $consentType from $isAgreed to ${!isAgreed}" }
        // The pending state keeps the old status and sets the flag to false. isAgreed reads any
        // ConsentSwitchThird as not agreed.
        mutableLiveData.value = ConsentSettings(consentType, ConsentSwitchThird(false, settings.switchStatus.consentStatus))
        // Both repository calls block, so they run on the IO dispatcher.
        viewModelScope.launch(AppDispatchers.io()) {
            val updateSuccess = if (isAgreed) {
                revokeConsentBlocking(consentType)
            } else {
                grantConsentBlocking(consentType)
            }
            // LiveData.value may only be assigned on the main thread, hence the switch back before
            // every write.
            switchToMainThread {
                if (updateSuccess) {
                    val newStatus = if (isAgreed) ConsentStatus.REJECT else ConsentStatus.AGREE
                    mutableLiveData.value = ConsentSettings(consentType, ConsentSwitchSecond(true, newStatus))
                    if (isAgreed) declineMessageMutable.value = AppContextHolder.appContext.getString(R.string.consent_decline_success)
                } else {
                    // settings was captured before the pending placeholder was written, so it
                    // still holds the status from before the toggle.
                    val oldStatus = settings.switchStatus.consentStatus
                    mutableLiveData.value = ConsentSettings(consentType, ConsentSwitchFirst(true, oldStatus))
                    toastMutable.value = AppContextHolder.appContext.getString(R.string.network_error)
                }
                LoggerFacade.debug(TAG) { "toggle() >>> end by $consentType ${mutableLiveData.value}" }
            }
        }
    }

    fun fetchConsents() {
        viewModelScope.launch(AppDispatchers.io()) {
            // Both switches show a pending state at once, before the network query starts.
            switchToMainThread {
                marketingMutable.value = ConsentSettings(ConsentType.MARKETING_COMMUNICATION, ConsentSwitchThird(false, ConsentStatus.REJECT))
                dataSharingMutable.value = ConsentSettings(ConsentType.DATA_SHARING_AFFILIATES, ConsentSwitchThird(false, ConsentStatus.REJECT))
            }
            val response = ConsentRepository.queryAllConsentStatus()
            val allStatusResponse = if (response.isFailure) null else response.getOrNull()
            if (response.isSuccess && allStatusResponse != null) {
                // Entries are matched by consentId. A missing reply list, a missing entry or an
                // unrecognised replyStatus leaves the status null, which is then shown as REJECT.
                val marketingStatus = allStatusResponse.replyList
                    ?.firstOrNull { it.consentId == ConsentType.MARKETING_COMMUNICATION.consentId }
                    ?.findConsentStatus()
                val dataSharingStatus = allStatusResponse.replyList
                    ?.firstOrNull { it.consentId == ConsentType.DATA_SHARING_AFFILIATES.consentId }
                    ?.findConsentStatus()
                switchToMainThread {
                    ConsentSettings(ConsentType.MARKETING_COMMUNICATION, ConsentSwitchSecond(true, marketingStatus ?: ConsentStatus.REJECT))
                    marketingMutable.value = ConsentSettings(ConsentType.MARKETING_COMMUNICATION, ConsentSwitchSecond(true, marketingStatus ?: ConsentStatus.REJECT))
                    dataSharingMutable.value = ConsentSettings(ConsentType.DATA_SHARING_AFFILIATES, ConsentSwitchSecond(true, dataSharingStatus ?: ConsentStatus.REJECT))
                }
            } else {
                // On a failed query both switches use ConsentSwitchFirst with flag false and
                // REJECT, unlike the true flag that toggleConsent uses when restoring after a
                // failure.
                switchToMainThread {
                    marketingMutable.value = ConsentSettings(ConsentType.MARKETING_COMMUNICATION, ConsentSwitchFirst(false, ConsentStatus.REJECT))
                    dataSharingMutable.value = ConsentSettings(ConsentType.DATA_SHARING_AFFILIATES, ConsentSwitchFirst(false, ConsentStatus.REJECT))
                    toastMutable.value = AppContextHolder.appContext.getString(R.string.network_error)
                }
            }
        }
    }

    /**
     * Returns true only if the Result succeeded and its payload is true. A successful false, or a
     * failure, counts as not updated.
     */
    @WorkerThread
    private fun grantConsentBlocking(consentType: ConsentType): Boolean {
        val response = ConsentRepository.agreeConsent(consentType)
        return response.isSuccess && response.getOrDefault(false)
    }

    /**
     * Same rule as grantConsentBlocking, but it sends a rejection.
     */
    @WorkerThread
    private fun revokeConsentBlocking(consentType: ConsentType): Boolean {
        val response = ConsentRepository.rejectConsent(consentType)
        return response.isSuccess && response.getOrDefault(false)
    }

    /**
     * Only ConsentSwitchSecond and ConsentSwitchFirst can count as agreed, and only with AGREE.
     * The when covers these three switch classes with no else branch.
     */
    private fun isAgreed(settings: ConsentSettings): Boolean {
        return when (settings.switchStatus) {
            is ConsentSwitchThird -> false
            is ConsentSwitchSecond -> settings.switchStatus.consentStatus == ConsentStatus.AGREE
            is ConsentSwitchFirst -> settings.switchStatus.consentStatus == ConsentStatus.AGREE
        }
    }

    /**
     * Returns the first ConsentStatus whose status equals replyStatus, or null when none matches.
     */
    private fun ConsentStatusData.findConsentStatus(): ConsentStatus? {
        return ConsentStatus.values().find { it.status == replyStatus }
    }
}
