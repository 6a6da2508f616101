/*
 * Keeps a paged list of saved benefits for observers. `refresh` and `loadMore` both call
 * `fetchBenefits`, which queries the repository on a background dispatcher and then updates the
 * list, the paging state and the error state on the main dispatcher. Each successful page stores
 * its `nextUpdateTime` as the cursor for the next `loadMore`. `deleteSavedBenefit` removes an item
 * locally only after the server reports success.
 */
package app.benefit.home

import app.log.LoggerFacade
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.my.R
import cr.AppDispatchers
import kotlinx.coroutines.withContext
import app.benefit.format.BenefitRouter
import app.benefit.Benefit
import app.AppContextHolder

class BenefitSavedViewModel : ViewModel() {

    companion object {
        const val TAG = "BenefitSavedViewModel"
        private const val PAGE_SIZE = 20
    }

    /**
     * Paging cursor, taken from the last successful page's `nextUpdateTime`; null or empty means
     * the next fetch asks for the first page.
     */
    private var keyword: String? = null

    //loading status
    private val loadingState = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean> = loadingState

    //true once a refresh has failed
    private val refreshingState = MutableLiveData(false)
    val refreshingData: LiveData<Boolean> = refreshingState

    //data sources
    private val benefitsSource = MutableLiveData<MutableList<Benefit>>()
    val benefits = MediatorLiveData<List<Benefit>>()

    private val hasMoreState = MutableLiveData<Boolean>()
    val hasMoreData: LiveData<Boolean> = hasMoreState

    //Error msg:abnormal messages or tips
    private val messageState = MutableLiveData<String>()
    val messageData: LiveData<String> = messageState

    init {
        //publish a copy of the source list whenever it changes
        benefits.addSource(benefitsSource) {
            // The source list is changed in place, so each emission is a snapshot copy that later
            // appends or removes do not alter.
            benefits.value = it.toList()
        }
    }

    @MainThread
    suspend fun loadMore() {
        LoggerFacade.debug(TAG) {
            "loadMore $keyword"
        }
        loadingState.value = true
        // If no cursor is stored yet, this fetches the first page and replaces the list, just as
        // `refresh` does.
        fetchBenefits(keyword) {
            LoggerFacade.info(TAG) {
                "loadMore failed"
            }
            messageState.value =
                AppContextHolder.accessor.appContext.getString(R.string.server_error)
        }
        loadingState.value = false
    }

    /**
     * Reloads the first page.
     */
    @MainThread
    suspend fun refresh() {
        LoggerFacade.debug(TAG) {
            "refresh"
        }
        loadingState.value = true
        // No cursor is passed, so the list is replaced with the first page and the cursor starts
        // over.
        fetchBenefits {
            LoggerFacade.info(TAG) {
                "refresh failed"
            }
            refreshingState.value = true
        }
        loadingState.value = false
    }

    /**
     * getSavedBenefits
     */
    @AnyThread
    private suspend fun fetchBenefits(
        keyword: String? = null,
        pagesize: Int = PAGE_SIZE,
        onFinish: (() -> Unit)? = null
    ) {
        val result = withContext(AppDispatchers.background()) {
            BenefitRepository.instance.getSavedBenefits2(keyword, pagesize)
        }
        // Runs when the call failed, the response code is not 0, or the data is null; the code is
        // passed but not used.
        val onErrorBlock: (Int?) -> Unit = { errorCode ->
            onFinish?.invoke()
        }

        //use main scope update
        withContext(AppDispatchers.main()) {
            result.getOrNull()?.takeIf { it.code == 0 }?.data?.let {
                LoggerFacade.info(TAG) {
                    "fetchBenefits count:${it.benefits?.size} nextUpdateTime:${it.nextUpdateTime}"
                }
                // Stored even when null, which makes the next `loadMore` fetch the first page
                // again.
                this@BenefitSavedViewModel.keyword = it.nextUpdateTime

                //if null, use an empty list instead
                val tempList = it.benefits ?: emptyList()

                //an empty requested keyword means the first page, so the list is replaced
                if (keyword.isNullOrEmpty()) {
                    benefitsSource.value = ArrayList(tempList)
                } else {
                    // With no first page loaded the new page is dropped, though the cursor and
                    // `hasMore` still update.
                    val cache = benefitsSource.value
                    if (cache != null) {
                        cache.addAll(tempList)
                        // Reassigning the same list object is what makes the mediator publish the
                        // change.
                        benefitsSource.value = cache
                    }
                }
                hasMoreState.value = it.hasMore
            } ?: onErrorBlock(result.getOrNull()?.code)
        }
    }

    @MainThread//main thread next code will not execute until suspendFunction execute over
    suspend fun deleteSavedBenefit(benefit: Benefit?) {
        benefit ?: return//if null then back directly
        val id = benefit.benefitId ?: return
        loadingState.value = true

        //thread block non block ui
        val result = withContext(AppDispatchers.background()) {
            BenefitRepository.instance.unsaveBenefit2(id)
        }
        val onErrorBlock: (Int?) -> Unit = {
            BenefitRouter.showErrorToast(R.string.server_error)
        }
        // The item is removed only when the code is 0 and the data is non-null; anything else
        // shows the error toast.
        result.getOrNull()?.takeIf { it.code == 0 }?.data?.let {//take only 0 state assert error ,
            LoggerFacade.info(TAG) { "deleteSavedBenefit $id success" }
            val cache = benefitsSource.value
            if (cache != null) {
                // Removal relies on `Benefit` equality; if no element matches, the list is left as
                // it was but is still republished.
                cache.remove(benefit)
                benefitsSource.value = cache
            }
        } ?: onErrorBlock(result.getOrNull()?.code)

        loadingState.value = false
    }
}
