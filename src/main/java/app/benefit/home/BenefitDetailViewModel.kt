/*
 * Drives a benefit detail screen through LiveData. fetchBenefitDetail loads a detail off the main
 * thread via BenefitRepository and publishes it through updateDetail, while the loading and error
 * flags follow the request. The available flag is copied from the detail's isSaved and decides
 * what the bottom button does: when true it routes to using the benefit, otherwise saveBenefit
 * launches a save in viewModelScope and sets available to true on success. Expanded and selected
 * are local toggles that start at true, and each bottom button click is tracked with its button
 * type.
 */
package app.benefit.home

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.benefit.Benefit
import app.benefit.BenefitDetail
import app.benefit.format.BenefitRouter
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.my.R
import dispatch.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.network2.Result2
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import json.addString

class BenefitDetailViewModel : ViewModel() {

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val saveInProgressState = MutableLiveData<Boolean>()
    val saveInProgress: LiveData<Boolean> = saveInProgressState

    private val detailState = MutableLiveData<BenefitDetail>()
    val detail: LiveData<BenefitDetail> = detailState

    private val expandedState = MutableLiveData(true)
    val expanded: LiveData<Boolean> = expandedState

    private val selectedState = MutableLiveData(true)
    val selected: LiveData<Boolean> = selectedState

    // use for calculate bottom button text
    private val availableState = MutableLiveData(false)
    /**
     * Starts false, so the button first offers saving; it is set from detail.isSaved and becomes
     * true after a successful save.
     */
    val available: LiveData<Boolean> = availableState

    private val errorState = MutableLiveData(false)
    val error: LiveData<Boolean> = errorState

    /**
     * LiveData values are written directly here, so this must run on the main thread; only the
     * repository call moves to the computation dispatcher. A null or empty id sets the error flag
     * without touching loading.
     */
    @MainThread
    suspend fun fetchBenefitDetail(benefitId: String?) {
        LoggerFacade.info(TAG) {
            "fetchBenefitDetail $benefitId"
        }
        if (benefitId.isNullOrEmpty()) {
            errorState.value = true
            return
        }
        loadingState.value = true
        val ret = withContext(AppDispatchers.computation()) {
            BenefitRepository.getBenefitDetail(benefitId)
        }
        when (ret) {
            is Result2.Ok -> {
                updateDetail(ret.data)
            }

            is Result2.Failed -> {
                val cause = ret.cause
                // every failure is shown as the error state
                errorState.value = true
            }
        }
        loadingState.value = false
    }

    /**
     * A null detail is ignored, so the previous detail and available value stay in place.
     */
    fun updateDetail(detail: BenefitDetail?) {
        if (detail == null) return
        detailState.value = detail
        availableState.value = detail.isSaved
    }

    fun onToggleSelected() {
        // Returns without change when selected holds no value.
        val currentValue = selected.value ?: return
        selectedState.value = !currentValue
    }

    fun onDetailsExpandedClick() {
        val currentValue = expanded.value ?: return
        expandedState.value = !currentValue
        LoggerFacade.debug(TAG) {
            "onDetailsExpandedClick ${expandedState.value}"
        }
    }

    fun onBottomButtonClick() {
        // Read once, so the action taken and the tracked button_type agree even though a save
        // started below may later set available to true.
        val available = available.value ?: return
        if (available) {
            detail.value?.benefit?.let { BenefitRouter.openBenefitUse(it) }
        } else {
            saveBenefit(detail.value?.benefit)
        }
        // track
        val params = JsonObject()
        // benefit_id is left out of params when no detail or id is loaded, while button_type is
        // always added.
        detail.value?.benefit?.benefitId?.let { params.addString("benefit_id", it) }
        val type = if (available) "Use Benefit" else "Save Benefit"
        params.addString("button_type", type)
        TrackerUtils.track(
            "foody_driver_benefit_detail",
            null,
            "bottom_button",
            "click",
            params
        )
    }

    fun saveBenefit(benefit: Benefit?) {
        LoggerFacade.debug(TAG) {
            "saveBenefit ${benefit?.benefitId}"
        }
        val benefitId = benefit?.benefitId ?: return
        // The immediate main dispatcher sets the in-progress flag synchronously when called on the
        // main thread, and the save itself runs on the computation dispatcher.
        viewModelScope.launch(AppDispatchers.main().immediate) {
            saveInProgressState.value = true
            val ret = withContext(AppDispatchers.computation()) {
                BenefitRepository.saveBenefit2(benefitId)
            }
            val response = ret.getOrNull()
            // Only code 0 with non-null data counts as success: for example code 0 with data sets
            // available to true and shows the success toast, while a missing response, a non-zero
            // code, or code 0 with null data goes to the error handler.
            when {
                response == null -> SaveBenefitErrorHandler(null)
                response.code != 0 -> SaveBenefitErrorHandler(response.code)
                response.data != null -> {
                    LoggerFacade.info(TAG) {
                        "$benefitId success"
                    }
                    availableState.value = true
                    BenefitRouter.showSuccessToast(R.string.benefit_save_success)
                }
                else -> SaveBenefitErrorHandler(null)
            }
            // Cleared after every branch of the when.
            saveInProgressState.value = false
        }
    }

    /**
     * Stateless function object that maps an optional response code to an error toast; null means
     * there is no usable code.
     */
    private object SaveBenefitErrorHandler : (Int?) -> Unit {
        override fun invoke(code: Int?) {
            showSaveError(code)
        }

        private fun showSaveError(code: Int?) {
            // Only this one code gets its own message; null and every other code show the generic
            // save-failed text.
            if (code == 1711004) { // error code has been claimed
                BenefitRouter.showErrorToast(R.string.benefit_vouchers_have_been_claimed)
            } else {
                BenefitRouter.showErrorToast(R.string.benefit_save_failed)
            }
        }
    }

    companion object {
        private const val TAG = "BenefitDetailViewModel"
    }
}
