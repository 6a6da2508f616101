/*
 * Pages through benefit orders for one tab and category. refresh clears the list and cursor, then
 * fetches the first page on the IO dispatcher. loadMore fetches the next page only when the last
 * response said more data exists, and it ignores calls while its previous job is active.
 * handleResult posts a network error message on a failed result, a null body or a nonzero code.
 * Otherwise applyResponse appends the page to the current list and keeps nextKeyword as the cursor
 * for the next request.
 */
package app.benefit.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.log.LoggerFacade
import com.dalveren.foody.driver.benefit.business.BenefitRepository
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.my.R
import coroutine.AppDispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import orders.OrderItem
import orders.OrdersPage
import orders.OrdersResponse

class BenefitOrdersViewModel : ViewModel() {
    /**
     * Cursor sent as lastId: empty asks for the first page, and it changes only when a response
     * passes hasValidData.
     */
    private var keyword: String = ""
    private var loadMoreJob: Job? = null
    private val hasDataState = MutableLiveData(false)
    val hasData: LiveData<Boolean> = hasDataState
    private val ordersState = MutableLiveData<List<OrderItem>>(mutableListOf())
    val orders: LiveData<List<OrderItem>> = ordersState
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState
    private val errorMessageState = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageState

    // Status code sent to the server for each order tab.
    fun statusCode(enumStatus: EnumOrderTabStatus): String = when (enumStatus) {
        EnumOrderTabStatus.TO_RECEIVE -> "22"
        EnumOrderTabStatus.COMPLETED -> "33"
        EnumOrderTabStatus.CANCELLED -> "44"
        EnumOrderTabStatus.REFUND -> "55"
    }

    fun loadMore(enumStatus: EnumOrderTabStatus, enumCategory: EnumOrderCategory) {
        // A page request already in flight covers this call.
        if (loadMoreJob?.isActive == true) {
            return
        }
        loadingState.postValue(true)
        // hasData stays false until a page has status 1 and a non-empty nextKeyword, so loadMore
        // before any refresh, or after the last page, only logs and clears loading.
        if (hasDataState.value != true) {
            LoggerFacade.warn(
                TAG,
                msgProvider = { "load more failed because there is no more data." })
            loadingState.postValue(false)
            return
        }
        val statusCode = statusCode(enumStatus)
        val category = categoryCodes(enumCategory)
        // The codes are mapped before launching, and the job is stored so the active check above
        // can see it.
        loadMoreJob = viewModelScope.launch(AppDispatchers.ioDispatcher) {
            fetchOrders(statusCode, category)
            loadingState.postValue(false)
        }
    }

    private fun fetchOrders(statusCode: String, category: String?) {
        handleResult(
            BenefitRepository.instance.getOrders(
                orderShowStatus = statusCode,
                lastId = keyword,
                pageSize = 10,
                extra = category
            )
        )
    }

    private fun handleResult(result: Result<OrdersResponse>) {
        if (result.isFailure) {
            postNetworkError()
            return
        }
        // A successful Result can still carry a null value, so this second check is needed.
        val orders = result.getOrNull()
        if (orders == null) {
            postNetworkError()
            return
        }
        LoggerFacade.debug(TAG, msgProvider = { "fetchAccount() >>> rsp:$orders" })
        val code = orders.code
        // Only code 0 counts as success; on an error the current list and cursor stay as they
        // were.
        if (code == null || code != 0) {
            postNetworkError()
        } else {
            applyResponse(orders.data)
        }
    }

    private fun applyResponse(response: OrdersPage?) {
        val data = mergeOrders(response)
        val hasData = hasValidData(response)
        // Without valid data the old cursor is kept, but the page's orders are still merged, and a
        // false hasData stops later loadMore calls.
        if (hasData) {
            keyword = response?.nextKeyword ?: ""
        }
        ordersState.postValue(data)
        hasDataState.postValue(hasData)
    }

    fun refresh(enumStatus: EnumOrderTabStatus, enumCategory: EnumOrderCategory) {
        loadingState.postValue(true)
        resetData()
        val statusCode = statusCode(enumStatus)
        val category = categoryCodes(enumCategory)
        // This job is not stored in loadMoreJob.
        viewModelScope.launch(AppDispatchers.ioDispatcher) {
            fetchOrders(statusCode, category)
            loadingState.postValue(false)
        }
    }

    /**
     * Runs on the main thread (refresh is called by the page): the list is cleared at once, so the
     * first page fetched on the IO dispatcher is merged into an empty list, not the old one.
     */
    private fun resetData() {
        keyword = ""
        hasDataState.postValue(false)
        ordersState.value = listOf()
    }

    /**
     * Builds a new list with the current items first and the page's items after them, for example
     * 10 held plus 10 fetched gives 20. A null response or null orders list adds nothing, and
     * duplicates are not removed.
     */
    private fun mergeOrders(response: OrdersPage?): List<OrderItem> {
        val data = mutableListOf<OrderItem>()
        data.addAll(ordersState.value ?: emptyList())
        data.addAll(response?.orders ?: emptyList())
        return data
    }

    // Category codes sent to the server; null means no category filter.
    private fun categoryCodes(category: EnumOrderCategory): String? = when (category) {
        EnumOrderCategory.ALL_CATEGORIES -> null
        EnumOrderCategory.PHONE_CREDIT -> "10102,10201"
        EnumOrderCategory.DATA_PLAN -> "10101,10202"
    }

    /**
     * An empty nextKeyword means there is no cursor for a next page, so it counts as no more data
     * even when status is 1.
     */
    private fun hasValidData(response: OrdersPage?): Boolean =
        response != null && response.status == 1 && !response.nextKeyword.isNullOrEmpty()

    /**
     * The text comes from the app context's string resources and is posted, so this can be called
     * from the IO dispatcher.
     */
    private fun postNetworkError() {
        errorMessageState.postValue(
            AppContextHolder.accessor.getAppContext().getString(R.string.network_error)
        )
    }

    companion object {
        private const val TAG = "BenefitOrdersViewModel"
    }
}
