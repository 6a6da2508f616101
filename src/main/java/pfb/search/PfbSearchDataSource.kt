/*
 * Pages through a POST search endpoint and collects the results into LiveData that a UI can
 * observe. refresh clears the paging state on the main dispatcher, then fetches the first page for
 * the keyword on the IO dispatcher. loadMore fetches the next page only while hasMore is true. The
 * isLoading flag allows one fetch at a time: each entry point claims it, and the success,
 * error-toast, missing-service and IOException paths release it. Paging counters and LiveData
 * values are changed on the main dispatcher.
 */
package pfb.search

import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support2.GlobalConfig
import app.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.widgets.ToastUtil
import app.config4.ConfigHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import json.fromJsonString
import json.putElement
import json.putNumber
import json.putString
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import pfb.entity.PfbDataEntity
import pfb.entity.PfbItemEntity
import pfb.entity.PfbResponseEntity
import servicelocator.service
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class PfbSearchDataSource {

    private val _hasMore = MutableLiveData<Boolean>(false)
    val hasMore: LiveData<Boolean> = _hasMore
    private val _items = MutableLiveData<List<PfbItemEntity>>(mutableListOf())
    val items: LiveData<List<PfbItemEntity>> = _items

    /**
     * compareAndSet claims this flag atomically, so a refresh or loadMore that arrives during a
     * fetch logs a warning and returns instead of overlapping.
     */
    private val isLoading = AtomicBoolean(false)

    /**
     * One-based index sent as page_num; it advances only after a page that leaves items still to
     * load.
     */
    private var pageNum = 1

    /**
     * Running total of items received, compared against the server's totalCount.
     */
    private var loadedCount: Int = 0

    suspend fun refresh(query: String) {
        if (isLoading.compareAndSet(false, true).not()) {
            LoggerFacade.warn(TAG) { "refresh failed because it's loading data now." }
            return
        }

        withContext(AppDispatchers.main()) {
            // Runs on main because LiveData.value may only be set there; clearing first means the
            // first page is merged onto an empty list.
            reset()

            withContext(AppDispatchers.io()) {
                fetchPage(query)
            }
        }
    }


    @MainThread
    private fun reset() {
        loadedCount = 0
        pageNum = 1
        _hasMore.value = false
        _items.value = listOf()
    }


    suspend fun loadMore(): Unit {

        if (isLoading.compareAndSet(false, true).not()) {
            LoggerFacade.warn(TAG) { "load more failed because it's loading data now." }
            return
        }

        if (_hasMore.value != true) {
            LoggerFacade.warn(TAG) { "load more failed because there is no more data." }
            // The flag was already claimed above, so it must be released here or every later call
            // would be refused.
            isLoading.set(false)
            return
        }

        withContext(AppDispatchers.io()) {
            fetchPage()
        }
    }

    private suspend fun fetchPage(
        query: String = ""
    ) {
        // When no service is found, the flag is released and nothing is shown to the user.
        val inetWorkService = INetworkService::class.java.service() ?: run {
            isLoading.set(false)
            return
        }
        val jsonObject = JsonObject()
        jsonObject.putNumber("page_size", 15) // page size always 15.
        jsonObject.putNumber("page_num", pageNum)
        // search keyword
        jsonObject.putString("keyword", query)
        // status
        jsonObject.putElement("status", JsonArray().apply {
            add(1)
            add(2)
        })

        val response = inetWorkService.doPost(
            SEARCH_URL,
            jsonObject
        )

        // A null response shows the toast, and that call also releases the flag.
        if (response == null) {

            withContext(AppDispatchers.main()) {
                showFetchError()
            }
            return
        }

        try {
            // Reading the body can throw IOException, which the catch below handles.
            val bodyString: String? = response.body?.string()

            val pfbResponse: PfbResponseEntity? = fromJsonString(
                ConfigHolder.getConfigManager().gson,
                bodyString,
                PfbResponseEntity::class.java
            )

            // Switches to main because onPageLoaded and showFetchError write LiveData.
            withContext(AppDispatchers.main()) {

                val pageData: PfbDataEntity? = pfbResponse?.data

                if (pageData != null) {
                    onPageLoaded(pageData)
                } else {
                    showFetchError()
                }
            }
        } catch (e: IOException) {
            // This path only logs and shows no toast.
            LoggerFacade.info(TAG) { "fetchNextPage >>> $e" }
            isLoading.set(false)
        }
    }

    @MainThread
    private fun onPageLoaded(page: PfbDataEntity) {
        // merge items.
        val mergedItems = mergeItems(page)
        // compute the hasMore
        val hasMore = computeHasMore(page)
        // update pageNum
        if (hasMore) {
            // With totalCount 40: page 1 gives 15 < 40, so pageNum becomes 2; page 2 gives 30, so
            // 3; page 3 gives 40, so hasMore is false and pageNum stays 3.
            pageNum++
        }
        _items.value = mergedItems
        _hasMore.value = hasMore

        isLoading.set(false)
    }

    @MainThread
    private fun computeHasMore(page: PfbDataEntity): Boolean {
        // A null pfbs list adds 0.
        loadedCount += page.pfbs?.size ?: 0
        return loadedCount < page.totalCount
    }

    @MainThread
    private fun mergeItems(page: PfbDataEntity): List<PfbItemEntity> {

        val list = mutableListOf<PfbItemEntity>()
        val current = _items.value
        // New items are appended after the existing ones, so earlier pages keep their order.
        if (current != null) list.addAll(current)

        val responseList = page.pfbs
        if (responseList != null) list.addAll(responseList.filterNotNull())

        return list
    }

    @MainThread
    private fun showFetchError() {
        ToastUtil.showToast(
            AppContextHolder.getAppContext(),
            "get pfbs failed.",
            Toast.LENGTH_LONG
        )
        // Releasing the flag here covers both the null response and the missing-data paths.
        isLoading.set(false)
    }

    companion object {

        private const val TAG = "PFBSearchDataSource"

        /**
         * The environment is read from the global config once, when the companion is initialised.
         */
        private val SEARCH_URL =
            "https://pfb.example/openapi/pfb/-/action/search?env=${GlobalConfig.instance.environment}"
    }
}
