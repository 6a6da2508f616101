/*
 * Pages through notification items for a list adapter. startLoading checks the adapter state,
 * marks loading and launches a background coroutine that fetches up to 20 simple entries after the
 * cursor, keeps those with valid ids, loads their contents, drops contents the formatter rejects,
 * saves the surviving entries and appends them on the main thread. Failures, an empty id page and
 * empty content each end on the main thread in the failure or no-more handler, which update the
 * loading and empty LiveData and the adapter. actionContents is what the adapter reads by
 * position, and actionId is the paging cursor. Item clicks mark an item read, delete it through
 * the repository and hand its resolved URL to interceptors in order.
 */
package com.dalveren.foody.driver.ar

import action.ActionContent
import action.ActionRequireRepository
import action.ActionRequireRepository.RequestException
import action.SimpleActionEntity
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.getCombinedScope
import androidx.lifecycle.launch
import app.AppContextHolder
import app.deeplink2.UrlInterceptor
import app.deeplink4.DebugFilter
import app.deeplink4.ShopeeUrlInterceptor
import app.deeplink4.UrlSchemeFilter
import app.log.AppLogger
import app.login.LoginScope
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.protocol.action.Errcode
import dispatch.AppDispatchers
import kotlinx.coroutines.withContext
import app.callbacks.ActionFilter.NotificationFormatter
import report.EventReporter

class NotificationViewModel : ViewModel() {

    /**
     * Paging cursor, set to the last entry id of the latest page that produced content; null
     * before that, so the first request passes null.
     */
    private var actionId: Long? = null
    /**
     * Only grows, through onFetchListSuccess, which appends and notifies the adapter.
     */
    private val actionContents = ArrayList<ActionContent>()

    private val mutableLoading = MutableLiveData(false)
    val loading = mutableLoading as LiveData<Boolean>
    private val mutableEmpty = MutableLiveData(false)
    val empty = mutableEmpty as LiveData<Boolean>
    /**
     * Cleared only by a failure that is a RequestException with errCode -1 while still true.
     */
    private var firstLoad = true
    /**
     * Has no value at first, so the first successful append sets it to 1 and each later one adds
     * 1.
     */
    private val mutableCount = MutableLiveData<Int>()
    val count = mutableCount as LiveData<Int>

    val actionContentCount get() = actionContents.size

    /**
     * actionId is read before the launch so the coroutine deletes the clicked item's id.
     */
    fun markAsRead(adapter: NotificationAdapter, ac: ActionContent, position: Int) {
        val actionId = ac.actionId

        // An out-of-range position skips the row refresh, but the delete below still runs.
        if (position >= 0 && position < actionContents.size) {
            adapter.notifyItemChanged(position, PAYLOAD_UPDATE_UNREAD)
        }

        getCombinedScope().combined(LoginScope).launch(AppDispatchers.background()) {
            ActionRequireRepository.deleteAction(actionId.toString())
        }
    }

    /** Expanding an item's text reads it. */
    fun onContentExpanded(adapter: NotificationAdapter, ac: ActionContent, position: Int) =
        markAsRead(adapter, ac, position)

    /**
     * Must run on the main thread because it sets LiveData values and touches the adapter. Release
     * builds show a 3000 ms network-error toast, and debug builds show the exception instead.
     */
    @MainThread
    private fun onFetchListFailure(adapter: NotificationAdapter, exception: Throwable?) {
        AppLogger.e(TAG) { "onFetchListFailure() >>> ac.size[${actionContents.size}] fetch failure for some reason:$exception" }

        AppContextHolder.accessor.let {
            if (it.isDebug) {
                ToastUtil.showToast(
                    it.context,
                    "Only show when debug:fetch failure for some reason:$exception",
                    5000
                )
            } else {
                ToastUtil.showToastRes(it.context, R.string.network_error, 3000)
            }
        }

        if (firstLoad
            && exception is RequestException
            && exception.errCode == -1
        ) {
            firstLoad = false
            AppLogger.w(TAG) { "onFetchListFailure() >>> may caused by CliKey expired, retry with send tob token login" }
        }

        // Empty is true only when no page has ever been appended, so a failure after earlier pages
        // does not report an empty list.
        setLoadingState(false, actionContents.isEmpty())

        // The error state is one that startLoading accepts, so a later load-more click retries
        // from the same cursor.
        adapter.updateErrorState(true)
    }

    @MainThread
    private fun onFetchListSuccess(adapter: NotificationAdapter, filter: List<ActionContent>) {
        // Both flags are computed before the append: empty only when the list and the new batch
        // are both empty.
        setLoadingState(false, actionContents.isEmpty() && filter.isEmpty())

        // The old size is the insert start. For example, with 5 items and 3 new ones this notifies
        // an insert at 5 of 3 items, while an empty list refreshes the whole set.
        val position = actionContents.size

        actionContents.addAll(filter)
        if (position <= 0) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(position, filter.size)
        }

        adapter.updateErrorState(false)
        mutableCount.value = (mutableCount.value ?: 0) + 1
    }

    /**
     * Disabling load-more puts the adapter in LOAD_DISABLE, where startLoading only logs.
     */
    @MainThread
    private fun onFetchListNoMore(adapter: NotificationAdapter) {
        AppLogger.d(TAG) { "onFetchListNoMore() >>> ac.size[${actionContents.size}] no more id fetched" }
        AppContextHolder.accessor.let {
            if (it.isDebug) {
                ToastUtil.showToast(it.context, "Only show when debug: no more data", 5000)
            }
        }

        setLoadingState(false, actionContents.isEmpty())
        adapter.disableLoadMore()
    }

    /**
     * A thrown error and an empty result both go to the failure handler and return an empty list
     * so the caller stops. The empty case is wrapped as a RequestException carrying the NOTFOUND
     * code.
     */
    private suspend fun fetchActionContentList(
        adapter: NotificationAdapter,
        simpleActionList: List<SimpleActionEntity>
    ): List<ActionContent> {
        val contentList = try {
            ActionRequireRepository.loadRequiredActions(simpleActionList)
        } catch (e: Throwable) {
            AppLogger.w(TAG) { "fetchActionContentList() >>> req failed" }
            // Switching to main is needed because the handler is main-thread only.
            withContext(AppDispatchers.main()) {
                onFetchListFailure(adapter, e)
            }
            return emptyList()
        }

        if (contentList.isNotEmpty()) {
            AppLogger.d(TAG) { "fetchActionContentList() >>> action content list size[${contentList.size}]" }
            return contentList
        } else {
            AppLogger.w(TAG) { "fetchActionContentList() >>> fetch empty action content list" }
            withContext(AppDispatchers.main()) {
                onFetchListFailure(
                    adapter, RequestException(
                        Errcode.NOTFOUND.value, "fail to fetch ActionContent"
                    )
                )
            }
            return emptyList()
        }
    }

    /**
     * Requests one page of up to 20 entries after the cursor on the IO dispatcher. A success
     * reports an event and drops entries whose ids the formatter rejects.
     */
    private suspend fun fetchRemoteSimpleActionList(adapter: NotificationAdapter): List<SimpleActionEntity> {
        AppLogger.d(TAG) { "fetchRemoteSimpleActionList() >>> from action.id[$actionId]" }
        val result = withContext(AppDispatchers.io()) {
            ActionRequireRepository.fetchActionPage(20, actionId)
        }
        if (result.isSuccess) {
            EventReporter.sendReport(80600005, msg = "ar_sa_req_success")

            // A successful result holding null counts as an empty page.
            val simpleActionList = result.getOrNull() ?: emptyList()
            val resultList = simpleActionList.filter {
                NotificationFormatter.isValidActionId(it.actionId)
            }
            AppLogger.d(TAG) { "fetchRemoteSimpleActionList() >>> valid ids[${resultList.size}]" }

            // A page with no valid ids is treated as the end of the list, not as an error.
            if (resultList.isEmpty()) {
                withContext(AppDispatchers.main()) {
                    onFetchListNoMore(adapter)
                }
            }

            return resultList
        } else {
            AppLogger.w(TAG) { "fetchRemoteSimpleActionList() >>> fail to req by Http or CMD" + "from action.id[$actionId]" }
            withContext(AppDispatchers.main()) {
                onFetchListFailure(adapter, result.exceptionOrNull())
            }
            return emptyList()
        }
    }

    /**
     * Runs one page through ids, contents, filtering and saving, and returns the launched Job.
     */
    private fun fetchNextActionContents(adapter: NotificationAdapter) =
        getCombinedScope().combined(LoginScope).launch(AppDispatchers.background()) {
            val idList = fetchRemoteSimpleActionList(adapter)
            if (idList.isEmpty()) {
                AppLogger.w(TAG) { "fetchNextActionContents() >>> fetch empty action id list" }
                return@launch
            }
            val contentList = fetchActionContentList(adapter, idList)
            if (contentList.isEmpty()) {
                AppLogger.w(TAG) { "fetchNextActionContents() >>> fetch empty action content list" }
                return@launch
            }

            // The cursor moves to the last raw id of the page, before filtering, so a page whose
            // contents are all rejected is not requested again.
            actionId = idList.lastOrNull()?.actionId

            // For example, for ids 1, 2 and 3 with contents for 1 and 3, where 3 is rejected: the
            // filter removes 3 giving [1, 2], then removeAll drops 2 because it has no kept
            // content, leaving [1] to save.
            val simpleList = idList.toMutableList()

            val filterList = filterActionContentList(contentList, simpleList)
            simpleList.removeAll { sa ->
                filterList.none { sa.actionId == it.actionId }
            }
            ActionRequireRepository.saveActionsToDb(simpleList)

            withContext(AppDispatchers.main()) {
                // When everything was filtered out, the next page is requested at once and the
                // adapter stays in its loading state.
                if (filterList.isEmpty()) {
                    fetchFollowingPage(adapter)
                } else {
                    onFetchListSuccess(adapter, filterList)
                }
            }
        }

    /** Requests the page after the current cursor while the adapter stays in its loading state. */
    private fun fetchFollowingPage(adapter: NotificationAdapter) {
        // Each call starts a new coroutine, so pages keep being requested until one yields
        // content, no valid ids come back or a request fails.
        fetchNextActionContents(adapter)
    }

    /**
     * LiveData value assignment requires the main thread, so every caller is main-thread code.
     */
    private fun setLoadingState(loading: Boolean, empty: Boolean) {
        mutableLoading.value = loading
        mutableEmpty.value = empty
    }

    @MainThread
    fun startLoading(adapter: NotificationAdapter) {
        // Only ERROR and LOADABLE start a fetch, so repeated calls while a page is in flight do
        // not launch duplicates.
        when (adapter.state) {
            NotificationAdapter.State.ERROR,
            NotificationAdapter.State.LOADABLE -> {
                AppLogger.i(TAG) { "startLoading() >>> LOADABLE/LOAD_ERROR, ac.size[${actionContents.size}]" }
                // The loading flag is raised only for the first load, when nothing is shown yet.
                setLoadingState(actionContents.isEmpty(), false)
                adapter.showLoading()
                fetchNextActionContents(adapter)
            }

            NotificationAdapter.State.LOADING -> {
                AppLogger.i(TAG) { "startLoading() >>> LOADING, do nothing except wait, ac.size[${actionContents.size}]" }
            }

            NotificationAdapter.State.LOAD_DISABLE -> {
                AppLogger.i(TAG) { "startLoading() >>> LOAD_DISABLE, do nothing except wait, ac.size[${actionContents.size}]" }
            }

            else -> {}
        }
    }

    fun onLoadMoreClick(adapter: NotificationAdapter) {
        AppLogger.d(TAG) { "onLoadMoreClick() >>> " }
        // Calls startLoading directly, so this also has to be called on the main thread.
        startLoading(adapter)
    }

    /**
     * Built on first use. Order matters, because any stops at the first interceptor that returns
     * true.
     */
    private val providers by lazy {
        listOf<UrlInterceptor>(
            ShopeeUrlInterceptor(),
            UrlSchemeFilter(),
            DebugFilter()
        )
    }

    fun onItemClick(adapter: NotificationAdapter, ac: ActionContent, position: Int, itemView: View) {
        val actionId = ac.actionId

        // Items with invalid ids are neither marked read nor opened.
        if (!NotificationFormatter.isValidActionId(actionId)) {
            return
        }

        markAsRead(adapter, ac, position)

        getCombinedScope().combined(LoginScope).launch(AppDispatchers.background()) {
            ActionRequireRepository.deleteAction(actionId.toString())
        }

        AppLogger.d(TAG) { "onItemClick() >>> redirect url:${ac.redirectUrl}\napp url:${ac.appUrl}" }
        val url = NotificationFormatter.resolveUrl(ac)
        // A blank URL ends the click after the read and delete steps. Only debug builds show a
        // toast.
        if (url.isBlank()) {
            AppLogger.w(TAG) { "onItemClick() >>> url is empty" }
            AppContextHolder.accessor.let {
                if (it.isDebug) {
                    ToastUtil.showToast(it.context, "Only show in debug: url is empty", 5000)
                }
            }
            return
        }
        // Each interceptor gets the app context and the URL. The first that returns true handles
        // it.
        val isIntercepted = providers.any { it.intercept(AppContextHolder.accessor.context, url) }
        if (isIntercepted) {
            return
        }
        // Reaching here means no interceptor handled the URL; release builds do nothing further.
        AppContextHolder.accessor.let {
            if (it.isDebug) {
                AppLogger.w(TAG) { "Invalid notification url: $url" }
                ToastUtil.showToast(it.context, "Only show in debug: invalid url", 5000)
            }
        }
    }

    /**
     * Returns the kept contents in their original order. As a side effect, it removes each
     * rejected content's entry from simpleList.
     */
    private fun filterActionContentList(
        contentList: List<ActionContent>,
        simpleList: MutableList<SimpleActionEntity>
    ): List<ActionContent> {
        val tmp = arrayListOf<ActionContent>()
        contentList.forEach { ac ->
            if (NotificationFormatter.shouldFilter(ac)) {
                AppLogger.w(TAG) {
                    "filterActionContentList() >>> msg[${ac.actionId}] removed for some reason:\n" +
                        "cate:${ac.category}\neldanor:${ac.appUrl}\nredirect:${ac.redirectUrl}"
                }
                removeActionContent(ac.actionId, simpleList)
            } else {
                tmp.add(ac)
            }
        }
        return tmp
    }

    /**
     * Removes only the first entry with a matching id; with no match the list is unchanged.
     */
    private fun removeActionContent(msgId: Long, list: MutableList<SimpleActionEntity>) {
        list.firstOrNull {
            it.actionId == msgId
        }?.let {
            list.remove(it)
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getActionContent(position: Int) = actionContents.getOrNull(position)

    companion object {
        private const val TAG = "NotificationViewModel"
        // Passed to notifyItemChanged as a payload so the adapter can rebind the row partially
        // instead of fully.
        private const val PAYLOAD_UPDATE_UNREAD = "payload_update_unread"
    }
}
