/*
 * Fronts chat data for the app, combining local conversation and message tables from ChatDbCache's
 * database with remote calls through three lazily obtained collaborators. Every database helper
 * goes through getConversationDao or getMessageDao, so when no database is available reads give
 * null or an empty default and writes do nothing. The "Async" methods launch coroutines through
 * ConditionTaskUtils and return at once, while the suspend methods run in the caller's coroutine.
 * Conversation updates read the stored row, change fields on it and write it back with insert.
 * fetchConversations groups IDs by bizId, builds one ConversationQuery and maps the reply into
 * BffResponse objects.
 */
package app.chat.order

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.chat.ChatRepositoryHolder
import app.chat.bridge.ChatManager
import app.chat.retry.ChatBadgeStore
import app.chat2.ChatDbCache
import app.chat2.ChatMessageEntity
import app.chat2.ChatMessageMapper
import app.chat2.DBConversation
import app.chat3.ChatConversationRepository
import app.chat4.MessageCallback
import app.common.LazyFactory
import app.common.result.ApiResult
import app.coroutine.ConditionTaskUtils
import app.imagecache.ChatLogger
import app.model.config.isSupportedType
import chat.ready.GetChatMsgRequest
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import app.chat.bff.BffResponse
import app.chat.bff.ConversationGroup
import app.chat.bff.ConversationQuery
import app.chat.bff.ConversationResponse
import app.chat.bff.UserInfoFilter
import app.chat.bff.UserInfoOptions
import util.parseLongOrNull

/**
 * Being an object, the three lazy collaborators below are shared by every caller.
 */
object ChatRepository {

        /**
         * The one repository; callers reach it as ChatRepository or ChatRepository.instance.
         */
        val instance get() = this

        /**
         * 按 bizId 分组会话 id
         */
        fun groupConversationIds(conversationIDS: List<ConversationID>): List<ConversationGroup> {
            // groupBy keeps keys in order of first appearance and does not drop duplicates, so
            // bizIds [1:a, 4:b, 1:c] give [Group(1,[a,c]), Group(4,[b])]. An empty list gives an
            // empty list.
            val conversationIdGroups: Map<Int, List<ConversationID>> = conversationIDS.groupBy {
                it.bizId
            }
            val entries = conversationIdGroups.entries
            val conversationGroups = entries.map { entry ->
                val conversationIDs = entry.value.map { it.conversionId }
                ConversationGroup(entry.key, conversationIDs)
            }
            return conversationGroups
        }

        /**
         * Read only through getNetworkClient via value; used for raw requests and callback
         * registration.
         */
        private val networkClient = LazyFactory.create {
            ChatManager.chatController
        }

        private  val mediaSender = LazyFactory.create {
            ChatRepositoryHolder.getRepository()
        }

        private val requestRunner = LazyFactory.create {
            ChatConversationRepository()
        }

    fun getRequestRunner() = requestRunner.value


    fun getMediaSender() = mediaSender.value

    fun getNetworkClient() = networkClient.value

    suspend fun getConversation(conversationId: Long) =
        getConversationDao()?.getByConversationId(conversationId)


    /***
     * 标记已读
     */
    @AnyThread
    fun updateLastMsgIdAsync(conversationID: Long, messageId: Long, bizId: Int) {
        // Fire and forget: the Boolean from markRead2 is discarded, so callers get no signal of
        // failure.
        ConditionTaskUtils.launchIo {
            getRequestRunner().markRead2(conversationID, messageId, bizId)
        }
    }

    /***
     * 标记已读
     */
    @AnyThread
    fun syncConversationAsync(conversationID: Long) {
        // Runs on the main dispatcher. Nothing happens when no conversation row exists.
        ConditionTaskUtils.launchMain {
            val conversation = getConversation(conversationID)
            conversation?.let {
                // The need-clear mark is set before the network call and removed only when
                // markRead2 returns true, so a failed mark-read leaves the entry in ChatBadgeStore
                // with this lastMsgId.
                ChatBadgeStore.markNeedClear(conversationID, it.bizId, it.lastMsgId)
                if (getRequestRunner().markRead2(conversationID, it.lastMsgId, it.bizId)) {
                    ChatBadgeStore.clearNeedClear(conversationID, it.bizId, it.lastMsgId)
                }
            }

        }
    }

    /***
     * 更新消息状态
     */
    @AnyThread
    fun updateMsgStatusAsync(
        conversationID: Long,
        messageId: Long,
        bizId: Int,
        fromUserId: Long,
        toUserId: Long
    ) {
        // Fire and forget, like updateLastMsgIdAsync; the result of markReceived2 is not used.
        ConditionTaskUtils.launchIo {
            getRequestRunner().markReceived2(conversationID, messageId, bizId, fromUserId, toUserId)
        }
    }

    /**
     * 监听会话消息更新
     */
    @AnyThread
    fun observeMessages(conversationID: Long, limit: Int) =
        getMessageDao()?.observeRecentMessages(conversationID, limit)


    /**
     * Null when ChatDbCache has no database, which makes every caller below fall back to null,
     * empty or no-op.
     */
    fun getConversationDao() = ChatDbCache.getChatDb()?.getConversationDao()

    fun getMessageDao() = ChatDbCache.getChatDb()?.getMessageDao()

    /**
     * 拉取会话接口
     */
    @WorkerThread
    fun fetchConversations(
        conversationIDs: List<ConversationID>,
        needConvInfo: Boolean,
        needDriverInfo: Boolean,
        needShopeeUserInfo: Boolean,
        onMessageReceived: Boolean,
    ): ApiResult<List<BffResponse>> {
        // A filter is sent only for bizIds 1, 4 and 6, and only if some requested ID has that
        // bizId. For bizIds [1, 6], filterType1 and filterType6 are set and filterType4 stays
        // null. Every filter that is set carries the same two flags.
        val filterType1: UserInfoFilter? = if (conversationIDs.any { it.bizId == 1 }) {
            UserInfoFilter(
                driverInfo = needDriverInfo,
                shopeeUserInfo = needShopeeUserInfo
            )
        } else null
        val filterType4: UserInfoFilter? = if (conversationIDs.any { it.bizId == 4 }) {
            UserInfoFilter(
                driverInfo = needDriverInfo,
                shopeeUserInfo = needShopeeUserInfo
            )
        } else null
        val filterType6: UserInfoFilter? = if (conversationIDs.any { it.bizId == 6 }) {
            UserInfoFilter(
                driverInfo = needDriverInfo,
                shopeeUserInfo = needShopeeUserInfo
            )
        } else null

        // returnGroupId follows needConvInfo and genInvite follows onMessageReceived;
        // simplifyResponse is always false.
        val cr = ConversationQuery(
            conversations = groupConversationIds(conversationIDs),
            simplifyResponse = false,
            returnGroupId = needConvInfo,
            userInfoOptions = UserInfoOptions(
                filterType1 = filterType1,
                filterType4 = filterType4,
                filterType6 = filterType6
            ),
            genInvite = onMessageReceived
        )

        val result = getRequestRunner().getConversationListByIds2(cr)
        // The error is rewrapped with the same exception, changing only the type parameter.
        if (result is ApiResult.Error) {
            return ApiResult.Error(result.exception)
        }
        // Any result that is not Error is taken to be Success here.
        result as ApiResult.Success<ConversationResponse>
        // Null data or a null conversations list both give Success with an empty list, not an
        // error.
        val conversations = result.data?.conversations.orEmpty()
        val results2 = conversations.map { conversation ->
            BffResponse(
                bizId = conversation.bizId,
                conversationId = conversation.conversationID,
                readOnly = conversation.readOnly,
                convInfo = conversation.convInfo,
                lastClearTime = parseLongOrNull(conversation.lastClearTime) ?: 0L,
                oppositeLastDeliverMsg = conversation.oppositeLastDeliverMsgId,
                oppositeLastReadMsg = conversation.oppositeLastReadMsgId,
            )
        }
        return ApiResult.Success(results2)
    }


    /**
     * 拉取会话接口
     */
    @WorkerThread
    fun fetchConversation(
        conversationID: ConversationID,
        needConvInfo: Boolean = true,
        needShopeeUserInfo: Boolean = true,
        needDriverInfo: Boolean = false,
        onMessageReceived: Boolean = false
    ): ApiResult<BffResponse> {
        // Arguments go by position in fetchConversations' order (convInfo, driver, Shopee user,
        // message received). By default convInfo and Shopee user info are requested and driver
        // info is not.
        val conversationsResult = fetchConversations(
            listOf(conversationID),
            needConvInfo, needDriverInfo, needShopeeUserInfo, onMessageReceived
        )
        if (conversationsResult is ApiResult.Error) {
            return ApiResult.Error(conversationsResult.exception)
        }
        // Guards against any ApiResult that is neither Error nor Success before the cast below.
        if (conversationsResult !is ApiResult.Success<*>) {
            return ApiResult.Error(java.lang.IllegalArgumentException("Unexpected return type"))
        }
        conversationsResult as ApiResult.Success<List<BffResponse>>
        // Matches on conversionId only, so an entry with the same id under another bizId would
        // also match.
        val result = conversationsResult.data?.find {
            conversationID.conversionId == it.conversationId
        }
        if (result != null) {
            return ApiResult.Success(result)
        }
        // A Success without the requested conversation still becomes an Error, whose message
        // includes the whole result.
        return ApiResult.Error(
            IllegalArgumentException(
                "Conversation: ${conversationID.conversionId} not found at " +
                        "result: $conversationsResult"
            )
        )
    }

    /**
     * 拉取最新消息
     */
    suspend fun fetchChatMsgContent2(req: GetChatMsgRequest): ResponseChatMsg? {
        try {
            // A null reply passes the cast as null; a reply of another type throws
            // ClassCastException, which the catch turns into a logged null. Null therefore covers
            // both failure and an empty reply.
            val chatMsgIds = getNetworkClient().request(
                req
            ) as ResponseChatMsg?
            return chatMsgIds
        } catch (e: Exception) {
            ChatLogger.instance.log("fetchChatMsgContent() failed, error msg: ${e.message}")
            return null
        }
    }

    /**
     * 拉取所有消息id
     */
    suspend fun fetchChatMsgIds2(req: GetChatMessageIdsRequest): ResponseChatMsgid? {
        try {
            // Same pattern as fetchChatMsgContent2: any exception is logged and reported as null.
            val chatMsgIds = getNetworkClient().request(
                req
            ) as ResponseChatMsgid?
            return chatMsgIds
        } catch (e: Exception) {
            ChatLogger.instance.log("fetchChatMsgIds() failed, error msg: ${e.message}")
            return null
        }
    }

    suspend fun queryMessageIds(startTime: Long): Set<Long> {
        // Duplicates from the DAO collapse in the set; no database gives an empty set.
        val msgIds = getMessageDao()?.getConversationIdsSince(startTime)
        return msgIds?.toSet() ?: emptySet()
    }

    /**
     * Returns an empty list rather than null when no database is available.
     */
    @WorkerThread
    suspend fun loadMessagesByIds(conversationIds: Set<Long>) =
        getMessageDao()?.getLastMessagesByConversationIds(conversationIds) ?: emptyList()

    /**
     * 指定会话的消息未读数量
     */
    suspend fun getUnreadCount(conversationID: Long) =
        getMessageDao()?.countActiveMessages(conversationID)

    /**
     * 指定消息是否存在.
     */
    suspend fun containsMessage(msgId: Long): Boolean =
        getMessageDao()?.getMessageById(msgId) != null


    /**
     * 指定会话的消息数量
     */
    suspend fun getMessageCount(conversationID: Long, limit: Int) =
        getMessageDao()?.countRecentMessages(conversationID, limit) ?: 0

    suspend fun clearConversation(conversationID: Long) {
        // The conversation row is removed before its messages; each delete is skipped on its own
        // if no database is available.
        getConversationDao()?.deleteByConversationId(conversationID)
        getMessageDao()?.deleteByConversationId(conversationID)
    }

    suspend fun getMessageByRequestId(requestId: String):ChatMessageEntity? {
        return getMessageDao()?.getMessageByRequestId(requestId)
    }

    @AnyThread
    fun resumeRequest(requestId:String){
        // Goes to ChatRepositoryHolder directly rather than through the lazy mediaSender.
        ChatRepositoryHolder.getRepository().resume(requestId)
    }

    @AnyThread
    fun removeCallback(callback:MessageCallback){
        getNetworkClient().removeCallback(callback)
    }

    @AnyThread
    fun addTypedCallback(callback:MessageCallback){
        // The callback is registered for this single fixed action type only; removeCallback below
        // passes no type.
        val actionType = 13
        getNetworkClient().addCallback(actionType, callback)
    }

    suspend fun saveConversation(
        conversationId: Long,
        orderId: String,
        buyerId: String,
        bizId: Int,
        oppositeLastDeliverMsgId: Long,
        oppositeLastReadMsgId: Long
    ) {
        // A non-positive id or a bizId failing isSupportedType is logged and nothing is written.
        if (conversationId <= 0 || !bizId.isSupportedType()) {
            ChatLogger.instance.log(
                "saveDBConversation() >>> failed, illegal " +
                        "parameter，" + "conversationId=$conversationId, orderId=$orderId, bizId=$bizId"
            )
            return
        }

        val conversation = getConversation(conversationId)
        // Writes only when no row exists (null orderId never equals orderId) or orderId or buyerId
        // changed. When both match, the passed opposite message ids are not saved; use
        // updateMsgStatus2 for those.
        if (conversation?.orderId != orderId || conversation.buyerId != buyerId) {
            // Keeps the stored lastMsgId; a new row starts at 0.
            val lastMessageId = conversation?.lastMsgId ?: 0L
            val conversation1 = DBConversation(
                conversationID = conversationId,
                bizId = bizId,
                lastMsgId = lastMessageId,
                orderId = orderId,
                oppositeLastDeliverMsgId = oppositeLastDeliverMsgId,
                oppositeLastReadMsgId = oppositeLastReadMsgId,
                buyerId = buyerId
            )
            // The same insert call serves both new rows and replacements of existing ones.
            getConversationDao()?.insert(conversation1)
            ChatLogger.instance.log("saveDBConversation() >>> success: conversationId=" + conversationId + ", orderId=" + orderId + ", bizId=" + bizId)
        }
    }

    suspend fun updateMsgStatus2(
        conversationID: Long,
        bizId: Int,
        oppositeLastDeliverMsgId: Long,
        oppositeLastReadMsgId: Long
    ) {
        // The stored row keeps its own bizId; the bizId argument is only used for a new row and
        // the log.
        val conversation = getConversation(conversationID) ?: DBConversation(
            bizId, conversationID
        )
        conversation.oppositeLastDeliverMsgId = oppositeLastDeliverMsgId
        conversation.oppositeLastReadMsgId = oppositeLastReadMsgId
        // Read, modify and write happen as separate calls, each through its own DAO lookup.
        getConversationDao()?.insert(conversation)

        ChatLogger.instance.log(
            "updateMsgStatus(). conversationId: $conversationID, " +
                    "oppositeLastDeliverMsgId: $oppositeLastDeliverMsgId, oppositeLastReadMsgId: $oppositeLastReadMsgId, " +
                    "bizId: $bizId"
        )
    }

    suspend fun updateConversationLastMsgId2(
        conversationID: Long,
        lastMsgId: Long, bizId: Int
    ) {
        // Same read-modify-insert pattern as updateMsgStatus2, changing only lastMsgId.
        val conversation = getConversation(conversationID) ?: DBConversation(
            bizId, conversationID
        )
        conversation.lastMsgId = lastMsgId
        getConversationDao()?.insert(conversation)
        ChatLogger.instance.log(
            "updateConversationLastMsgId(). conversationId: $conversationID, " +
                    "lastMsgId: $lastMsgId, bizId: $bizId"
        )
    }

    suspend fun saveMessage(dbChatMessage: ChatMessageEntity) {
        // Goes through updateMessages, not insert, so the message is written through the DAO's
        // update path.
        getMessageDao()?.updateMessages(dbChatMessage)
    }


    /**
     * Stores a message not stored yet and returns its row; one already stored (same msgid) gives null.
     */
    suspend fun saveChatMsg(chatMsg: ChatMsg): ChatMessageEntity? =
        if (containsMessage(chatMsg.msgid)) null else ChatMessageMapper.toEntity(chatMsg).also { insertMessage(it) }

    suspend fun insertMessage(chatMsg: ChatMessageEntity) {
        // Does nothing when no database is available, with no error returned.
        getMessageDao()?.insertMessage(chatMsg)
    }

    suspend fun insertMessages(chatMsg: List<ChatMessageEntity>?) {
        // A null list is ignored; an empty list is still passed to the DAO.
        if (chatMsg != null) {
            getMessageDao()?.insertMessages(chatMsg)
        }
    }

    suspend fun sendImageMessage(
        localPath: String,
        conversationID: Long,
        bizId: Int
    ): ChatMessageEntity? {
        // Delegates to the media sender and returns its entity, or null as it gives.
        return getMediaSender().sendImageMessage(localPath, conversationID, bizId)
    }

    suspend fun sendTextMessage(
        text: String,
        conversationID: Long,
        bizId: Int
    ): ChatMessageEntity? {
        // Delegates to the media sender like sendImageMessage, passing the text unchanged.
        return getMediaSender().sendTextMessage(text, conversationID, bizId)
    }


}
