/*
 * Tracks which consent types the server reports for the session and decides whether consent popups
 * should appear. LoginRepository callbacks drive it: onStart wipes the queues and resets the
 * LiveData flags, and onStop starts fetchConsents, which refills signedConsentIds and
 * pendingConsents on a background coroutine and then posts fetchCompleted.
 * checkIfNeedShowTosConsentsPopUp later reads signedConsentIds on the main thread, fetches a
 * delivery count and sets tosPopupShown and skipPopup. The init block combines skipPopup with
 * ConsentManager's consent signal into popupNeeded.
 */
package app.consent

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.consent.api.ConsentRepository
import app.consent2.TaxpayerConsentChecker
import app.config4.ConfigHolder
import app.driver.api.DriverApi
import app.log.AppLogger
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import app.login.LoginRepository
import app.login.LoginScope
import app.login.RetrofitUpdateLog
import app.login.callbacks.LifecycleListener
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import checkin.UserRepository
import cod.help.CodHelpLinks
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.consent.data.ConsentType
import dispatcher.AppDispatchers
import driver.dto.ConsentUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import datasharing.ConsentFeatureFlags
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * As an object, its queues and LiveData are shared process-wide and keep their contents until
 * onStart clears them.
 */
internal object ConsentStatusPrefetcher : LifecycleListener {

    private const val TAG = "ConsentStaPreFetcher"

    @Volatile
    private var consentIds: List<String> = emptyList()

    /**
     * Used in fetchConsents only to decide whether to log a warning when an id is filtered out; it
     * does not change the result.
     */
    private val requiredConsentIds: List<String> = listOf(
        ConsentType.TERM_OF_SERVICE.consentId,
        ConsentType.PRIVACY_POLICY.consentId,
        ConsentType.MARKETING_COMMUNICATION.consentId,
        ConsentType.DATA_SHARING_AFFILIATES.consentId,
    )

    // Ids of the consents the user has not signed yet
    private val signedConsentIds = ConcurrentLinkedQueue<String>()
    /**
     * Filled in fetchConsents with every ConsentType whose id appears in the server reply, and
     * appended to by markConsentPending; as a queue it can hold the same type twice.
     */
    private val pendingConsents = ConcurrentLinkedQueue<ConsentType>()
    /**
     * Has no value until onStart posts false; only a successful query posts true, so a failed
     * query leaves the last value in place.
     */
    private val fetchCompleted = MutableLiveData<Boolean>()
    private val tosPopupShown = MutableLiveData<Boolean>()
    /**
     * Starts false and turns true only when every taxpayer condition in
     * checkIfNeedShowTosConsentsPopUp holds; it feeds popupNeeded through init.
     */
    private val skipPopup = MutableLiveData(false)
    /**
     * Its sources are observed only while popupNeeded has an active observer, so its value can lag
     * until something observes it.
     */
    private val popupNeeded = MediatorLiveData<Boolean>()

    fun registerLoginListener() {
        // When the legacy flag is off this method registers nothing, so onStart and onStop are not
        // hooked to LoginRepository from here.
        if (!CodHelpLinks.isLegacyEnabled) {
            AppLogger.d(TAG) {
                "fetchWhenLogin() >>> skip for supportConsentFeature=false"
            }
            return
        }
        AppLogger.d(TAG) { "registLoginListener" }

        LoginRepository.addObserver(this, true)
    }

    /**
     * postValue lets this reset run from any thread; the values reach observers later, on the main
     * thread.
     */
    override fun onStart() {
        AppLogger.i(TAG) { "onLogout clear all consent status" }
        consentIds = emptyList()
        signedConsentIds.clear()
        pendingConsents.clear()

        tosPopupShown.postValue(false)
        skipPopup.postValue(false)
        fetchCompleted.postValue(false)
        ConsentManager.reset()
    }

    override fun onStop() {
        AppLogger.i(TAG) { "onLogin try to fetch consent status" }
        fetchConsents()
    }

    fun fetchConsents() {
        LoginScope.launch(AppDispatchers.background()) {
            val result = ConsentRepository.queryAllConsentStatus()

            val data = result.getOrNull()
            // On failure nothing is cleared, so the queues keep what onStart or an earlier fetch
            // left.
            if (result.isFailure || data == null) {
                AppLogger.e(TAG) { "fetch() >>> failed by ${result.exceptionOrNull()}" }
                return@launch
            }

            // A null replyList counts as an empty reply, which puts every ConsentType id into
            // signedConsentIds below.
            val invalidConsentIds = data.replyList?.map { it.consentId } ?: emptyList()

            pendingConsents.clear()
            ConsentType.values()
                .asSequence()
                .filter { invalidConsentIds.contains(it.consentId) }
                .forEach {
                    pendingConsents.add(it)
                }

            signedConsentIds.clear()
            // The sequence is lazy; the map step's side effect of adding ids to signedConsentIds
            // runs only because toList pulls every element through. Example: if the reply lists
            // only PRIVACY_POLICY, that type goes to pendingConsents, every other id enters
            // signedConsentIds, and the result keeps TERM_OF_SERVICE plus, with the flag on,
            // MARKETING_COMMUNICATION and DATA_SHARING_AFFILIATES.
            val needShowConsentIds = ConsentType.values()
                .asSequence()
                .filterNot { invalidConsentIds.contains(it.consentId) }
                .map {
                    AppLogger.d(TAG) { "unsigned consentId ${it.consentId}" }
                    signedConsentIds.add(it.consentId)
                    it.consentId
                }
                .filter { consentId ->
                    val valid =
                        consentId == ConsentType.TERM_OF_SERVICE.consentId
                            || consentId == ConsentType.PRIVACY_POLICY.consentId
                            || (consentId == ConsentType.DATA_SHARING_AFFILIATES.consentId
                            && ConsentFeatureFlags().isEnabled())
                            || (consentId == ConsentType.MARKETING_COMMUNICATION.consentId
                            && ConsentFeatureFlags().isEnabled())

                    // Fires only when MARKETING_COMMUNICATION or DATA_SHARING_AFFILIATES is
                    // dropped because the feature flag is off; other types are dropped silently
                    // but stay in signedConsentIds.
                    if (consentId in requiredConsentIds && !valid) {
                        AppLogger.w(TAG) {
                            "fetchWhenLogin() >>> invalid content: consent=$consentId"
                        }
                    }
                    valid
                }
                .toList()

            AppLogger.i(TAG) { "fetch() >>> _needShowConsents=$needShowConsentIds" }
            consentIds = needShowConsentIds
            // Posted after consentIds and both queues are rebuilt, so an observer reacting to true
            // reads the new state.
            fetchCompleted.postValue(true)
        }
    }

    /**
     * True when the id is absent from signedConsentIds, which after a fetch means the reply listed
     * it; before any fetch or after onStart every type reports true.
     */
    fun hasSignedConsent(consentType: ConsentType): Boolean {
        return !signedConsentIds.contains(consentType.consentId)
    }

    fun getConsentFetchCompletedLiveData(): LiveData<Boolean> = fetchCompleted

    fun getPopupNeededLiveData(): MediatorLiveData<Boolean> = popupNeeded

    val tosPopupShownLiveData: LiveData<Boolean>
        get() = tosPopupShown

    /**
     * Removing the id makes hasSignedConsent return true for this type until the next fetch
     * rebuilds the queue.
     */
    fun markConsentPending(consentType: ConsentType) {
        signedConsentIds.remove(consentType.consentId)
        pendingConsents.add(consentType)
    }

    /**
     * The wrapper removes itself after its first call, so only one value is delivered; if the
     * LiveData already holds a value it arrives as soon as the owner is active.
     */
    fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
        observe(lifecycleOwner, object : Observer<T> {
            override fun onChanged(value: T) {
                observer.onChanged(value)
                removeObserver(this)
            }
        })
    }

    @MainThread
    fun checkIfNeedShowTosConsentsPopUp() {
        AppLogger.i(TAG) { "checkIfNeedShowTosConsentsPopUp" }
        if (!(CodHelpLinks.isBetaEnabled || CodHelpLinks.isTestModeEnabled)) {
            return
        }

        val tosConsentsOn =
            ConfigHolder.configManager.config.consent.consentShopeeTosEnable
        // These flags are read once here, and the coroutine below uses the captured values even if
        // the driver detail changes during the request.
        val kjnTosOn = UserRepository.getDriverDetail().value?.isCanShowShopeeFoodKJNTos == true
        val taxpayerConsentsOn = UserRepository.getDriverDetail().value?.isNeedShowTaxpayerPop == true

        AppLogger.i(TAG) {
            "acmeTosConfigOn $tosConsentsOn acmeEatsKJNOn $kjnTosOn canShowTaxpayer $taxpayerConsentsOn"
        }
        if (!tosConsentsOn && !kjnTosOn && !taxpayerConsentsOn) {
            AppLogger.i(TAG) { "checkIfNeedShowTosConsentsPopUp() >>> not open these feature " }
            return
        }

        val hasSignedTosConsents = !signedConsentIds.contains(
            ConsentType.SHOPEE_TOS_CONSENTS.consentId
        )
        val hasSignedKJNTos = !signedConsentIds.contains(
            ConsentType.SHOPEEFOOD_KJN_TOS.consentId
        )
        val hasSignedTaxpayerConsents = !signedConsentIds.contains(
            ConsentType.TAXPAYER_CONSENT.consentId
        )
        AppLogger.i(TAG) {
            "hasSignedTosConsents $hasSignedTosConsents hasSignedKJNTos $hasSignedKJNTos hasSignedTaxpayerConsents $hasSignedTaxpayerConsents"
        }
        // When all three are signed no request is made and ConsentManager is not refreshed.
        if (hasSignedTosConsents && hasSignedKJNTos && hasSignedTaxpayerConsents) {
            tosPopupShown.value = false
            skipPopup.value = false
            return
        }
        LoginScope.launch(AppDispatchers.io()) {
            try {
                // Both setup failures throw so the catch below logs them; no flag changes in that
                // case.
                val url = GlobalConfig.getBaseUrl()
                if (url.isNullOrBlank()) {
                    AppLogger.e(TAG, ApiInitLogMessage("empty base url"))
                    throw IllegalArgumentException("empty base url")
                }

                val networkService = ServiceLoader.getService(INetworkService::class.java)
                if (networkService == null) {
                    AppLogger.e(TAG, ApiInitLogMessageAlt("fail to get NetworkService"))
                    throw IllegalArgumentException("fail to get NetworkService")
                } else {
                    val retrofit = networkService.getRetrofitClient(url)
                    AppLogger.i(TAG, RetrofitUpdateLog(url, retrofit))
                    // execute runs the call synchronously, which is acceptable because the
                    // coroutine is on the IO dispatcher.
                    val response = retrofit.create(DriverApi::class.java)
                        .getDeliveries(1)
                        .execute()
                    // An unsuccessful response leaves every flag untouched.
                    if (response.isSuccessful) {
                        val count = response.body()?.data?.deliveries?.size ?: 0
                        AppLogger.i(TAG) { "checkIfNeedShowTosConsentsPopUp() >>> counts: $count" }
                        // Switches to main so setValue is legal; each flag changes only when its
                        // own feature was on.
                        withContext(AppDispatchers.main()) {
                            if (tosConsentsOn) {
                                // Example: unsigned TOS with count 0 gives true; signed, or count
                                // 2, gives false.
                                tosPopupShown.value = hasSignedTosConsents.not() && count == 0
                            }
                            if (kjnTosOn) {
                                ConsentManager.refreshConsent(hasSignedKJNTos, count)
                            }
                            if (taxpayerConsentsOn) {
                                val isNcssInfoChangeLoaded =
                                    UserRepository.isNcssInfoChangeLoaded(UserRepository.currentDriver())
                                val shouldShowTaxpayerPop =
                                    ConsentUtils.shouldShowTaxpayerPop(UserRepository.currentDriver())
                                val shouldShowTaxpayerProtocol =
                                    TaxpayerConsentChecker.shouldShowPopup()
                                // Example: info loaded, taxpayer unsigned, protocol check true and
                                // count 0 set true; any one failing, or a single delivery, sets
                                // false.
                                if ((isNcssInfoChangeLoaded || shouldShowTaxpayerPop) && hasSignedTaxpayerConsents.not() && shouldShowTaxpayerProtocol && count == 0) {
                                    skipPopup.value = true
                                } else {
                                    skipPopup.value = false
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                AppLogger.e(TAG) { "checkIfNeedShowTosConsentsPopUp() >>> $e" }
            }
        }
    }

    init {
        // Elvis binds tighter than &&, so this reads !signal && (skipPopup.value ?: false).
        popupNeeded.addSource(ConsentManager.getConsentSignal()) { signal ->
            popupNeeded.value = !signal && skipPopup.value ?: false
        }
        // popupNeeded is true only when skip is true and the signal is false or unset; skip true
        // with signal true gives false.
        popupNeeded.addSource(skipPopup) { skip ->
            popupNeeded.value = skip && !(ConsentManager.getConsentSignal().value ?: false)
        }
    }
}
