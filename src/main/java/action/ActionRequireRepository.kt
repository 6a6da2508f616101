/*
 * Keeps the list of pending required actions for the logged-in user, combining a local cache with
 * two paged HTTP endpoints. loadRequiredActions filters the incoming id entities, splits them into
 * cached content and ids to fetch, fetches the missing content and merges read flags from cached
 * copies. The merged result is persisted in the background. The request helpers turn every
 * transport, HTTP, body or server-code failure into a thrown exception, and the public wrappers
 * report gateway-class failures separately. Observers, notifications and unread-count refreshes
 * run as coroutines on LoginScope, and the object re-initialises ActionRequireApi whenever login
 * starts.
 */
package action

import androidx.annotation.WorkerThread
import app.callbacks.ActionFilter
import app.callbacks.ActionRequireApi
import app.callbacks.ProgressListener
import app.common.LazyFactory
import app.log.LoggerFacade as Logger
import app.login.LoginRepository
import app.login.LoginScope
import app.login.callbacks.LifecycleListener
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import app.servicelocator.ServiceLoader
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.foody.driver.user.model.ar.Response
import com.dalveren.protocol.action.Notification
import notification.NotificationUrls
import database.UserDbProvider
import dispatcher.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network4.InvalidResponseException
import remote.NotificationEntityPage
import remote.NotificationRecord
import report.EventReporter
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref

/**
 * Singleton registered with LoginRepository at first use, so onStart fires on each login start.
 */
object ActionRequireRepository : LifecycleListener {
    private const val TAG = "ActionRequireRepository"
    private val networkServiceLazy =
        LazyFactory.create { ServiceLoader.getService(INetworkService::class.java) }
    /**
     * Concurrent queue so observers can be added or removed while notification coroutines iterate
     * it on background threads.
     */
    internal val observers =
        ConcurrentLinkedQueue<ProgressListener>()

    init {
        LoginRepository.addObserver(this, false)
    }

    /**
     * Mutates the items of fr in place: each fetched item takes isReadStatus from the cached entry
     * with the same actionId, so a fetched id 5 marked unread becomes read if frd holds id 5 as
     * read. The same fr instance is returned, and a non-empty fr is also saved by a
     * fire-and-forget GlobalScope coroutine that the caller cannot await or cancel.
     */
    fun mergeWithCache(
        fr: List<ActionContent>?,
        frd: List<ActionContent>?
    ): List<ActionContent>? {
        if (!frd.isNullOrEmpty() && fr != null) {
            for (item in fr) {
                val cached =
                    frd.firstOrNull { item.actionId == it.actionId }
                if (cached != null) {
                    item.isReadStatus = cached.isReadStatus
                }
            }
        }
        if (!fr.isNullOrEmpty()) {

            GlobalScope.launch(context = AppDispatchers.background) {
                saveActionRequireListSuspend(fr)
            }
        }
        return fr
    }

    private suspend fun saveActions(list: List<SimpleActionEntity>) {
        ActionRequireApi.onNotificationList(list)
    }

    /**
     * Failure is collapsed to null via getOrNull, so callers see "nothing fetched" rather than an
     * exception.
     */
    private suspend fun fetchActions(
        saIdList: List<Long>
    ): List<ActionContent>? {
        val result =
            withContext(context = AppDispatchers.network) { fetchActionListSuspend(saIdList) }
        val fr = result.getOrNull()
        Logger.debug(
            TAG,
            FetchRemoteListLog(fr)
        )
        return fr
    }

    /**
     * InvalidResponseException is what the request helpers throw for HTTP status 500 or above, so
     * only those failures get the caller's specific code; every other exception or a null one gets
     * the generic message.
     */
    private fun reportError(
        exception: Throwable?,
        otherErrCode: String
    ) {
        EventReporter.instance.sendReport(
            80600006,
            msg = if (exception is InvalidResponseException)
                otherErrCode
            else
                "ar_http_req_fail_other_error"
        )

    }

    override fun onStart() {
        Logger.debug(TAG) { "onStart() >>> login started, reinit action require api" }
        ActionRequireApi.init()
    }

    /**
     * The contains check prevents duplicate registration, but the callback coroutine is launched
     * on every call, including for an observer that was already present.
     */
    fun addObserver(
        observer: ProgressListener,
        force:
        Boolean
    ) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        LoginScope.launch(AppDispatchers.background) { notifyCallbackSuspend(force, observer) }
    }

    /**
     * Returns content in the order of the filtered input: for ids [1,2,3] with 1 cached and only 3
     * returned by the server, the result is [1,3]. Ids found neither in cache nor in the fetch are
     * dropped silently.
     */
    @Throws(RequestException::class, IOException::class)
    suspend fun loadRequiredActions(saList: List<SimpleActionEntity>): List<ActionContent> {
        if (saList.isEmpty()) {
            Logger.warn(
                TAG,
                EmptySaListLog
            )
            return emptyList()
        }
        // filter
        val filterSaList = saList.filter {
            ActionFilter.isSupported(it.actionId)
        }
        if (filterSaList.isEmpty()) {
            Logger.warn(
                TAG,
                EmptyAfterFilterLog
            )
            return emptyList()
        }
        Logger.debug(
            TAG,
            ValidSaSizeLog(
                filterSaList
            )
        )
        // split into cached entries and ids still to fetch
        val syncResult = partitionActions(
            filterSaList
        )
        val cacheAcList = syncResult.cacheAcList
        val fetchIdList = syncResult.fetchIdList
        // Despite the property name, this is the second list partitionActions builds and serves
        // only as the read-status source for mergeWithCache.
        val updateList = syncResult.updateAcList
        Logger.debug(
            TAG,
            CacheHitLog(
                cacheAcList,
                fetchIdList
            )
        )
        // All filtered ids are cached, so the network is skipped and the cached list is returned
        // as partitionActions produced it.
        if (fetchIdList.isEmpty()) {
            Logger.debug(
                TAG,
                RestoredFromCacheLog
            )
            return cacheAcList
        }
        // A failed fetch yields null here, so merged is null and only cached items survive the
        // loop below.
        val fetchedList = fetchActions(fetchIdList)
        val ac =
            mutableListOf<ActionContent>()
        val merged =
            mergeWithCache(
                fetchedList,
                updateList
            )
        for (sa in filterSaList) {
            val item =
                cacheAcList.firstOrNull { sa.actionId == it.actionId } ?: merged?.firstOrNull { sa.actionId == it.actionId }
            if (item != null) {
                ac.add(item)
            }
        }
        Logger.debug(
            TAG,
            FinalContentSizeLog(ac)
        )
        return ac
    }

    /**
     * The Result is passed through unchanged; the error report is a side effect for failures only.
     */
    suspend fun fetchActionPage(
        pageSize: Int,
        startId: Long?,
        cate: Int? = null
    ): Result<List<SimpleActionEntity>> {
        val result =
            withContext(AppDispatchers.network) { fetchContentSuspend(pageSize, startId, cate) }
        if (result.isFailure) {
            reportError(result.exceptionOrNull(), "sa_req_fail_gateway_error")
        }
        return result
    }

    internal suspend fun requestActionPage(
        pageSize: Int,
        startId: Long?,
        cate: Int?
    ): List<SimpleActionEntity>? {
        val networkService =
            getNetworkService()
        // With no network service, call stays null and the try block below throws "Request
        // failed".
        val call = networkService?.run {
            val url = NotificationUrls.instance.getActionIdListUrl()
            val params = JsonObject().apply {
                addProperty("requestid", UUID.randomUUID().toString())
                addProperty("request_number", pageSize)
                // Gson stores a null startId as JSON null, which is how the first page is
                // requested.
                addProperty("last_action_id", startId)
                addProperty("need_grouped", true)
                // action_cate is omitted entirely, not sent as null, when no category is given.
                cate?.let { addProperty("action_cate", it) }
            }
            doPost(url, params)
        }
        return try {
            val response = call ?: throw Exception("Request failed")
            if (!response.isSuccessful) {
                // Status 500 and above becomes InvalidResponseException so reportError can tag it
                // as a gateway failure; other non-2xx codes throw a plain Exception.
                if (response.code >= 500) throw InvalidResponseException(
                    "Request failed, may cause gateway, error code: " + response.code
                ) else throw Exception(
                    "Request failed, error code: " + response.code
                )
            }
            val bodyString = response.body?.string()
            if (bodyString.isNullOrEmpty()) {
                throw Exception(
                    "Response body is empty"
                )
            }
            val result =
                Gsons.getDefault()
                    .fromJson<Response<*>>(
                        bodyString,
                        TypeToken.getParameterized(Response::class.java, NotificationEntityPage::class.java).type
                    )
            val error = result.error
            // Only an error field equal to -99 is accepted as success; a missing field or any
            // other value is thrown as a server error.
            if (error == null || error != -99) {
                throw Exception(
                    "server error code: " + result.error
                )
            }
            if (result.data == null) {
                throw Exception(
                    "Response data filed is null"
                )
            }
            val page = result.data as NotificationEntityPage
            Logger.info(TAG, IdListSuccessLog)
            // A page whose items is null yields null rather than an empty list.
            page.items?.map { NotificationEntityMapper.map(it) }
        } catch (ex: Exception) {
            val msg = "fail due to some exception >>> " + ex.message
            Logger.warn(TAG, IdListFailedLog(msg))
            EventReporter.instance.sendReport(
                80600005,
                msg = "sa_http_req_fail"
            )
            // Every failure inside the try is logged and reported, then rethrown unchanged.
            throw ex
        }
    }

    suspend fun queryActions(
        actionIdList: List<Long>
    ): Result<List<ActionContent>> {
        val result =
            withContext(AppDispatchers.network) { fetchRemoteContentSuspend(actionIdList) }
        if (result.isFailure) {
            reportError(result.exceptionOrNull(), "ac_req_fail_gateway_error")
        }
        return result
    }

    /**
     * Same validation chain as requestActionPage; languageCode is used only when mapping each
     * record to ActionContent.
     */
    internal suspend fun requestActionsByIds(
        actionIdList: List<Long>,
        languageCode: String
    ): List<ActionContent>? {
        val actionIds =
            JsonArray()
        for (actionId in actionIdList) {
            actionIds.add(actionId)
        }
        val networkService =
            getNetworkService()
        val call =
            networkService?.run {
                val url = NotificationUrls.instance.getActionContentListUrl()
                val params = JsonObject().apply {
                    addProperty("requestid", UUID.randomUUID().toString())
                    add("actionid_list", actionIds)
                }
                doPost(url, params)
            }
        return try {
            val response = call ?: throw Exception("Request failed")
            if (!response.isSuccessful) {
                val errorCode = response.code
                if (errorCode >= 500) {
                    throw InvalidResponseException(
                        "Request failed, may cause gateway, error code: " + errorCode
                    )
                } else {
                    throw Exception(
                        "Request failed, error code: " + errorCode
                    )
                }
            }
            val body = response.body?.string()
            if (body.isNullOrEmpty()) {
                throw Exception(
                    "Response body is empty"
                )
            }
            val typedResult =
                Gsons.getDefault()
                    .fromJson<Response<*>>(
                        body,
                        TypeToken.getParameterized(Response::class.java, NotificationRecord::class.java).type
                    )
            val error = typedResult.error
            if (error == null || error != -99) {
                throw Exception(
                    "server error code: " + typedResult.error
                )
            }
            if (typedResult.data == null) {
                throw Exception(
                    "Response data filed is null"
                )
            }
            val data = typedResult.data as NotificationRecord
            Logger.info(
                TAG,
                AcListSuccessLog
            )
            Logger.info(TAG) { "fetchActionContentListHttp.onSuccess() >>> ${data.items?.size} contents" }
            val items = data.items
            // Null items produce a null result, not an empty list.
            items?.map { ActionRecordMapper.map(it, languageCode) }
        } catch (ex: Exception) {
            val message = "fail due to some exception >>> " + ex.message
            Logger.warn(TAG) { "fetchActionContentListHttp.onFailed()：$message" }
            EventReporter.instance.sendReport(
                80600005,
                msg = "ac_http_req_fail"
            )
            throw ex
        }
    }

    private suspend fun partitionActions(
        saList: List<SimpleActionEntity>
    ): SyncResult {
        // Ref holders let unreadIdSync replace these lists from inside the withContext block;
        // whatever it leaves unassigned is returned as an empty list.
        val cachedAcs = Ref.ObjectRef<List<ActionContent>>()
        cachedAcs.element = emptyList()
        val unreadAcs = Ref.ObjectRef<List<ActionContent>>()
        unreadAcs.element = emptyList()
        val acIdsNeedToUpdate =
            mutableListOf<Long>()
        val saIdList =
            saList.mapTo(ArrayList(saList.size)) { it.actionId }
        withContext(context = AppDispatchers.background) {
            unreadIdSync(
                saIdList,
                saList,
                acIdsNeedToUpdate,
                cachedAcs,
                unreadAcs
            )
        }
        // The positions follow SyncResult's constructor: the unread list becomes updateAcList and
        // the collected ids become fetchIdList.
        return SyncResult(cachedAcs.element, unreadAcs.element, acIdsNeedToUpdate)
    }

    /**
     * The returned Job lets the caller join or cancel processing of this notification.
     */
    fun handleNotification(notification: Notification): Job {
        return LoginScope.launch(
            context = AppDispatchers.background
        ) { onNotificationReceivedSuspend(notification) }
    }

    suspend fun deleteAction(actionId: String) {
        ActionRequireApi.markRead(actionId)
        // The unread-count refresh is launched, not awaited, so deleteAction returns before the
        // count is updated.
        startSyncJob()
    }

    suspend fun saveActionsToDb(
        list: List<SimpleActionEntity>
    ) {
        // An empty list returns without logging, unlike the missing-database case.
        if (list.isEmpty()) {
            return
        }
        UserDbProvider.getCurrentUserDb()?.let { db ->
            db.simpleActionDao()?.let { saDAO ->
                withContext(context = AppDispatchers.background) {
                    onIdListReceived(
                        list, saDAO
                    )
                }
                // Returns from saveActionsToDb itself, so the warning below is reached only when
                // the database or its DAO is null.
                return
            }
        }
        Logger.warn(
            TAG,
            DaoFailureLog
        )
    }

    fun startSyncJob(): Job {
        return LoginScope.launch(
            context = AppDispatchers.background
        ) { refreshUnreadCount() }
    }

    fun resetCache() {
        ActionRequireApi.reload()
    }

    @WorkerThread
    suspend fun getCacheCount(): Int {
        return ActionRequireApi.getUnreadCount()
    }

    /**
     * May return null; both request helpers treat null as a failed request.
     */
    fun getNetworkService(): INetworkService? {
        return networkServiceLazy.value
    }

    override fun onStop() {

    }

    fun removeObserver(
        observer: ProgressListener
    ) {
        observers.remove(observer)
    }

    fun isActionCached(
        actionId: String
    ): Boolean {
        return ActionRequireApi.isActionRequired(actionId)
    }

    class RequestException(
        val errCode: Int,
        message: String?
    ) : Exception(message) {
        /**
         * An exception with code 3 and message "x" prints as errCode[3]message[x]; a null message
         * prints as message[null].
         */
        override fun toString(): String {
            return StringBuilder().apply {
                append("errCode[")
                append(errCode)
                append("]").append("message[")
                append(message)
                append("]")
            }.toString()
        }
    }

    /**
     * The constructor order (cache, update, fetch) is not the order loadRequiredActions reads the
     * fields in, so positional construction must keep this sequence.
     */
    class SyncResult(
        val cacheAcList: List<ActionContent>,
        val updateAcList: List<ActionContent>,
        val fetchIdList: List<Long>
    )

    /**
     * Calling with no ids passes an empty array through to markUnread.
     */
    fun clearCacheIds(vararg ids: String) {
        ActionRequireApi.markUnread(*ids)
    }
}
