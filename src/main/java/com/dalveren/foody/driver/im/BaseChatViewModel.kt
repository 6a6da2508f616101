package com.dalveren.foody.driver.im

import androidx.lifecycle.MutableLiveData
import app.chat.bridge.ChatManager
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import conversation.ConversationResp
import coroutine.AppDispatchers
import app.chat.error.ErrorCodeException
import kotlinx.coroutines.withContext
import app.imagecache.ChatLogger
import app.chat.order.ChatRepository
import app.common.result.ApiResult

class BaseChatViewModel : ImViewModel() {

    private val chatState = MutableLiveData(ChatState.API_READY)
    private val convInfo = MutableLiveData<ApiResult<ConvInfo>>()

    private val exception = ExceptionData()
    private val bizId = MutableLiveData<Int>()
    private val conversationId = MutableLiveData<Long?>()
    private val orderId = MutableLiveData<String?>()
    private val buyerId = MutableLiveData<String?>()

    private var chatConfig: ChatConfig? = null
    private var readOnly: Boolean = false

    fun getChatConfig() = chatConfig

    override fun updateValue(value: Any?) {
        // A value that is not a ChatConfig clears chatConfig to null.
        chatConfig = value as? ChatConfig
    }

    fun setBrn(brn: String) {

        ChatLogger.logMessage("OrderChatViewModel", "setBrn() >>> brn=$brn")

        setOrderId(brn)
    }

    fun setOrderId(orderId: String) {
        this.orderId.value = orderId
    }

    fun getConvInfoLive(): MutableLiveData<ApiResult<ConvInfo>> {
        return convInfo
    }

    fun getExceptionData(): MutableLiveData<Any> {
        return exception
    }

    fun getOrderId(): String {
        // An order id set on this model wins over the one in chatConfig; an empty string means
        // neither has one.
        return orderId.value ?: chatConfig?.orderId ?: ""
    }

    fun getChatStateData(): MutableLiveData<ChatState> {
        return chatState
    }

    fun getBizId(): Int {
        return bizId.value ?: chatConfig?.bizId ?: BIZ_ID_UNKNOWN
    }

    fun getConversationId(): Long {
        // 0 means no conversation yet; the checks below treat only ids greater than 0 as valid.
        return conversationId.value ?: chatConfig?.conversationId ?: 0L
    }

    /**
     * Uses only the order id set on this model, not the chatConfig fallback, and returns null
     * without one.
     */
    fun createConversationReq(): CreateConversationReq? {
        return orderId.value?.let {
            CreateConversationReq.createForBuyerMerchantChat(listOf(it))
        }
    }

    /**
     * Returns true only when a conversation id is known and its fetch has started. The order-id
     * path also starts async work but still returns false.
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

        launch {
            FetchConversationInfo(convId, bizId, this@BaseChatViewModel).run()
        }
    }

    private fun orderToConversationId(orderId: String) {
        val biz = getBizId()
        ChatLogger.logMessage(
            "orderToConversationId() >>> orderId=$orderId, bizId=$biz"
        )

        // Order lookup only supports BIZ_ID_BUYER_DRIVER; any other biz id ends here with an
        // exception published instead of a lookup.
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

        // The search is async, and another path may set an id before it returns. The result is
        // re-checked inside runInContext, and an existing positive id is never overwritten.
        launch {
            when (val result = ChatRepository.searchByOrderSN(orderId, BIZ_ID_BUYER_DRIVER)) {
                is ApiResult.Success<SearchByOrderSNResp> -> {
                    val id = result.value.conversationIdLong
                    if (id > 0) {
                        ChatLogger.logMessage("onBuyerIdChanged() >>> convId=$id")

                        runInContext {
                            getConversationId()?.takeIf { it > 0 }?.let {
                                ChatLogger.logMessage(
                                    "orderToConversationId() >>> skip due to conversationId already valid",
                                    ConversationIdLogMessage(it)
                                )
                            } ?: run {
                                this@BaseChatViewModel.conversationId.value = id
                            }
                        }
                    } else {
                        // A lookup that finds no positive id leaves the chat READ_ONLY rather than
                        // failing.
                        ChatLogger.logMessage("orderToConversationId() >>> empty convId")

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

    private fun updateReadStatusOf(lastReadMsgId: Long, lastDeliverMsgId: Long) {

        ChatLogger.logMessage(
            "updateReadStatusOf() >>> lastReadMsgId=$lastReadMsgId, lastDeliverMsgId=$lastDeliverMsgId"
        )

        ChatRepository.updateReadStatus(
            getConversationId(),
            lastReadMsgId,
            lastDeliverMsgId
        )
    }

    private fun onReadOnlyStateChange(
        conversationId: Int,
        msgId: Long,
        readOnly: Boolean
    ) {
        ChatLogger.logMessage(
            "onReadOnlyChange() >>> conversationId=$conversationId, readOnly=$readOnly"
        )

        launch {
            // A negative id forces READ_ONLY whichever conversation is open. Otherwise only events
            // for the current conversation change state.
            if (conversationId < 0L) {
                chatState.value = ChatState.READ_ONLY
            } else if (conversationId.toLong() == getConversationId()) {

                // A message id of 0 or less counts as read-only, so the state becomes CLOSED even
                // if readOnly is false.
                val rOnly = readOnly || msgId <= 0
                ChatLogger.logMessage(
                    "onReadOnlyChange() >>> switch chat state to ${if (rOnly) "CLOSED" else "READY"}, conversationId=${getConversationId()}"
                )

                this@BaseChatViewModel.readOnly = rOnly
                chatState.value = if (rOnly) ChatState.CLOSED else ChatState.READY
            }
        }
    }

    private fun onMsgStatusChanged(
        day: Int,
        conversationId: Long,
        messageId: Long,
        status: Long
    ) {
        // Status events for other conversations are ignored.
        if (getConversationId() == conversationId) {
            ChatLogger.logMessage(
                "onMsgStatusUpdated() >>> status=$status, messageId=$messageId"
            )
            ChatLoader.write3(
                REPLY_TYPE_YOU,
                day,
                messageId,
                dateTime = System.currentTimeMillis(),
                state = status
            )
        }
    }

    private fun onConversationDeleted(conversationId: Int, time: Long) {

        ChatLogger.logMessage(
            "onConversationDeleted() >>> conversationId=$conversationId, time=$time"
        )

        // The repository delete runs for every event. Only a match with the open conversation
        // moves the chat to DELETED.
        ChatRepository.deleteConversation(conversationId, time)

        if (conversationId >= 0L && conversationId.toLong() == getConversationId()) {
            ChatLogger.logMessage(
                "onConversationDeleted() >>> switch chat state to [DELETED], conversationId=$conversationId"
            )

            chatState.value = ChatState.DELETED
        }
    }

    private class ApplyOrderIdResult(
        private val result: ApiResult<String?>,
        private val model: BaseChatViewModel
    ) {
        suspend fun run() {
            // A failure or a null value sets the order id to "", which makes getOrderId fall back
            // to chatConfig.
            val brn = ((result as? ApiResult.Success)?.value) ?: ""
            model.setOrderId(brn)
        }
    }

    // Loads the conversation, backs up its order or buyer id and publishes the resulting chat state.
    private class FetchConversationInfo(
        private val convId: Long,
        private val bizId: Int,
        private val model: BaseChatViewModel
    ) {

        suspend fun run() {
            val rid = ConversationID(convId.toString(), bizId)
            val result = ChatRepository.fetchConversation(
                rid,
                needLastMsg = true,
                needPeerInfo = true,
                needSecondary = ChatManager.isSecondaryFeatureEnabled
            )

            if (result is ApiResult.Success<ConversationResp>) {

                val resp = result.value

                val convInfo = resp.convInfo
                var orderIdBackup = ""
                var buyerIdBackup = ""

                // Biz id 6 carries a buyer id; 1 and 4 carry an order id. Any other biz id backs
                // up nothing.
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

                // Saving is skipped when both backups are blank, so nothing is stored for an
                // unsupported biz id.
                if (orderIdBackup.isNotBlank() || buyerIdBackup.isNotBlank()) {
                    withContext(AppDispatchers.io) {
                        ChatRepository.saveConversation(
                            conversationId = convId,
                            orderId = orderIdBackup,
                            buyerId = buyerIdBackup,
                            bizId = bizId,
                            lastReadMsgId = resp.lastReadMsgId,
                            lastDeliverMsgId = resp.lastDeliverMsgId
                        )
                    }
                }

                // An order id already known to the model is kept; the response's id only fills an
                // empty one.
                if (model.getOrderId().isEmpty() && orderIdBackup.isNotBlank()) {
                    ChatLogger.logMessage(
                        "getConversationInfo() >>> copy orderId from conversation response $orderIdBackup"
                    )

                    model.setOrderId(orderIdBackup)
                }

                // All LiveData writes are grouped here, after the IO save, so observers see read
                // status, conv info and state together.
                model.runInContext {
                    model.updateReadStatusOf(
                        lastReadMsgId = resp.lastReadMsgId,
                        lastDeliverMsgId = resp.lastDeliverMsgId
                    )

                    if (convInfo == null) {
                        model.getConvInfoLive().value = ApiResult.Error(
                            IllegalArgumentException("empty convInfo at response body")
                        )
                    } else {
                        model.getConvInfoLive().value = ApiResult.Success(convInfo)
                    }

                    // readOnly takes precedence: a read-only conversation is ENDED even if
                    // lastClearTime is set.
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

                            // Uses the same code the failure branch maps to DELETED, so observers
                            // of the exception see one code for both cases.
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
                // This branch assumes every non-Success result is a Failure; any other result type
                // would throw here.
                val error = (result as ApiResult.Error).exception
                model.runInContext {
                    model.exception.value = error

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
     * This and the next two classes adapt callbacks into function types that forward to the model
     * and keep a reference to it.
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

    private class ReadOnlyStateChangeReference(
        private val model: BaseChatViewModel
    ) : (Int, Long, Boolean) -> Unit {
        /**
         * The second argument arrives as msgId in onReadOnlyStateChange, where 0 or less means
         * read-only.
         */
        override fun invoke(conversationId: Int, timestamp: Long, readOnly: Boolean) {
            model.onReadOnlyStateChange(conversationId, timestamp, readOnly)
        }
    }

    private class ConversationDeletedReference(
        private val model: BaseChatViewModel
    ) : (Int, Long) -> Unit {
        override fun invoke(conversationId: Int, last_clear_time: Long) {
            model.onConversationDeleted(conversationId, last_clear_time)
        }
    }

    /**
     * The text is built only when invoke runs, not when this object is created.
     */
    private class ConversationIdLogMessage(
        private val conversationId: Long
    ) : () -> String {
        override fun invoke() = "orderToConversationId() >>> conversationId=$conversationId"
    }

    enum class ChatState {
        API_READY, READY, DELETED, CLOSED, ENDED, READ_ONLY
    }
}

/**
 * Holds either a Throwable or any other value, since observers receive Any.
 */
private typealias ExceptionData = MutableLiveData<Any>
