package app.consent.ui

import android.widget.CompoundButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.consent.ConsentStatusPrefetcher
import app.consent.api.ConsentRepository
import app.json.toJsonObject
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import checkin.UserRepository
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import consent.ConsentExtend
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import strings.StringResolver

/**
 * Holds the state of a terms-of-service consent dialog: five checkbox flags, the driver profile
 * shown for confirmation, a submit-enabled flag, and the result of sending the consent.
 */
class TosConsentsViewModel : ViewModel() {
    private val errorMessageMutable = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = errorMessageMutable
    /**
     * Starts true, so the dialog is shown on creation; acceptTos hides it, and its failure branch
     * shows it again.
     */
    private val showTosMutable = MutableLiveData(true)
    val showTosState: LiveData<Boolean> = showTosMutable
    /**
     * Recomputed by updateCanSubmit whenever any checkbox value changes, but only while canSubmit
     * has an active observer.
     */
    private val canSubmitSource = MediatorLiveData<Boolean>()
    val canSubmit: LiveData<Boolean> = canSubmitSource
    private val submitSuccessMutable = MutableLiveData<Boolean>()
    val submitSuccess: LiveData<Boolean> = submitSuccessMutable

    /**
     * Left public and mutable so the view can write them directly; each write re-runs
     * updateCanSubmit through the mediator sources.
     */
    val addressChecked = MutableLiveData(false)
    val idNumberChecked = MutableLiveData(false)
    val nameChecked = MutableLiveData(false)
    val phoneChecked = MutableLiveData(false)
    val termsChecked = MutableLiveData(false)
    private val userProfileMutable = MutableLiveData<ConsentExtend>()
    val userProfile: LiveData<ConsentExtend> = userProfileMutable

    /**
     * The profile is copied once from whatever driver detail is cached at construction. If none is
     * cached, userProfile stays unset, so canSubmit never turns true.
     */
    init {
        // update user profile
        UserRepository.getDriverDetail().value?.userProfile?.also {
            userProfileMutable.value = ConsentExtend(
                it.name,
                it.phone,
                it.icNo,
                it.icAddress,
                it.city,
                it.state
            )
        }

        canSubmitSource.addSource(addressChecked) { updateCanSubmit() }
        canSubmitSource.addSource(idNumberChecked) { updateCanSubmit() }
        canSubmitSource.addSource(nameChecked) { updateCanSubmit() }
        canSubmitSource.addSource(phoneChecked) { updateCanSubmit() }
        canSubmitSource.addSource(termsChecked) { updateCanSubmit() }
    }

    fun onCheckboxChanged(checkBox: CompoundButton, checked: Boolean) {
        // Maps the clicked view id to the box_type label for tracking; unknown ids send an empty
        // label. This only records analytics and does not touch the checked flags.
        val boxType = when (checkBox.id) {
            R.id.check_address -> "Address"
            R.id.check_id_card_number -> "ID Card Number"
            R.id.check_name -> "Name"
            R.id.check_phone_number -> "Phone Number"
            R.id.check_terms -> "Have read and understand"
            else -> ""

        }
        TrackerUtils
            .track("foody_driver_home", "kjn_popup", "tick_checkbox", "click", JsonObject().apply {
                addProperty("box_type", boxType)
            })

    }

    fun acceptTos() {
        LoggerFacade.logInfo("TosConsentsViewModel") { "accept()" }
        TrackerUtils.track("foody_driver_home", "kjn_popup", "agree", "click")
        showTosMutable.value = false
        // Disables submit at once so another tap cannot start a second request while this one
        // runs; the failure branch re-enables it.
        canSubmitSource.value = false
        // Results are sent with postValue because this block runs on AppDispatchers.dispatcher
        // rather than necessarily the main thread.
        viewModelScope.launch(AppDispatchers.dispatcher) {
            val consentType = ConsentType.SHOPEEFOOD_KJN_TOS
            ConsentRepository.agreeConsent(
                consentType,
                null,
                userProfile.value?.toJsonObject()
            ).onSuccess {
                // The consent type is marked pending in the prefetcher before success is
                // signalled.
                ConsentStatusPrefetcher.markConsentPending(consentType)
                submitSuccessMutable.postValue(true)
                LoggerFacade.logInfo("TosConsentsViewModel") { "accept() >>> success" }

            }.onFailure {
                showTosMutable.postValue(true)
                canSubmitSource.postValue(true)
                // Shows a generic server error whatever the failure was; the actual cause is only
                // logged.
                errorMessageMutable.postValue(StringResolver.getString(com.dalveren.foody.driver.my.R.string.server_error))
                LoggerFacade.logError("TosConsentsViewModel") { "accept() >>> failed $it" }
            }
        }
    }

    /**
     * A null flag counts as unticked. For example, all five boxes ticked but driverName empty
     * gives false.
     */
    private fun updateCanSubmit() {
        canSubmitSource.value =
            addressChecked.value == true && idNumberChecked.value == true && nameChecked.value == true && phoneChecked.value == true
                    && termsChecked.value == true && !userProfile.value?.driverName.isNullOrEmpty()
    }

    companion object
}
