/*
 * Holds the benefit home screen's state as LiveData and fills it from BenefitRepository, with each
 * fetch gated by a flag in the home page config. loadHomeData starts the recommendation and
 * category fetches in parallel on the IO dispatcher and clears the loading flag once both finish.
 * A successful category fetch then loads the first category's benefits on the main thread.
 * refreshBenefits pages on from the stored nextPageIndex, while reloadBenefits starts again from
 * null. Each error path posts the same server error string through handleError.
 */
package app.benefit.home

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.benefit.Benefit
import app.benefit.BenefitCategory
import app.config4.ConfigHolder
import app.config5.HomePageConfig
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.network.ResponseHandler
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.my.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class BenefitHomeViewModel : ViewModel() {
    /**
     * The home page config is read through fastLazy when benefitService is first used.
     */
    private val benefitServiceLazy = fastLazy {
        ConfigHolder.configManager.config.benefitConfig.homePageConfig
    }

    val benefitService: HomePageConfig get() = benefitServiceLazy.value

    /**
     * Holds recommended benefits from fetchRecommendBenefits; the category list lives in
     * benefitList.
     */
    val categories = MutableLiveData<List<Benefit>>()

    val benefitList = MutableLiveData<List<BenefitCategory>>()
    val recommends = MutableLiveData<List<Benefit>>()
    /**
     * Set from nextPageNum on each successful page response. A null value asks fetchBenefits for
     * the first page.
     */
    var nextPageIndex: Int? = null
    val initialLoading: LiveData<Boolean> = MutableLiveData(false)

    private val _savedBenefitCount = MutableLiveData(0)
    val savedBenefitCount: LiveData<Int> = _savedBenefitCount
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    /**
     * Set from the hasMore field of the latest benefits page.
     */
    private var _savedBenefitsVisible = MutableLiveData<Boolean>()
    val savedBenefitsVisible: LiveData<Boolean> = _savedBenefitsVisible

    @WorkerThread
    private suspend fun fetchBenefitCategories() {
        if (!benefitService.isShowBenefitList) {
            LoggerFacade.logDebug(TAG) { "homePageConfig.showBenefitList false" }
            return
        }

        // The repository call runs on the caller's dispatcher, which is IO when started from
        // loadHomeData. The result is then handled on main because LiveData.value may only be set
        // there.
        val categories = BenefitRepository.instance.getBenefitCategories()
        withContext(AppDispatchers.main()) {
            with(ResponseHandler) {
                categories.postResult(error = { handleError() }, success = {
                    LoggerFacade.logInfo(TAG) { "fetchBenefitCategory: count:${it.benefitCategories?.size}" }
                    val dataList = it.benefitCategories ?: emptyList()
                    benefitList.value = dataList
                    // Load the benefits of the first category right away
                    dataList.firstOrNull()?.also {
                        // This runs inside the main-thread block with a null page index, so the
                        // first category's first page replaces recommends.
                        fetchBenefits(it.categoryId, null)
                    }
                })
            }
        }
    }

    @MainThread
    private suspend fun fetchBenefits(categoryId: String?, nextPageIndex: Int?, size: Int = 20) {
        LoggerFacade.logDebug(TAG) { "fetchBenefits $categoryId $nextPageIndex $size" }
        if (!benefitService.isShowBenefitList) {
            LoggerFacade.logDebug(TAG) { "homePageConfig.showBenefitList false" }
            return
        }

        return with(ResponseHandler) {
            // Only the repository call moves to IO. postResult and the .value assignments run back
            // on the calling main thread.
            withContext(AppDispatchers.io()) {
                BenefitRepository.instance.getBenefits2(
                    categoryId, nextPageIndex, size)
            }.postResult(error = { handleError() }, success = {
                LoggerFacade.logInfo(TAG) { "fetchBenefitCategory count:${it.benefits?.size} nextPageIndex:${it.nextPageNum}" }
                this@BenefitHomeViewModel.nextPageIndex = it.nextPageNum
                it.benefits?.let {
                    // The list is replaced rather than appended, so each page overwrites the
                    // previous one. A null benefits list leaves the old value in place.
                    recommends.value = it
                }
                _savedBenefitsVisible.value = it.hasMore
            })
        }
    }

    @WorkerThread
    private suspend fun fetchRecommendBenefits() {
        if (!benefitService.isShowBenefitRecommend) {
            LoggerFacade.logDebug(TAG) { "homePageConfig.showBenefitCarousel false" }
            return
        }

        val categories = BenefitRepository.instance.fetchRecommendBenefits()
        withContext(AppDispatchers.main()) {
            with(ResponseHandler) {
                categories.postResult(error = { handleError() }, success = {
                    LoggerFacade.logInfo(TAG) { "fetchRecommendBenefits: count:${it.benefits?.size}" }
                    this@BenefitHomeViewModel.categories.value = it.benefits ?: emptyList()
                })
            }
        }
    }

    @MainThread
    suspend fun fetchSavedBenefitCount() {
        if (!benefitService.isShowSavedBenefits) {
            LoggerFacade.logDebug(TAG) { "homePageConfig.showSavedBenefits false" }
            return
        }

        return with(ResponseHandler) {
            withContext(AppDispatchers.io()) {
                // The saved count is taken from totalCount in this response.
                BenefitRepository.instance.fetchRecommendCategories()
            }.postResult(error = { handleError() }, success = {
                LoggerFacade.logInfo(TAG) { "fetchSavedBenefitCount totalCount:${it.totalCount}" }
                _savedBenefitCount.value = it.totalCount
            })
        }
    }

    @MainThread
    suspend fun refreshBenefits(categoryId: String) {
        _loading.value = true
        // loading stays true for the whole suspended fetch and is cleared only after the response
        // has been handled.
        fetchBenefits(categoryId, nextPageIndex)
        _loading.value = false
    }

    @MainThread
    suspend fun reloadBenefits(categoryId: String) {
        _loading.value = true
        fetchBenefits(categoryId, null)
        _loading.value = false
    }

    @MainThread
    suspend fun loadHomeData() {
        _loading.value = true

        val jobs = ArrayList<Deferred<Unit>>()

        // Each flag is checked here and again inside its fetch, so a disabled section starts no
        // job.
        if (benefitService.isShowBenefitRecommend) {
            // The jobs run in viewModelScope, so they are cancelled when the ViewModel is cleared.
            jobs.add(viewModelScope.async(AppDispatchers.io()) {
                fetchRecommendBenefits()
            })
        }

        if (benefitService.isShowBenefitList) {
            jobs.add(viewModelScope.async(AppDispatchers.io()) {
                fetchBenefitCategories()
            })
        }

        // With both flags off the array is empty and awaitAll returns at once, so loading is set
        // true and then false straight away.
        awaitAll(*jobs.toTypedArray())

        _loading.value = false
    }

    private fun handleError() {
        // postValue can be called from any thread. Observers see the message on a later
        // main-thread pass, not synchronously.
        _errorMessage.postValue(
            AppContextHolder.accessor.appContext.getString(R.string.server_error)
        )
    }

    companion object {
        private const val TAG = "BenefitHomeViewModel"
    }
}
