package com.dalveren.foody.driver.im

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import dispatcher.AppDispatchers
import app.chat.ChatRepositoryHolder
import app.chat.SendChatRequest
import app.chat.order.ChatMessageSyncController
import app.chat.order.ChatRepository
import app.chat.order.OrderIdResolver
import app.common.result.ApiResult
import app.callback2.Callback2
import app.chat.error.ErrorCodeException
import listener.MessageListener
import message.ChatMessage
import app.chat.message.ChatMessageParser
import app.imagecache.ChatLogger
import util.parseLongOrNull
import app.chat.bridge.ChatManager
import app.chat2.ChatMessageEntity
import notification.ConversationDeletedNotifier
import notification.MsgStatusNotifier
import notification.ReadOnlyStateNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

open class BaseChatViewModel : ViewModel(), LifecycleObserver {
    enum class ViewState {
        NO_MORE, LOAD_MORE, FINISH_LOAD
    }

    enum class ChatState {
        READ_ONLY, READY, ENDED, DELETED,
        INIT_FAILED
    }

    private var loadingMore = false

    private var lastDbSize: Int = 0

    //以下为聊天会话身份信息
    var orderId: String = ""
    var bizId = 0
    var conversationId: Long = -1

    var chatTargetUid: String = ""

    private val pagingState = ChatMessageSyncController()

    private val viewStateData = MutableLiveData<ViewState>()
    val viewState: LiveData<ViewState>
        get() = viewStateData

    private var messagesData = MutableLiveData<List<ChatMessage>>()
    private var oppositeLastDeliverMsgId = MutableLiveData<Long>()
    private var oppositeLastReadMsgId = MutableLiveData<Long>()

    /**
     * Every change to the messages, the deliver id or the read id rebuilds the list with fresh
     * per-message states.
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

    private val newMessageData = MutableLiveData<ChatMessage>()
    val newMessageLive: LiveData<ChatMessage>
        get() = newMessageData

    private val chatState = MutableLiveData<ChatState>()

    val chatStateLive: LiveData<ChatState>
        get() = chatState


    private val exceptionData = MutableLiveData<Exception>()
    val exceptionLive: LiveData<Exception>
        get() = exceptionData


    val convInfoData = MutableLiveData<ApiResult<ConvInfo>>()


    private fun onConversationDeleted2(bizId: Int, conversationId: Long) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId) {
                ChatLogger.i("onConversationDeleted() >>> switch chat state to [DELETED] due to noti")
                chatState.value = ChatState.DELETED
            }
        }
    }

    private fun onMsgStatusUpdated(
        bizId: Int,
        conversationId: Long,
        lastDeliverOppoMsgId: Long,
        lastReadOppoMsgId: Long
    ) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId && ChatManager.featureEnabled()) {
                updateReadStatus(lastDeliverOppoMsgId, lastReadOppoMsgId)
            }
        }
    }

    private fun setNewMessage(dbMsg: ChatMessageEntity) {
        newMessageData.value = ChatMessageParser.parseAsMessage(dbMsg)
    }


    private fun onReadOnlyChange(bizId: Int, conversationId: Long, readOnly: Boolean) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (this@BaseChatViewModel.bizId == bizId && this@BaseChatViewModel.conversationId == conversationId) {
                ChatLogger.i("onReadOnlyStateChange() >>> switch chat state to [ENDED] due to inapp-noti")
                chatState.value = ChatState.ENDED
            }
        }
    }



    private val msgListener = object : MessageListener {
        override fun onMessage(data: Message) {
            sendChatMsg(data as ChatMsg)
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
        loadConversationInfo()
    }


    /**
     * Any state other than DELETED, including READ_ONLY and INIT_FAILED, registers the send
     * callback and syncs the last message id.
     */
    private val chatStateObserver = Observer<ChatState> {
        if (it != ChatState.DELETED) {
            registerMsgCallback()
            syncLastMsgId()
        }
    }


    /**
     * The state starts as READ_ONLY until the status fetch returns. A null status leaves it there.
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
            val ret =
                ChatRepository.getStatus(bizId, conversationId)
            runInContext {
                // Another initConversation2 call may have replaced the ids during the fetch.
                if (this@BaseChatViewModel.bizId != bizId || this@BaseChatViewModel.conversationId != conversationId) {
                    return@runInContext
                }
                if (ret != null) {
                    chatState.value =
                        if (ret.isFormal) ChatState.READY else ChatState.ENDED
                }
            }
        }
    }


    //加载更多消息
    fun loadMore() {
        if (!pagingState.hasMoreLocalMessage()) {
            viewStateData.value = ViewState.NO_MORE
            return
        }
        viewStateData.value = ViewState.LOAD_MORE
        loadingMore = true
        // The quota grows by 20 before the cursor is read, so the next DB query covers the newly
        // requested page.
        pagingState.increaseQuotaIfHasMore(20)

        launchIo {
            syncMessage(20, pagingState.getCursorMessageId())
            // 若未触发DB flow的刷新，需手动结束加载状态
            val didTriggerDbUpdate = refreshDbFlowSize()
            // With no new rows, no DB emission will reset LOAD_MORE, so FINISH_LOAD is set here
            // instead.
            if (!didTriggerDbUpdate) {
                runInContext { viewStateData.value = ViewState.FINISH_LOAD }
            }
        }
    }


    //开始监听数据库变化
    private var dbFlowJob: Job? = null

    /**
     * The last message id is synced once more on teardown, after the callbacks are removed.
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()
        ChatRepository.removeCallback(msgListener)
        chatStateLive.removeObserver(chatStateObserver)
        unregisterMsgCallback()
        syncLastMsgId()
        // Removal works because bound references to the same function on the same instance compare
        // equal.
        ReadOnlyStateNotifier.removeListener(this::onReadOnlyChange)
        MsgStatusNotifier.removeListener(this::onMsgStatusUpdated)
        ConversationDeletedNotifier.removeListener(this::onConversationDeleted2)
    }


    private var resumeFlag = AtomicBoolean(false)



    /**
     * Returns true only when a new DB observer was started. That observer's first emission then
     * ends the loading state in updateMessages. lastDbSize stores the requested quota, not the row
     * count.
     */
    private suspend fun refreshDbFlowSize(): Boolean {
        val querySize = pagingState.getRequestQuota().get()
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
        // The previous observer is cancelled first, so only one collector ever writes
        // messagesData.
        dbFlowJob?.cancel(cancelError)
        dbFlowJob = launchInScope {
            ChatRepository.observeMessages(conversationId, lastDbSize).collect { dbMsgList ->
                runInContext { updateMessages(dbMsgList, lastDbSize) }
            }
        }
        return true
    }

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

    suspend fun runInContext(block: suspend CoroutineScope.() -> Unit) {
        withContext(AppDispatchers.main()) {
            block()
        }
    }

    fun sendImage(path: String) {
        launchIo { ChatRepositoryHolder.getInstance().sendImage(path, conversationId, bizId) }
    }

    fun sendText(text: String) {
        launchIo { ChatRepositoryHolder.getInstance().sendText(text, conversationId, bizId) }
    }

    fun loadConversationInfo() {
        launchInScope {
            // A chatTargetUid that is not a number ends the load with no state change and no
            // error.
            val targetUid = parseLongOrNull(chatTargetUid) ?: return@launchInScope
            when (val ret = OrderIdResolver.findOrderIdInDb(orderId, targetUid, bizId)) {
                is ApiResult.Success -> {
                    conversationId = ret.value.toLong()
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
            refreshConversation(conversationId, bizId)
        }
    }

    /**
     * While the owner is stopped, the last-id sync is deferred to the next ON_RESUME through
     * resumeFlag.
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

    /**
     * Messages with null content are dropped before they are saved.
     */
    private fun isValidChatMsg(chatMsg: ChatMsg): Boolean {
        return chatMsg.content != null
    }

    fun cancelRequest(requestId: String) {
        ChatRepository.cancelRequest(requestId)
    }

    /**
     * reset runs before the quota is read, so the sync uses the quota after the reset.
     */
    fun reloadMessages() {
        launchIo {
            pagingState.reset()
            syncMessage(pagingState.getRequestQuota().get())
            refreshDbFlowSize()
        }
    }

    /**
     * Only ids missing from the local store are fetched. Failures are reported through
     * exceptionLive rather than thrown.
     */
    private fun syncMessage(limit: Int, cursor: Long = 0L): Job {
        return launchInScope {
            val ret = ChatRepository.syncMessageIds(conversationId, bizId, limit, cursor)
            if (ret is ApiResult.Success) {
                val missingMsgIds = filterUndeletedIds(ret.value)
                if (missingMsgIds.isNotEmpty()) {
                    ChatRepository.fetchMessages(conversationId, missingMsgIds)
                }
            } else if (ret is ApiResult.Error) {
                runInContext { exceptionData.value = ret.exception }
            }
        }
    }

    open fun syncLastMsgId() {
        ChatRepository
            .updateLastMsgIdAsync(this.conversationId)
    }


    private suspend fun syncConversation(conversationId: Long, bizId: Int) {
        val orderId =
            OrderIdResolver.getOrderIdStrict(conversationId, bizId)
        runInContext {
            if (orderId is ApiResult.Success) {
                this@BaseChatViewModel.orderId = orderId.value
            }
        }
    }

    private suspend fun refreshConversation(conversationId: Long, bizId: Int) {
        withContext(AppDispatchers.network()) {
            syncConversation(conversationId, bizId)
        }
    }


    //发送消息结果回调
    inner class MessageCallback : Callback2<SendChatRequest, ResponseCommon> {
        override fun onStart(req: SendChatRequest) {
        }

        override fun onFinish(req: SendChatRequest) {
        }

        override fun onFailure(req: SendChatRequest, error: Exception) {
            //若发消息时候的异常为错误状态码为order-conv-deleted，则切换房间状态为DELETED
            if (error is ErrorCodeException) {
                // 102: ERROR_ORDER_CONVERSATION_DELETED
                if (error.code == 102) {
                    ChatLogger.i("IMSendMsgCallback.onFailed() >>> switch chat state to [DELETED] due to ERROR_ORDER_CONVERSATION_DELETED")
                    // postValue lets this run off the main thread. Error code 102 is the only one
                    // that changes the chat state.
                    chatState.postValue(ChatState.DELETED)
                    return
                }
            }
        }

        override fun onResult(req: SendChatRequest, resp: ResponseCommon) {
        }
    }


    private val messageCallback = MessageCallback()

    /**
     * These registrations read msgListener, chatStateObserver and the notifier method references.
     * msgListener and chatStateObserver are declared above this block, so they are already
     * initialized when it runs. Moving this block above them would register nulls.
     */
    init {
        ChatRepository.addCallback(msgListener)
        chatStateLive.observeForever(chatStateObserver)
        ReadOnlyStateNotifier.addListener(this::onReadOnlyChange)
        MsgStatusNotifier.addListener(this::onMsgStatusUpdated)
        ConversationDeletedNotifier.addListener(this::onConversationDeleted2)
    }

    private var isOwnerVisible = true

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun ownerVisible() {
        isOwnerVisible = true
        // compareAndSet clears the flag, so a pending sync runs once however many messages arrived
        // while hidden.
        if (resumeFlag.compareAndSet(true, false)) {
            ChatRepository.updateLastMsgIdAsync(conversationId)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun ownerInvisible() {
        isOwnerVisible = false
    }

    fun unregisterMsgCallback() {
        ChatRepositoryHolder.getInstance().removeCallback(messageCallback)
    }

    //注册发送消息回调
    fun registerMsgCallback() {
        ChatRepositoryHolder.getInstance().addCallback(messageCallback)
    }

    private suspend fun filterUndeletedIds(msgIdResp: ResponseChatMsgid): List<Long> {
        val missingMsgIdList = ArrayList<Long>()
        msgIdResp.msgid.forEach {
            if (!ChatRepository.containsMessage(it)) missingMsgIdList.add(it)
        }
        return missingMsgIdList
    }

    /**
     * Worked example with deliver id 50 and read id 30: a message with timestamp 60 gets state 1,
     * 40 gets state 2 and 20 gets state 3. Any message with a non-zero updateTime gets state 0
     * whatever its timestamp. A missing deliver or read id counts as 0.
     */
    private fun getMessagesWithStatus(): List<ChatMessage> {
        return messagesData.value?.map {
            val oppositeLastDeliverMsgId = oppositeLastDeliverMsgId.value ?: 0L
            val oppositeLastReadMsgId = oppositeLastReadMsgId.value ?: 0L
            it.copy().apply {
                // 根据对方已送达/已读的消息id计算消息状态
                state = when {
                    updateTime != 0 -> 0
                    timestamp > oppositeLastDeliverMsgId -> 1
                    timestamp > oppositeLastReadMsgId -> 2
                    else -> 3
                }
            }
        } ?: emptyList()
    }

    @MainThread
    private fun updateReadStatus(
        lastDeliverOppoMsgId: Long, lastReadOppoMsgId: Long
    ) {
        // The deliver id is raised to at least the read id, so the checks in getMessagesWithStatus
        // always see read <= deliver. For example, deliver 10 and read 15 store deliver 15.
        val deliverMsgId = lastDeliverOppoMsgId.takeIf { it > lastReadOppoMsgId }
            ?: lastReadOppoMsgId
        // Values are written only when they change, so mergedMessages is not recomputed for
        // repeated notifications.
        if (oppositeLastDeliverMsgId.value != deliverMsgId) {
            oppositeLastDeliverMsgId.value = deliverMsgId
        }
        if (oppositeLastReadMsgId.value != lastReadOppoMsgId) {
            oppositeLastReadMsgId.value = lastReadOppoMsgId
        }
        ChatLogger.i("update read status data. oppositeLastDeliverMsgId=${oppositeLastDeliverMsgId.value}, oppositeLastReadMsgId=${oppositeLastReadMsgId.value}.")
    }


    @MainThread
    private fun updateMessages(dbMsgList: List<ChatMessageEntity>, limit: Int) {
        val chatMessages = ChatMessageParser.parseAsMessages(dbMsgList)
        messagesData.value = chatMessages
        if (loadingMore) {
            loadingMore = false
            viewStateData.value = ViewState.FINISH_LOAD
        }
        // A full page means older rows may still exist locally. With limit 40, 40 rows keep paging
        // on and 35 rows stop it.
        pagingState.setHasMoreLocalMessage(dbMsgList.size >= limit)
        if (pagingState.isSyncFinished()) {
            viewStateData.value = ViewState.NO_MORE
        }
    }
}
