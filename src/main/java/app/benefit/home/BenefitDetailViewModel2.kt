/*
 * Holds a benefit detail screen's state as LiveData. fetchDetail loads the detail through the
 * repository on the IO dispatcher, then publishes the detail, loading flag and error flag on the
 * main thread. A mediator derives statusFlag from each new detail by parsing its valid start and
 * end times and asking BenefitStatusHelper for the status. Two toggles flip expanded flags that
 * both start as true.
 */
package app.benefit.home

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.benefit.BenefitDetail
import app.benefit.format.BenefitStatusHelper
import app.log.LoggerFacade
import app.network2.Result2
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import coroutine.AppDispatchers
import kotlinx.coroutines.withContext
import util.parseLongOrNull

class BenefitDetailViewModel2 : ViewModel() {
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState
    val detailState = MutableLiveData<BenefitDetail>()
    private val expandedState = MutableLiveData(true)
    val expanded: LiveData<Boolean> = expandedState
    private val contentExpandedState = MutableLiveData(true)
    val contentExpanded: LiveData<Boolean> = contentExpandedState
    private val errorState = MutableLiveData(false)
    val error: LiveData<Boolean> = errorState

    // Only updated when the benefit and both valid times can be parsed.
    private val statusMediator = MediatorLiveData<Boolean>().apply {
        // Returning early keeps the previous flag, so a detail with a missing benefit or
        // unparsable times leaves the earlier value instead of resetting it to false.
        addSource(detailState) { detail ->
            val benefit = detail?.benefit ?: return@addSource
            val start = benefit.validStartTime?.let { parseLongOrNull(it) } ?: return@addSource
            val end = benefit.validEndTime?.let { parseLongOrNull(it) } ?: return@addSource
            // True only when the status for this start and end pair equals VOUCHER_STATUS_IN_USE.
            value = BenefitStatusHelper.getStatus(start, end) == VOUCHER_STATUS_IN_USE
        }
    }
    val statusFlag: LiveData<Boolean> = statusMediator

    fun toggleExpanded() {
        // The let skips the flip when the value is null; since it starts as true, the first call
        // sets it to false.
        expandedState.value?.let {
            expandedState.value = !it
            LoggerFacade.debug(TAG, msgProvider = { "onDetailsExpandedClick ${expandedState.value}" })
        }
    }

    fun toggleContent() {
        contentExpandedState.value?.let { contentExpandedState.value = !it }
    }

    @MainThread
    suspend fun fetchDetail(benefitId: String?) {
        LoggerFacade.info(TAG, msgProvider = { "fetchBenefitDetail $benefitId" })
        // A null or empty id only raises the error flag, so loading is never shown and no request
        // is made.
        if (benefitId.isNullOrEmpty()) {
            errorState.value = true
            return
        }
        loadingState.value = true
        // withContext suspends and then resumes on the main thread, which lets the code below set
        // values directly instead of posting them.
        val result = withContext(AppDispatchers.ioDispatcher) {
            BenefitRepository.instance.getBenefitDetail(benefitId)
        }
        if (result is Result2.Ok) {
            detailState.value = result.data
        }
        // On failure detailState keeps whatever detail it already held, and errorState is only
        // ever set to true in this class.
        if (result is Result2.Failed) {
            result.cause
            errorState.value = true
        }
        // Loading is cleared after both outcomes.
        loadingState.value = false
    }

    companion object {
        private const val TAG = "BenefitDetailViewModel"
        private const val VOUCHER_STATUS_IN_USE = 3
    }
}
