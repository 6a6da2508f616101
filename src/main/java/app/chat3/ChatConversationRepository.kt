/*
 * Wraps four chat backend calls: fetching conversations by id, resolving a conversation id for a
 * bizId, order and user pair, marking a conversation read, and reporting a message received. Each
 * method checks its inputs and builds a Gson JsonObject body. It posts the body through the
 * ChatHttpClient from getChatHttpClient to a URL from ChatApiUrls, then parses the reply with
 * Gsons into a BaseDataResponse. The first two calls return an ApiResult carrying the data or the
 * failure, while the mark calls return only a Boolean. The methods share only the client holder,
 * and three are marked @WorkerThread because doPost returns its Response synchronously.
 */
package app.chat3

import androidx.annotation.WorkerThread
import app.chat.bridge.ChatManager
import app.chat.error.ErrorCodeException
import app.chat.error.NetworkServiceNullException
import app.chat.error.ResponseDataNullException
import app.common.LazyFactory
import app.common.result.ApiResult
import app.imagecache.ChatLogger
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.im.UserRole
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.im.business.network.bff.models.BaseDataResponse
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import app.json.toJsonObject
import app.model.config.isSupportedType
import app.chat.bff.ConversationQuery
import app.chat.bff.ConversationResponse
import app.chat.bff.DataResponseType
import app.chat.bff.bodyString
import com.google.gson.JsonArray
import util.parseLongOrNull
import com.google.gson.JsonObject

/**
 * 获取会话列表、获取会话ID、标记已读、标记已收到
 */
class ChatConversationRepository {
    /**
     * Holder built from ChatManager.chatConfig; getChatHttpClient reads its value, and when that
     * value is null every request method skips the post and falls through to its failure return.
     */
    private val httpClient = LazyFactory.create {
        ChatManager.chatConfig
    }

    fun getConversationListByIds2(conversationIdsRequest: ConversationQuery): ApiResult<ConversationResponse> {
        val conversationIds = conversationIdsRequest.conversations
        // A request is rejected if any conversation has a bizId other than 1, 4 or 6, or any id
        // that is not a positive Long; unparseable ids count as 0, so ids ["12", "abc"] fail on
        // "abc". An empty conversation list, or a conversation with no ids, passes.
        val illegal = conversationIds.any { conversation ->
            conversation.bizId !in listOf(1, 4, 6) ||
                    conversation.conversationIds.any { (it.parseLongOrNull() ?: 0L) <= 0L }
        }
        if (illegal) {
            val message = "invalid params: conversationIdsRequest[$conversationIdsRequest]"
            ChatLogger.instance.d(message)
            return ApiResult.Error(IllegalArgumentException(message))
        } else {
            // Every path inside let returns, so execution reaches the final
            // NetworkServiceNullException only when the client or its Response is null.
            getChatHttpClient()?.doPost(ChatApiUrls.getConversationListByIdsUrl(), conversationIdsRequest.toJsonObject())?.let {
                try {
                    val responseJson = it.bodyString()
                    // DataResponseType is passed as the target type, so data is parsed as
                    // ConversationResponse.
                    val response: BaseDataResponse<ConversationResponse> = Gsons.getDefault().fromJson(
                        responseJson,
                        DataResponseType(ConversationResponse::class.java)
                    )
                    // A success code with a missing data field still counts as a failure and
                    // yields ResponseDataNullException; a non-success code becomes an
                    // ErrorCodeException built from the server's errorMsg and errorCode.
                    return if (response.isSuccess()) {
                        val result = response.data
                        if (result == null) {
                            val whatFail = ResponseDataNullException()
                            ChatLogger.instance.d("getConversationListByIds() failed. msg: ${whatFail.message}")
                            ApiResult.Error(whatFail)
                        } else {
                            ChatLogger.instance.d("getConversationListByIds() success. ${result}")
                            ApiResult.Success(result)
                        }
                    } else {
                        val whatFail = ErrorCodeException(response.errorMsg, response.errorCode.toInt())
                        ChatLogger.instance.d("getConversationListByIds() failed. msg: ${whatFail.message}")
                        ApiResult.Error(whatFail)
                    }
                } catch (e: Exception) {
                    ChatLogger.instance.d("getConversationListByIds() failed. msg: ${e.message}")
                    return ApiResult.Error(e)
                }
            }
            return ApiResult.Error(NetworkServiceNullException())
        }
    }


    @WorkerThread
    fun getConversionId2(orderId: String?, chatTargetUid: Long, bizId: Int): ApiResult<ConversationID> {
        // The value from ChatManager.latestTimeProvider is used as the caller's own uid and must
        // be positive; it is read once and reused in the request body.
        val myUid = ChatManager.latestTimeProvider.invoke()
        // orderId may be null or blank only when bizId is 6; every other bizId requires it. bizId
        // itself is not range-checked here, so an unknown value reaches bizIdToConvRef.
        if ((orderId.isNullOrBlank() && bizId != 6) ||
            chatTargetUid <= 0L || myUid <= 0L
        ) {
            val message = "invalid params:" +
                    " bizId[$bizId]" +
                    " orderId[$orderId]" +
                    " chatTargetUid[$chatTargetUid]" +
                    " myUid[$myUid]"
            ChatLogger.instance.d(message)
            return ApiResult.Error(IllegalArgumentException(message))
        } else {
            ChatLogger.instance.d(
                "getConversionId() ready to post get_conversation_id\n" +
                        "orderId[$orderId]\n" +
                        "chatTargetUid[$chatTargetUid]\n" +
                        "bizId[$bizId]"
            )
        }
        getChatHttpClient()?.doPost(
            ChatApiUrls.getConversationIdUrl(),
            JsonObject().apply {
                addProperty("biz_id",bizId)
                add("biz_conv_reference", JsonObject().apply {
                    add(bizIdToConvRef(bizId), JsonObject().apply {
                        if (bizId != 6)
                            addProperty("order_id",orderId)
                        // The two ids swap keys by role: a BUYER sends its own uid as the user id
                        // and the target as driver_id, and any other role sends its own uid as
                        // driver_id.
                        if (ChatManager.userRole == UserRole.BUYER) {
                            addProperty("shopee_user_id", myUid)
                            addProperty("driver_id", chatTargetUid)
                        } else {
                            addProperty("driver_id", myUid)
                            addProperty("shopee_user_id", chatTargetUid)
                        }
                    })
                })
            }
        )?.let {
            try {
                val responseJson = it.bodyString()
                val response: BaseDataResponse<ConversationID> = Gsons.getDefault().fromJson(
                    responseJson,
                    DataResponseType(ConversationID::class.java)
                )
                // Uses the same mapping as getConversationListByIds2: success with data, success
                // without data, or an error code.
                val result = when {
                    response.isSuccess() -> {
                        val whateverConversionID = response.data
                        if (whateverConversionID == null) {
                            val whatFail = ResponseDataNullException()
                            ChatLogger.instance.d("getConversionId() failed. msg: ${whatFail.message}")
                            ApiResult.Error(whatFail)
                        } else {
                            ChatLogger.instance.d("getConversionId() success. ${whateverConversionID}")
                            ApiResult.Success(whateverConversionID)
                        }
                    }

                    else -> {
                        val whatFail = ErrorCodeException(response.errorMsg, response.errorCode.toInt())
                        ChatLogger.instance.d("getConversionId() failed. msg: ${whatFail.message}")
                        ApiResult.Error(whatFail)
                    }
                }
                return result
            } catch (e: Exception) {
                ChatLogger.instance.d("getConversionId() failed. msg: ${e.message}")
                return ApiResult.Error(e)
            }
        }
        return ApiResult.Error(NetworkServiceNullException())
    }

    @WorkerThread
    fun markRead2(conversationID: Long, lastMsgId: Long, bizId: Int): Boolean {
        // Rejects non-positive ids, or a bizId for which isSupportedType() is false, by returning
        // false without sending a request.
        if (conversationID <= 0L || lastMsgId <= 0L || !bizId.isSupportedType()) {
            ChatLogger.instance.d(
                "invalid params: " +
                        "conversationID[$conversationID] " +
                        "lastMsgId[$lastMsgId] " +
                        "bizId[$bizId]"
            )
            return false
        }
        getChatHttpClient()?.doPost(
            ChatApiUrls.getMarkReadUrl(),
            JsonObject().apply {
                addProperty("biz_id",bizId)
                // Both ids are sent as decimal strings, not as JSON numbers.
                addProperty("conversation_id",conversationID.toString())
                addProperty("msg_id",lastMsgId.toString())
            }
        )?.let {
            try {
                val responseJson = it.bodyString()
                val response: BaseDataResponse<Empty> = Gsons.getDefault().fromJson(
                    responseJson,
                    DataResponseType(Empty::class.java)
                )
                // Only a success code yields true; an error code, a parse exception, or a null
                // client or Response all give false, so callers cannot tell these cases apart.
                val result = when {
                    response.isSuccess() -> {
                        Empty()
                        ChatLogger.instance.d(
                            "markRead() success. " +
                                    "conv id: $conversationID, " +
                                    "lastMsgId: $lastMsgId, " +
                                    "bizId: $bizId"
                        )
                        true
                    }

                    else -> {
                        ErrorCodeException(response.errorMsg, response.errorCode.toInt())
                        ChatLogger.instance.d(
                            "markRead() failed. " +
                                    "conv id: $conversationID, " +
                                    "lastMsgId: $lastMsgId, " +
                                    "bizId: $bizId"
                        )
                        false
                    }
                }
                return result
            } catch (e: Exception) {
                ChatLogger.instance.d(
                    "markRead() failed. " +
                            "conv id: $conversationID, " +
                            "lastMsgId: $lastMsgId, " +
                            "bizId: $bizId"
                )
                return false
            }
        }
        return false
    }

    @WorkerThread
    fun markReceived2(conversationID: Long, msgId: Long, bizId: Int, fromUserId: Long, toUserId: Long): Boolean {
        // All four ids must be positive and bizId must pass isSupportedType().
        if (conversationID <= 0L || msgId <= 0L || !bizId.isSupportedType()
            || fromUserId <= 0L || toUserId <= 0L
        ) {
            ChatLogger.instance.d(
                "invalid params: " +
                        "conversationID[$conversationID] " +
                        "msgId[$msgId] " +
                        "bizId[$bizId] " +
                        "fromUserId[$fromUserId] " +
                        "toUserId[$toUserId]"
            )
            return false
        }
        val currentUserId = ChatManager.latestTimeProvider.invoke()
        if (currentUserId != toUserId) {
            //只有当前用户是接收者时才继续
            ChatLogger.instance.d("no need to mark msg received. currentUserId=$currentUserId, toUserId=$toUserId.")
            return false
        } else {
            ChatLogger.instance.d("should mark msg received. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
        }
        getChatHttpClient()?.doPost(
            ChatApiUrls.getMarkReceivedUrl(),
            JsonObject().apply {
                addProperty("biz_id",bizId)
                // user_id always equals toUserId here, because the check above returns for any
                // other value.
                addProperty("user_id",currentUserId.toString())
                // received_messages is an array, but this call always sends exactly one entry,
                // with all four ids as strings.
                add("received_messages", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("conversation_id",conversationID.toString())
                        addProperty("message_id",msgId.toString())
                        addProperty("sender_id",fromUserId.toString())
                        addProperty("receiver_id",toUserId.toString())
                    })
                })
            }
        )?.let {
            try {
                val responseJson = it.bodyString()
                val response: BaseDataResponse<Empty> = Gsons.getDefault().fromJson(
                    responseJson,
                    DataResponseType(Empty::class.java)
                )
                val result = when {
                    response.isSuccess() -> {
                        Empty()
                        ChatLogger.instance.d("markReceived() success. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                        true
                    }

                    else -> {
                        ErrorCodeException(response.errorMsg, response.errorCode.toInt())
                        ChatLogger.instance.d("markReceived() failed. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                        false
                    }
                }
                return result
            } catch (e: Exception) {
                ChatLogger.instance.d("markReceived() failed. conv id: $conversationID, msgId: $msgId, bizId: $bizId")
                return false
            }

        }
        return false
    }


    /**
     * Picks the key nested under biz_conv_reference for getConversionId2; bizIds 1, 6 and 4 each
     * have their own key, and any other bizId, such as 3, is logged and falls back to the bizId 1
     * key instead of failing.
     */
    fun bizIdToConvRef(bizId: Int): String {
        return when (bizId) {
            1 -> "shopee_food_biz_conv_reference"
            6 -> "buyer_food_driver_conv_reference"
            4 -> "spx_instant_conv_reference"
            else -> {
                ChatLogger.instance.d("bizId2ConvRef() >>> illegal unsupported biz_id[$bizId]")
                "shopee_food_biz_conv_reference"
            }
        }
    }

    /**
     * Can return null, and each request method treats null as a failed request.
     */
    fun getChatHttpClient(): ChatHttpClient? {
        return httpClient.value
    }

    /**
     * Each URL is rebuilt from ChatManager.baseUrl on every call, so a base URL change
     * applies to the next request.
     */
    object ChatApiUrls {
        fun getConversationIdUrl(): String {
            return ChatManager.baseUrl + "/api/v4/chat/get_conversation_id"
        }

        fun getConversationListByIdsUrl(): String {
            return ChatManager.baseUrl + "/api/v4/chat/get_conversation_list_by_ids"
        }

        fun getMarkReadUrl(): String {
            return ChatManager.baseUrl + "/api/v4/chat/read_conversation"
        }

        fun getMarkReceivedUrl(): String {
            return ChatManager.baseUrl + "/api/v4/chat/on_messages_received"
        }
    }


}
