/*
 * Runs a chat page. It works out which conversation to show, either from an order id and target
 * uid or from a ChatInfo config, and fetches that conversation to pick a ChatState. It also keeps
 * messages in step between the server, the local store and LiveData. Message ids arrive page by
 * page through ChatMessageSyncController, contents missing locally are stored, and
 * refreshDbFlowSize restarts a database observation whose rows updateMessages publishes.
 * mergedMessages then stamps each message with a version taken from the other side's delivered and
 * read ids. Push listeners added in init and removed in onCleared act only for the matching bizId
 * and conversationId, and background work returns through runInContext before writing LiveData.
 */
package com.dalveren.foody.driver.im

import androidx.lifecycle.MutableLiveData
import app.chat.bridge.ChatManager
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import app.chat.bff.BffResponse as ConversationResp
import app.chat.order2.ChatInfo as ChatConfig
import app.coroutine.AppDispatchers
import app.chat.error.ErrorCodeException
import kotlinx.coroutines.withContext
import app.imagecache.ChatLogger
import app.chat.order.ChatRepository
import app.common.result.ApiResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import applog.AppLogger
import app.chat2.ChatMessageMapper
import chat.ready.GetChatMsgRequest
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import app.chat.ChatRepositoryHolder
import app.chat.IMServiceSendChatReq
import app.chat.order.ChatMessageSyncController
import app.chat.order.OrderIdResolver
import app.callback2.Callback2
import app.chat4.MessageCallback as MessageListener
import app.chat.message.ChatMessage2 as ChatMessage
import app.chat.message.ChatMessageParser
import util.parseLongOrNull
import app.chat2.ChatMessageEntity
import app.chat.push.ChatClearedNotiProcessor as ConversationDeletedNotifier
import app.chat.push.MsgStatusNotiProcessor as MsgStatusNotifier
import app.chat.push.ReadOnlyOptProcessor as ReadOnlyStateNotifier
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Also observes its lifecycle owner. ON_RESUME and ON_STOP flip isOwnerVisible, which decides
 * whether an arriving message syncs the conversation at once or waits for the next resume.
 */
open class BaseChatViewModel : ImViewModel(), LifecycleObserver {
    /**
     * LOAD_MORE is set when loadMore starts a page. FINISH_LOAD is set when the page lands or when
     * nothing new reached the database. NO_MORE is set when the local store has nothing older or
     * paging reports the sync finished.
     */
    enum class ViewState {
        NO_MORE, LOAD_MORE, FINISH_LOAD
    }

    /**
     * READ_ONLY is the starting state in initConversation2 and orderToConversationId. READY, ENDED
     * and DELETED come from fetched conversation data, push notifications or send failures.
     * INIT_FAILED is set when resolving the conversation id fails, and CLOSED comes from
     * onReadOnlyStateChange.
     */
    enum class ChatState {
        READ_ONLY, READY, ENDED, DELETED,
        INIT_FAILED, API_READY, CLOSED
    }

    /**
     * Set by loadMore and cleared by updateMessages, so each load that reaches the database flow
     * emits FINISH_LOAD exactly once.
     */
    private var loadingMore = false

    /**
     * Row limit of the database observation now running. refreshDbFlowSize compares the new count
     * against it to decide whether to restart the observation.
     */
    internal var lastDbSize: Int = 0

    //以下为聊天会话身份信息
    var orderId: String = ""
    var bizId = 0
    /**
     * Stays -1 until loadConversationInfo or initConversation2 sets it. Every notification filter
     * compares against this field.
     */
    var conversationId: Long = -1

    var chatTargetUid: String = ""

    /**
     * Holds the request quota (how many rows the database observation may return), the paging
     * cursor, pending request ids and whether older local rows exist.
     */
    internal val pagingState = ChatMessageSyncController()

    internal val viewStateData = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState>
        get() = viewStateData

    private var messagesData = MutableLiveData<List<ChatMessage>>()
    private var oppositeLastDeliverMsgId = MutableLiveData<Long>()
    private var oppositeLastReadMsgId = MutableLiveData<Long>()

    /**
     * Any of the three sources changing recomputes the whole list, so a read-status push restamps
     * every message without touching messagesData.
     */
    val mergedMessages: MediatorLiveData<List<ChatMessage>> =
        MediatorLiveData<List<ChatMessage>>().apply {
            addSource(oppositeLastDeliverMsgId) {
                value = getMessagesWithStatus()
            }
            addSource(oppositeLastReadMsgId) {
                value = getMessagesWithStatus()
            }
            addSource(messagesData) {
                value = getMessagesWithStatus()
            }
        }

    /**
     * Carries only the newest arriving message, set after sendChatMsg has stored it. The full list
     * still comes through mergedMessages.
     */
    private val newMessageData = MutableLiveData<ChatMessage>()
    val newMessageLive: LiveData<ChatMessage>
        get() = newMessageData

    internal val chatState = MutableLiveData<ChatState>()

    val chatStateLive: LiveData<ChatState>
        get() = chatState


    internal val exceptionData = MutableLiveData<Exception>()
    val exceptionLive: LiveData<Exception>
        get() = exceptionData


    val convInfoData = MutableLiveData<ApiResult<ConvInfo>>()


    /**
     * Hops to the main dispatcher before comparing ids, so the check uses the values current at
     * that moment. Notifications for other conversations are ignored.
     */
    private fun onConversationDeleted2(bizId: Int, conversationId: Long) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId) {
                ChatLogger.i("onConversationDeleted() >>> switch chat state to [DELETED] due to noti")
                chatState.value = ChatState.DELETED
            }
        }
    }

    /**
     * Besides matching the ids, a status push applies only while ChatManager.featureEnabled is
     * true.
     */
    private fun onMsgStatusUpdated(
        bizId: Int,
        conversationId: Long,
        lastDeliverOppoMsgId: Long,
        lastReadOppoMsgId: Long
    ) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId && ChatManager.featureEnabled) {
                updateReadStatus(lastDeliverOppoMsgId, lastReadOppoMsgId)
            }
        }
    }

    /**
     * Writes with value, so it must run on the main thread. sendChatMsg reaches it through
     * runInContext.
     */
    internal fun setNewMessage(dbMsg: ChatMessageEntity) {
        newMessageData.value = ChatMessageParser.parseMessage(dbMsg)
    }


    /**
     * Only a readOnly=true push changes anything. A push with false never moves the state back to
     * READY.
     */
    private fun onReadOnlyChange(bizId: Int, conversationId: Long, readOnly: Boolean) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (readOnly && this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId) {
                ChatLogger.i("onReadOnlyStateChange() >>> switch chat state to [ENDED] due to inapp-noti")
                chatState.value = ChatState.ENDED
            }
        }
    }



    /**
     * Registered in init and removed in onCleared. Every pushed message is treated as a ChatMsg.
     */
    private val msgListener = object : MessageListener {
        // The join makes chatArrivedCoroutine start only after sendChatMsg's save has finished or
        // bailed out.
        override fun onMessage(data: Message) {
            // The page shows the arrival once the message is stored (the processor stores it before calling back).
            launchInScope { sendChatMsg(data as ChatMsg).join(); chatArrivedCoroutine(data, this@BaseChatViewModel) }
        }
    }


    /**
     * 作用是初始化聊天订单Id和conversationId
     *
     */
    open fun init(bizId: Int, orderId: String, chatTargetUid: String) {
        this.bizId = bizId
        this.orderId = orderId
        this.chatTargetUid = chatTargetUid
        // Resolution runs asynchronously, so conversationId keeps its old value (-1 at first)
        // until loadConversationInfo succeeds.
        loadConversationInfo()
    }


    /**
     * Observed forever from init, so it runs on every state value, repeats included. For any state
     * other than DELETED it re-adds the send callback and asks the repository to sync the
     * conversation's last message id.
     */
    private val chatStateObserver = Observer<ChatState> {
        if (it != ChatState.DELETED) {
            registerMsgCallback()
            syncLastMsgId()
        }
    }


    /**
     * Shows READ_ONLY right away, then fetches the conversation in the background. A failed fetch
     * or null data leaves the state at READ_ONLY.
     */
    @MainThread
    open fun initConversation2(conversationId: Long, bizId: Int) {
        this.conversationId = conversationId
        this.bizId = bizId
        this.chatState.value = ChatState.READ_ONLY
        ChatLogger.iLazy {
            "initConversation() >>> conversationId=$conversationId"
        }
        ChatLogger.i("initConversation() >>> switch chat state to [READ_ONLY], conversationId=$conversationId")
        viewModelScope.launch(AppDispatchers.background()) {
            val ret = (ChatRepository.fetchConversation(ConversationID(conversationId.toString(), bizId))
                as? ApiResult.Success)?.data
            runInContext {
                // If another conversation was set up while the fetch ran, its result is dropped so
                // it cannot overwrite the newer chat's state.
                if (this@BaseChatViewModel.bizId != bizId || this@BaseChatViewModel.conversationId != conversationId) {
                    return@runInContext
                }
                if (ret != null) {
                    chatState.value =
                        if (!ret.readOnly) ChatState.READY else ChatState.ENDED
                }
            }
        }
    }


    //加载更多消息
    fun loadMore() {
        // With no older local rows, it answers NO_MORE at once and starts no request.
        if (!pagingState.hasMoreLocalMessage()) {
            viewStateData.value = ViewState.NO_MORE
            return
        }
        viewStateData.value = ViewState.LOAD_MORE
        loadingMore = true
        // Widens the observation window by one page (20 rows) so the older messages fetched next
        // fall inside the limit used by refreshDbFlowSize.
        pagingState.increaseQuotaIfHasMore(20)

        launchIo {
            // Uses the cursor left by the previous page. join waits until fetched contents are
            // inserted before the database size is checked.
            syncMessage(20, pagingState.cursorMessageId).join()
            // 若未触发DB flow的刷新，需手动结束加载状态
            val didTriggerDbUpdate = refreshDbFlowSize()
            if (!didTriggerDbUpdate) {
                runInContext { viewStateData.value = ViewState.FINISH_LOAD }
            }
        }
    }


    //开始监听数据库变化
    private var dbFlowJob: Job? = null
    /**
     * Serialises refreshDbFlowSize so two callers cannot both cancel and replace dbFlowJob at
     * once.
     */
    private val dbFlowMutex = Mutex()

    /**
     * Undoes every registration made in init. The chatState observer must be removed by hand
     * because observeForever ties it to no lifecycle. A final syncLastMsgId is requested on the
     * way out.
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()
        ChatRepository.removeCallback(msgListener)
        chatStateLive.removeObserver(chatStateObserver)
        unregisterMsgCallback()
        syncLastMsgId()
        ReadOnlyStateNotifier.removeListener(this::onReadOnlyChange)
        MsgStatusNotifier.removeListener(this::onMsgStatusUpdated)
        ConversationDeletedNotifier.removeListener(this::onConversationDeleted2)
    }


    /**
     * Set when a message is stored while the owner is stopped. ON_RESUME consumes it once with
     * compareAndSet, so one sync covers any number of missed messages.
     */
    internal var resumeFlag = AtomicBoolean(false)



    /**
     * Returns true only if the observation was restarted. With quota 40, lastDbSize 20 and a count
     * of 25, lastDbSize becomes 40, the old collector is cancelled and a new one observes 40 rows.
     * A count of 20 returns false, and the caller must end its loading state itself.
     */
    internal suspend fun refreshDbFlowSize(): Boolean {
        return dbFlowMutex.withLock {
            val querySize = pagingState.requestQuota.get()
            val count = ChatRepository
                .getMessageCount(conversationId, querySize)
            if (count <= lastDbSize) {
                ChatLogger.i("QueryResultSize: $count, querySize: $querySize, skip update flow")
                return false
            }
            lastDbSize = querySize
            ChatLogger.i("Update db flow size to: $querySize")

            val cancelError: CancellationException =
                CancellationException("Cancel old db-flow coroutines for new updates.")
            // Cancels the old collector first so only one observation writes messagesData.
            dbFlowJob?.cancel(cancelError)
            dbFlowJob = launchInScope {
                // If observeMessages returns null, nothing is collected and the job ends at once.
                // Each emission is handed to updateMessages on the main thread with the limit
                // current at that time.
                ChatRepository.observeMessages(conversationId, lastDbSize)?.collect { dbMsgList ->
                    runInContext { updateMessages(dbMsgList, lastDbSize) }
                }
            }
            return true
        }
    }

    /**
     * Runs on the background dispatcher inside viewModelScope, so the work is cancelled when the
     * view model is cleared.
     */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(AppDispatchers.background()) {
            block()
        }
    }

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(AppDispatchers.io()) {
            block()
        }
    }

    /**
     * Every LiveData value write from background code goes through here so it happens on the main
     * dispatcher.
     */
    suspend fun runInContext(block: suspend CoroutineScope.() -> Unit) {
        withContext(AppDispatchers.main()) {
            block()
        }
    }

    fun sendImage(path: String) {
        launchIo { sendImageMessage(path) }
    }

    fun sendText(text: String) {
        launchIo { sendTextMessage(text) }
    }

    /**
     * A chatTargetUid that is not a number stops it silently, as does a successful result with
     * null data. In both cases the state is left unchanged. An error sets INIT_FAILED and
     * publishes the exception.
     */
    fun loadConversationInfo() {
        launchInScope {
            val targetUid = parseLongOrNull(chatTargetUid) ?: return@launchInScope
            when (val ret = OrderIdResolver.getConversationId2(orderId, targetUid, bizId)) {
                is ApiResult.Success -> {
                    // conversationId is written from the background dispatcher before
                    // initConversation2 repeats the assignment on the main thread.
                    conversationId = ret.data ?: return@launchInScope
                    ChatLogger.iLazy { "loadConversationInfo" + " >>> " + "conversationId=${conversationId}" }
                    runInContext { initConversation2(conversationId, bizId) }
                }
                is ApiResult.Error -> {
                    runInContext {
                        chatState.value = ChatState.INIT_FAILED
                        exceptionData.value = ret.exception
                    }
                    return@launchInScope
                }
            }
            // Reached only after success. It fills orderId from the conversation, keeping the old
            // value on failure.
            refreshConversation(conversationId, bizId)
        }
    }

    /**
     * Order of steps: a message without content is dropped, the rest is saved, and one not saved
     * is dropped too. A saved message is published as newMessageLive, then the conversation syncs
     * now or after the next resume.
     */
    private fun sendChatMsg(chatMsg: ChatMsg): Job {
        return launchInScope {
            if (!isValidChatMsg(chatMsg)) return@launchInScope
            val dbMsg = ChatRepository.saveChatMsg(chatMsg) ?: return@launchInScope
            runInContext { setNewMessage(dbMsg) }
            if (isOwnerVisible) {
                syncLastMsgId()
            } else {
                resumeFlag.set(true)
            }
        }
    }

    internal fun isValidChatMsg(chatMsg: ChatMsg): Boolean {
        return chatMsg.content != null
    }

    fun resumeRequest(requestId: String) {
        ChatRepository.resumeRequest(requestId)
    }

    /**
     * Resets paging, then fetches the first page sized by the quota as it stands after the reset.
     * It then reopens the database observation so a new size is picked up.
     */
    fun reloadMessages() {
        launchIo {
            pagingState.reset()
            syncMessage(pagingState.requestQuota.get()).join()
            refreshDbFlowSize()
        }
    }

    /**
     * Only ids missing from the local store are fetched. Failures are reported through
     * exceptionLive rather than thrown. The page's oldest id becomes the cursor that the next
     * page (loadMore) starts from.
     */
    internal fun syncMessage(limit: Int, cursor: Long = 0L): Job {
        return launchInScope {
            val request = GetChatMessageIdsRequest(conversationId, cursor, limit, false, bizId)
            // The request is marked pending before the fetch. Only the failure branch here removes
            // it again.
            pagingState.addPendingRequest(request.id)
            val ret = ChatRepository.fetchChatMsgIds2(request)
            if (ret != null) {
                pagingState.updateMessageSyncInfo(request, ret)
                // Only ids absent from the local store are fetched. If the content fetch returns
                // null, nothing is inserted and no error is reported.
                val missingMsgIds = filterUndeletedIds(ret)
                if (missingMsgIds.isNotEmpty()) {
                    ChatRepository.fetchChatMsgContent2(GetChatMsgRequest(missingMsgIds, bizId))?.let { resp ->
                        ChatRepository.insertMessages(resp.msg.map { ChatMessageMapper.toEntity(it) })
                    }
                }
            } else {
                pagingState.removePendingRequest(request.id)
                runInContext { exceptionData.value = IllegalStateException("sync message ids failed") }
            }
        }
    }

    open fun syncLastMsgId() {
        ChatRepository
            .syncConversationAsync(this.conversationId)
    }


    /**
     * orderId is replaced only on success with non-null data. Errors keep the current value.
     */
    internal suspend fun syncConversation(conversationId: Long, bizId: Int) {
        val orderId =
            OrderIdResolver.getOrderIdStrict(conversationId, bizId)
        runInContext {
            if (orderId is ApiResult.Success) {
                orderId.data?.let { this@BaseChatViewModel.orderId = it }
            }
        }
    }

    internal suspend fun refreshConversation(conversationId: Long, bizId: Int) {
        // The lookup runs on the network dispatcher. The orderId write inside still hops back to
        // main.
        withContext(AppDispatchers.network()) {
            syncConversation(conversationId, bizId)
        }
    }


    //发送消息结果回调
    inner class MessageCallback : Callback2<IMServiceSendChatReq, ResponseCommon> {
        override fun onStart(req: IMServiceSendChatReq) {
        }

        override fun onFinish(req: IMServiceSendChatReq) {
        }

        /**
         * Only an ErrorCodeException with code 102 changes anything: it moves the chat to DELETED.
         * Every other failure is ignored here. postValue is used because this callback's thread is
         * not fixed.
         */
        override fun onFailure(req: IMServiceSendChatReq, error: Exception) {
            //若发消息时候的异常为错误状态码为order-conv-deleted，则切换房间状态为DELETED
            if (error is ErrorCodeException) {
                // 102: ERROR_ORDER_CONVERSATION_DELETED
                if (error.code == 102) {
                    ChatLogger.i("IMSendMsgCallback.onFailed() >>> switch chat state to [DELETED] due to ERROR_ORDER_CONVERSATION_DELETED")
                    chatState.postValue(ChatState.DELETED)
                    return
                }
            }
        }

        override fun onResult(req: IMServiceSendChatReq, resp: ResponseCommon) {
        }
    }


    /**
     * A single instance, so register and unregister hand the repository the same object.
     */
    private val messageCallback = MessageCallback()

    /**
     * Each registration here is undone in onCleared. The chatState observer also starts reacting
     * to the first state value.
     */
    init {
        ChatRepository.addTypedCallback(msgListener)
        chatStateLive.observeForever(chatStateObserver)
        ReadOnlyStateNotifier.addListener(this::onReadOnlyChange)
        MsgStatusNotifier.addListener(this::onMsgStatusUpdated)
        ConversationDeletedNotifier.addListener(this::onConversationDeleted2)
    }

    /**
     * Starts as true, so messages that arrive before the first lifecycle event sync at once.
     */
    internal var isOwnerVisible = true

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun ownerVisible() {
        isOwnerVisible = true
        // Syncs only if a message arrived while stopped, and clears the flag in the same atomic
        // step.
        if (resumeFlag.compareAndSet(true, false)) {
            ChatRepository.syncConversationAsync(conversationId)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun ownerInvisible() {
        isOwnerVisible = false
    }

    fun unregisterMsgCallback() {
        ChatRepositoryHolder.getRepository().removeCallback(messageCallback)
    }

    //注册发送消息回调
    fun registerMsgCallback() {
        ChatRepositoryHolder.getRepository().addCallback(messageCallback)
    }

    /**
     * Returns the ids the local store does not yet contain, in the server's order, checking one id
     * at a time. An empty id list gives an empty result.
     */
    private suspend fun filterUndeletedIds(msgIdResp: ResponseChatMsgid): List<Long> {
        val missingMsgIdList = ArrayList<Long>()
        msgIdResp.msgid.forEach {
            if (!ChatRepository.containsMessage(it)) missingMsgIdList.add(it)
        }
        return missingMsgIdList
    }

    /**
     * The read status goes to each message's version (its send state stays as stored). Worked
     * example with deliver id 50 and read id 30: a message with timestamp 60 gets version 1, 40
     * gets version 2 and 20 gets version 3. Any message with a non-zero updateTime gets version 0
     * whatever its timestamp. A missing deliver or read id counts as 0.
     */
    private fun getMessagesWithStatus(): List<ChatMessage> {
        return messagesData.value?.map {
            val oppositeLastDeliverMsgId = oppositeLastDeliverMsgId.value ?: 0L
            val oppositeLastReadMsgId = oppositeLastReadMsgId.value ?: 0L
            // Works on a copy, so the versions stored in messagesData stay untouched between
            // recomputes.
            it.copy().apply {
                // 根据对方已送达/已读的消息id计算消息状态
                version = when {
                    updateTime != 0L -> 0
                    timestamp > oppositeLastDeliverMsgId -> 1
                    timestamp > oppositeLastReadMsgId -> 2
                    else -> 3
                }
            }
        } ?: emptyList()
    }

    /**
     * The delivered id is never lower than the read id. With deliver 10 and read 30, deliver
     * becomes 30. Values are written only when they change, so mergedMessages is not restamped for
     * nothing.
     */
    @MainThread
    private fun updateReadStatus(
        lastDeliverOppoMsgId: Long, lastReadOppoMsgId: Long
    ) {
        val deliverMsgId = lastDeliverOppoMsgId.takeIf { it > lastReadOppoMsgId }
            ?: lastReadOppoMsgId
        if (oppositeLastDeliverMsgId.value != deliverMsgId) {
            oppositeLastDeliverMsgId.value = deliverMsgId
        }
        if (oppositeLastReadMsgId.value != lastReadOppoMsgId) {
            oppositeLastReadMsgId.value = lastReadOppoMsgId
        }
        ChatLogger.i("update read status data. oppositeLastDeliverMsgId=${oppositeLastDeliverMsgId.value}, oppositeLastReadMsgId=${oppositeLastReadMsgId.value}.")
    }


    /**
     * Must run on main. More local rows are assumed while the rows reach the limit: with limit 40,
     * 40 rows mean more and 35 mean none. isSyncFinished then overrides the view state with
     * NO_MORE, even after FINISH_LOAD.
     */
    @MainThread
    internal fun updateMessages(dbMsgList: List<ChatMessageEntity>, limit: Int) {
        val chatMessages = ChatMessageParser.parseMessages(dbMsgList)
        messagesData.value = chatMessages
        if (loadingMore) {
            loadingMore = false
            viewStateData.value = ViewState.FINISH_LOAD
        }
        pagingState.setHasMoreLocalMessage(dbMsgList.size >= limit)
        if (pagingState.isSyncFinished) {
            viewStateData.value = ViewState.NO_MORE
        }
    }

    /** Marks the conversation read up to its newest message. */
    open fun markConversationRead() {
        ChatRepository.syncConversationAsync(conversationId)
    }

    /**
     * A counter that observeChatList bumps once for each distinct database emission, so collectors
     * learn of a change without receiving the rows.
     */
    protected open val dbTriggerFlow = MutableStateFlow(0)


    // ---- IO ----
    private suspend fun observeChatList(scope: CoroutineScope) {
        // Observes with the quota current at call time. A null flow returns at once, and errors
        // while collecting are logged instead of rethrown.
        val flow = ChatRepository.observeMessages(getConversationId(), pagingState.requestQuota.get())
            ?.distinctUntilChanged() ?: return
        try {
            flow.collect { dbTriggerFlow.value++ }
        } catch (e: Throwable) {
            AppLogger.error("extension") { "collect $flow failed: $e" }
        }
    }

    /**
     * On a non-null response the quota grows by one so the new message fits the observed window,
     * then the list reloads. A null response changes nothing.
     */
    protected open suspend fun sendImageMessage(value: String) {
        val response = ChatRepository.sendImageMessage(value, getConversationId(), getBizId())
        if (response != null) {
            pagingState.addRequestQuota(1)
            reloadMessages()
        }
    }

    protected open suspend fun sendTextMessage(value: String) {
        val response = ChatRepository.sendTextMessage(value, getConversationId(), getBizId())
        if (response != null) {
            pagingState.addRequestQuota(1)
            reloadMessages()
        }
    }


    // ---- Pagination ----
    suspend fun fetchMessagesPreviousPage(
        targetLimit: Int,
        startCursor: Long,
    ) {
        // Unlike syncMessage, this runs in the caller's coroutine and returns silently on failure
        // without touching exceptionData. Only a successful insert ends in reloadMessages.
        ChatLogger.log("Sync message, limit:$targetLimit, cursor: $startCursor, convId: ${getConversationId()}")
        val request = GetChatMessageIdsRequest(
            convoId = getConversationId(),
            startCursor = startCursor,
            targetLimit = targetLimit,
            useCache = false,
            requestId = getBizId(),
        )
        pagingState.addPendingRequest(request.id)
        val response = ChatRepository.fetchChatMsgIds2(request)
        if (response == null) {
            pagingState.removePendingRequest(request.id)
            return
        }

        // A zero cursor means the newest page, so its first id is saved as the conversation's last
        // message id before paging info is updated.
        if (startCursor == 0L) {
            val newLastMsgId = response.msgid.firstOrNull()
            if (newLastMsgId != null) {
                ChatLogger.log("cursor == 0, update the lastMsgId:$newLastMsgId")
                ChatRepository.updateConversationLastMsgId2(
                    conversationID = getConversationId(),
                    lastMsgId = newLastMsgId,
                    bizId = getBizId(),
                )
            }
        }

        pagingState.updateMessageSyncInfo(request, response)

        val needFetchIds = filterUndeletedIds(response)
        // When every id is already stored, it returns without reloading.
        if (needFetchIds.isEmpty()) {
            ChatLogger.log("No new msg need to fetch.")
            return
        } else {
            ChatLogger.log("Msg need to fetch: $needFetchIds.")
        }

        val msgContentRequest = GetChatMsgRequest(needFetchIds, getBizId())

        val msgContentResponse =
            ChatRepository.fetchChatMsgContent2(msgContentRequest) ?: return

        ChatLogger.log("Fetch msg list success. size is ${msgContentResponse.msg.size}.")

        val msgEntities = msgContentResponse.msg.map { msgInfo ->
            ChatMessageMapper.toEntity(msgInfo)
        }
        ChatRepository.insertMessages(msgEntities)
        ChatLogger.log("Save new fetched msg to db success.")
        reloadMessages()
    }

    /**
     * Written by FetchConversationInfo and exposed through getConvInfoLive: Success with the
     * conversation info, or Error when the response has none.
     */
    protected val convInfo = MutableLiveData<ApiResult<ConvInfo>>()

    /**
     * Typed as LiveData of Any through the alias below. It is separate from exceptionData and is
     * fed by the config path and FetchConversationInfo.
     */
    private val exception = ExceptionData()
    private val bizIdData = MutableLiveData<Int>()
    private val conversationIdData = MutableLiveData<Long?>()
    private val orderIdData = MutableLiveData<String?>()
    private val buyerIdData = MutableLiveData<String?>()

    /**
     * Set by initConfig or updateValue. The get* accessors fall back to it when their own LiveData
     * is empty.
     */
    private var chatConfig: ChatConfig? = null
    private var readOnly: Boolean = false

    fun getChatConfig() = chatConfig

    /**
     * A value that is not a ChatInfo clears chatConfig to null.
     */
    override fun updateValue(value: Any?) {
        chatConfig = value as? ChatConfig
    }

    /**
     * Stores the value as the order id through setOrderId. The orderId field stays as it is.
     */
    fun setBrn(brn: String) {

        ChatLogger.logMessage("OrderChatViewModel", "setBrn() >>> brn=$brn")

        setOrderId(brn)
    }

    /**
     * The JvmName keeps this from clashing on the JVM with the generated setter of the orderId
     * property. The same holds for the three getters below.
     */
    @JvmName("setOrderIdData")
    fun setOrderId(orderId: String) {
        this.orderIdData.value = orderId
    }

    fun getConvInfoLive(): MutableLiveData<ApiResult<ConvInfo>> {
        return convInfo
    }

    fun getExceptionData(): MutableLiveData<Any> {
        return exception
    }

    /**
     * Order of lookup: the value set through setOrderId, then the config's order id, else "". The
     * orderId field is not consulted.
     */
    @JvmName("currentOrderId")
    fun getOrderId(): String {
        return orderIdData.value ?: chatConfig?.orderId ?: ""
    }

    fun getChatStateData(): MutableLiveData<ChatState> {
        return chatState
    }

    @JvmName("currentBizId")
    fun getBizId(): Int {
        // Order of lookup: bizIdData, then the config, then the bizId field. With no LiveData
        // value and no config, the field's value is returned.
        return bizIdData.value ?: chatConfig?.bizId ?: bizId
    }

    @JvmName("currentConversationId")
    fun getConversationId(): Long {
        // Same order as getBizId, ending at the conversationId field, which is -1 before
        // resolution.
        return conversationIdData.value ?: chatConfig?.conversationId ?: conversationId
    }

    /**
     * Returns null until an order id has been set through setOrderId.
     */
    fun createConversationReq(): CreateConversationReq? {
        return orderIdData.value?.let {
            CreateConversationReq.createForBuyerMerchantChat(listOf(it))
        }
    }

    /**
     * Returns true only when the config has a positive conversation id and the conversation fetch
     * has started. An order id starts an asynchronous lookup but still returns false. With
     * neither, nothing starts.
     */
    fun initConfig(chatConfig: ChatConfig): Boolean {
        this.chatConfig = chatConfig

        val convId = chatConfig.conversationId
        if (convId > 0) {
            getConversationInfo(convId, chatConfig.bizId)
            return true
        } else if (chatConfig.orderId.isNotBlank()) {
            orderToConversationId(chatConfig.orderId)
        }
        return false
    }

    private fun getConversationInfo(convId: Long, bizId: Int) {
        ChatLogger.logMessage(
            "getConversationInfo() >>> convId=$convId, bizId=$bizId"
        )

        // Fetching, storing and publishing the state all happen inside FetchConversationInfo.run.
        launch {
            FetchConversationInfo(convId, bizId, this@BaseChatViewModel).run()
        }
    }

    /**
     * Checks run in order: the bizId must equal BIZ_ID_BUYER_DRIVER, the order id must not be
     * blank, and the config must not already hold a positive conversation id. A failed check logs
     * and returns, and only the first two also publish an exception.
     */
    private fun orderToConversationId(orderId: String) {
        val biz = getBizId()
        ChatLogger.logMessage(
            "orderToConversationId() >>> orderId=$orderId, bizId=$biz"
        )

        if (biz != BIZ_ID_BUYER_DRIVER) {
            ChatLogger.logMessage(
                "orderToConversationId() >>> unsupported bizId=$biz"
            )

            exception.value = IllegalArgumentException("mismatched bizId")
            return
        }

        if (orderId.isBlank()) {
            ChatLogger.logMessage(
                "orderToConversationId() >>> empty orderId"
            )

            exception.value = IllegalArgumentException("empty orderId")
            return
        }

        (chatConfig?.conversationId ?: 0L).takeIf { it > 0 }?.let {
            ChatLogger.logMessage(
                "orderToConversationId() >>> skip due to conversationId already valid",
                ConversationIdLogMessage(it)
            )
            return
        }

        launch {
            // The buyer id comes from buyerIdData, else chatTargetUid. A value that is not a
            // number becomes 0.
            val buyerId = parseLongOrNull(buyerIdData.value ?: chatTargetUid) ?: 0L
            when (val result = OrderIdResolver.getConversationId2(orderId, buyerId, BIZ_ID_BUYER_DRIVER)) {
                is ApiResult.Success -> {
                    val id = result.data ?: 0L
                    if (id > 0) {
                        ChatLogger.logMessage("onBuyerIdChanged() >>> convId=$id")

                        // A positive id is stored only if getConversationId is not already
                        // positive by the time this runs on main, so an id set meanwhile wins.
                        runInContext {
                            getConversationId()?.takeIf { it > 0 }?.let {
                                ChatLogger.logMessage(
                                    "orderToConversationId() >>> skip due to conversationId already valid",
                                    ConversationIdLogMessage(it)
                                )
                            } ?: run {
                                this@BaseChatViewModel.conversationIdData.value = id
                            }
                        }
                    } else {
                        ChatLogger.logMessage("orderToConversationId() >>> empty convId")

                        // A success without a positive id leaves the chat READ_ONLY.
                        runInContext {
                            ChatLogger.logMessage(
                                "orderToConversationId() >>> switch chat state to [READ_ONLY], conversationId=${getConversationId()}"
                            )

                            chatState.value = ChatState.READ_ONLY
                        }
                    }
                }
                is ApiResult.Error -> {

                    ChatLogger.logMessage("orderToConversationId() >>> ${result.exception}")

                    exception.value = result.exception
                }
            }
        }
    }

    /**
     * Takes the read id first but passes the delivered id first to updateReadStatus. Callers use
     * named arguments to keep the two apart.
     */
    private fun updateReadStatusOf(lastReadMsgId: Long, lastDeliverMsgId: Long) {

        ChatLogger.logMessage(
            "updateReadStatusOf() >>> lastReadMsgId=$lastReadMsgId, lastDeliverMsgId=$lastDeliverMsgId"
        )

        updateReadStatus(lastDeliverMsgId, lastReadMsgId)
    }

    /**
     * A negative conversation id always gives READ_ONLY. The current conversation gives CLOSED
     * when readOnly is true or msgId <= 0 (for example msgId 0 with readOnly false), else READY.
     * Other ids are ignored.
     */
    internal fun onReadOnlyStateChange(
        conversationId: Int,
        msgId: Long,
        readOnly: Boolean
    ) {
        ChatLogger.logMessage(
            "onReadOnlyChange() >>> conversationId=$conversationId, readOnly=$readOnly"
        )

        launch {
            if (conversationId < 0L) {
                chatState.value = ChatState.READ_ONLY
            } else if (conversationId.toLong() == getConversationId()) {

                val rOnly = readOnly || msgId <= 0
                ChatLogger.logMessage(
                    "onReadOnlyChange() >>> switch chat state to ${if (rOnly) "CLOSED" else "READY"}, conversationId=${getConversationId()}"
                )

                this@BaseChatViewModel.readOnly = rOnly
                chatState.value = if (rOnly) ChatState.CLOSED else ChatState.READY
            }
        }
    }

    /**
     * messageId is passed on as the delivered id and status as the read id. Pushes for other
     * conversations are ignored.
     */
    internal fun onMsgStatusChanged(
        day: Int,
        conversationId: Long,
        messageId: Long,
        status: Long
    ) {
        if (getConversationId() == conversationId) {
            ChatLogger.logMessage(
                "onMsgStatusUpdated() >>> status=$status, messageId=$messageId"
            )
            updateReadStatus(messageId, status)
        }
    }

    /**
     * Clears the local store for whatever conversation id arrives. The state moves to DELETED only
     * for the current one, with a direct value write, so this must run on main.
     */
    internal fun onConversationDeleted(conversationId: Int, time: Long) {

        ChatLogger.logMessage(
            "onConversationDeleted() >>> conversationId=$conversationId, time=$time"
        )

        launchIo { ChatRepository.clearConversation(conversationId.toLong()) }

        if (conversationId >= 0L && conversationId.toLong() == getConversationId()) {
            ChatLogger.logMessage(
                "onConversationDeleted() >>> switch chat state to [DELETED], conversationId=$conversationId"
            )

            chatState.value = ChatState.DELETED
        }
    }

    /**
     * A failed lookup or null data sets the order id to "".
     */
    private class ApplyOrderIdResult(
        private val result: ApiResult<String?>,
        private val model: BaseChatViewModel
    ) {
        suspend fun run() {
            val brn = ((result as? ApiResult.Success)?.data) ?: ""
            model.setOrderId(brn)
        }
    }

    // Loads the conversation, backs up its order or buyer id and publishes the resulting chat state.
    private class FetchConversationInfo(
        private val convId: Long,
        private val bizId: Int,
        private val model: BaseChatViewModel
    ) {

        /**
         * Fetches with three extra arguments, the last being ChatManager.secondaryFeatureEnabled.
         * A success with null data returns without changing anything.
         */
        suspend fun run() {
            val rid = ConversationID(convId.toString(), bizId)
            val result = ChatRepository.fetchConversation(
                rid, true, true, ChatManager.secondaryFeatureEnabled
            )

            if (result is ApiResult.Success<ConversationResp>) {

                val resp = result.data ?: return

                val convInfo = resp.convInfo
                var orderIdBackup = ""
                var buyerIdBackup = ""

                // bizId picks which part of the conversation content supplies a buyer id or an
                // order id. Any other value is only logged and leaves both empty.
                when (bizId) {
                    6 -> {
                        buyerIdBackup = convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerId?.toString() ?: ""
                    }
                    1 -> {
                        orderIdBackup = convInfo?.convInfoContent?.foodConvInfo?.orderId ?: ""
                    }
                    4 -> {
                        orderIdBackup = convInfo?.convInfoContent?.spxConvInfo?.orderId ?: ""
                    }
                    else -> {
                        ChatLogger.logMessage("getConversationInfo() >>> unsupported bizId=$bizId")
                    }
                }

                // Saved on the io dispatcher, with the other side's read ids, only when at least
                // one id was found.
                if (orderIdBackup.isNotBlank() || buyerIdBackup.isNotBlank()) {
                    withContext(AppDispatchers.io) {
                        ChatRepository.saveConversation(
                            conversationId = convId,
                            orderId = orderIdBackup,
                            buyerId = buyerIdBackup,
                            bizId = bizId,
                            oppositeLastDeliverMsgId = resp.oppositeLastDeliverMsg,
                            oppositeLastReadMsgId = resp.oppositeLastReadMsg
                        )
                    }
                }

                // The order id is copied only if the model has none yet, so an id set earlier is
                // kept.
                if (model.getOrderId().isEmpty() && orderIdBackup.isNotBlank()) {
                    ChatLogger.logMessage(
                        "getConversationInfo() >>> copy orderId from conversation response $orderIdBackup"
                    )

                    model.setOrderId(orderIdBackup)
                }

                model.runInContext {
                    model.updateReadStatusOf(
                        lastReadMsgId = resp.oppositeLastReadMsg,
                        lastDeliverMsgId = resp.oppositeLastDeliverMsg
                    )

                    if (convInfo == null) {
                        model.getConvInfoLive().value = ApiResult.Error(
                            IllegalArgumentException("empty convInfo at response body")
                        )
                    } else {
                        model.getConvInfoLive().value = ApiResult.Success(convInfo)
                    }

                    // Read-only wins and gives ENDED. Otherwise a positive lastClearTime gives
                    // DELETED and also publishes an ErrorCodeException. Only when both are clear
                    // does the chat become READY.
                    model.chatState.value = if (resp.readOnly) {

                        ChatLogger.logMessage(
                            "getConversationInfo() >>> switch chat state to [ENDED] due to read only"
                        )

                        ChatState.ENDED
                    } else {

                        if (resp.lastClearTime > 0) {
                            ChatLogger.logMessage(
                                "getConversationInfo() >>> switch chat state to [DELETED] due to last_clear_time=${resp.lastClearTime}"
                            )

                            model.exception.value = ErrorCodeException(
                                "last_clear_time=${resp.lastClearTime}",
                                15506000
                            )

                            ChatState.DELETED
                        } else {
                            ChatLogger.logMessage(
                                "getConversationInfo() >>> switch chat state to [READY]"
                            )

                            ChatState.READY
                        }
                    }
                }
            } else {
                // Anything other than Success is treated as an Error and published.
                val error = (result as ApiResult.Error).exception
                model.runInContext {
                    model.exception.value = error

                    // Only this error code switches to DELETED. Other errors leave the chat state
                    // unchanged.
                    if (error is ErrorCodeException
                        && error.code == 15506000
                    ) {
                        ChatLogger.logMessage(
                            "getConversationInfo() >>> switch chat state to [DELETED] due to ERROR_CONVERSATION_NOT_EXISTS"
                        )
                        model.chatState.value = ChatState.DELETED
                    }
                }
            }
        }
    }

    /**
     * Wraps onMsgStatusChanged as a four-argument function object holding its model.
     */
    private class MsgStatusChangedReference(
        private val model: BaseChatViewModel
    ) : (Int, Long, Long, Long) -> Unit {
        override fun invoke(
            day: Int,
            conversationId: Long,
            messageId: Long,
            status: Long
        ) {
            model.onMsgStatusChanged(day, conversationId, messageId, status)
        }
    }

    /**
     * Wraps onReadOnlyStateChange. Its second argument arrives there as msgId, so a value <= 0
     * yields CLOSED.
     */
    private class ReadOnlyStateChangeReference(
        private val model: BaseChatViewModel
    ) : (Int, Long, Boolean) -> Unit {
        override fun invoke(conversationId: Int, timestamp: Long, readOnly: Boolean) {
            model.onReadOnlyStateChange(conversationId, timestamp, readOnly)
        }
    }

    /**
     * Wraps onConversationDeleted, passing the clear time through unchanged.
     */
    private class ConversationDeletedReference(
        private val model: BaseChatViewModel
    ) : (Int, Long) -> Unit {
        override fun invoke(conversationId: Int, last_clear_time: Long) {
            model.onConversationDeleted(conversationId, last_clear_time)
        }
    }

    /**
     * Builds the log text only when invoked, for use as a lazy message argument.
     */
    private class ConversationIdLogMessage(
        private val conversationId: Long
    ) : () -> String {
        override fun invoke() = "orderToConversationId() >>> conversationId=$conversationId"
    }
}


/**
 * Lets exception be returned from getExceptionData as MutableLiveData<Any> without a cast.
 */
private typealias ExceptionData = MutableLiveData<Any>
