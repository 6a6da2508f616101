/*
 * Maps between a chat conversation id and an order id. getOrderIdStrict goes from conversation to
 * order: it checks an in-memory map, then the local conversation table, then a remote fetch. The
 * remote answer is written back to the table and the map. getConversationId2 goes the other way,
 * keyed by order id or, for bizId 6, by buyer uid. It checks the table first, then the repository,
 * and stores the remote answer. The dao is fetched fresh on each call and may be null, in which
 * case database steps are skipped and only remote results are used.
 */
package app.chat.order

import app.chat2.ChatDbCache
import app.chat2.ConversationDao
import app.chat2.DBConversation
import app.chat3.ChatConversationRepository
import app.common.LazyFactory
import app.common.result.ApiResult
import app.imagecache.ChatLogger
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import java.util.concurrent.ConcurrentHashMap

object OrderIdResolver {

    @JvmField
    val repository = LazyFactory.create { ChatConversationRepository() }

    @JvmField
    val orderIdCache = lazy { ConcurrentHashMap<Long, String>() }

    /**
     * Returns null both when no database is available and when no row exists, so callers cannot
     * tell these cases apart.
     */
    suspend fun findOrderIdInDb(conversationId: Long): String? {
        val dao = getChatDao() ?: return null
        return dao.getByConversationId(conversationId)?.orderId
    }

    suspend fun getOrderIdStrict(conversationId: Long, bizId: Int): ApiResult<String> {
        // first try get from memory cache
        val cache = getOrderIdCache()[conversationId]
        // An empty cached string counts as a miss and falls through to the database.
        if (!cache.isNullOrEmpty()) {
            ChatLogger.logDebug("toOrderIdStrict() by memory, orderId: $cache, convId: $conversationId")
            return ApiResult.Success(cache)
        }

        // second try get from db
        val orderIdOfDb = findOrderIdInDb(conversationId)
        // Empty orderId in the row also counts as a miss, so such rows trigger a remote fetch.
        if (!orderIdOfDb.isNullOrEmpty()) {
            ChatLogger.logDebug("toOrderIdStrict() by db, orderId: $orderIdOfDb, convId: $conversationId")
            // save to cache
            getOrderIdCache()[conversationId] = orderIdOfDb
            return ApiResult.Success(orderIdOfDb)
        }

        // finally get from bff
        val id = ConversationID(conversionId = "$conversationId", bizId = bizId)
        val result = ChatRepository.fetchConversation(id)
        return when (result) {
            is ApiResult.Success -> {
                val bffResponse = result.data ?: return ApiResult.Error(IllegalArgumentException("empty bff response"))
                // food order first, then spx order
                val orderId = bffResponse.convInfo?.convInfoContent?.foodConvInfo?.orderId
                    ?: bffResponse.convInfo?.convInfoContent?.spxConvInfo?.orderId
                // Only null is rejected here, so an empty orderId from the response would still be
                // stored and returned.
                if (orderId == null) {
                    ChatLogger.logDebug("toOrderIdStrict() by bff failed: convInfoContent=${bffResponse.convInfo?.convInfoContent}")
                    return ApiResult.Error(IllegalArgumentException("invalid orderId from bff"))
                }
                ChatLogger.logDebug("toOrderIdStrict() by bff success: orderId=$orderId")
                // An existing row is reused so its other columns are kept; otherwise a new row
                // holds just bizId and the conversation id. In both cases the row goes to insert.
                val dbConv = (getChatDao()?.getByConversationId(conversationId)
                    ?: run {
                        DBConversation(
                            bizId = bizId, conversationID = conversationId
                        )
                    }).also {
                        it.orderId = orderId

                        // save msg-read strategy
                        it.oppositeLastDeliverMsgId = bffResponse.oppositeLastDeliverMsg
                        it.oppositeLastReadMsgId = bffResponse.oppositeLastReadMsg
                        // With no dao nothing is persisted, but the map is still filled and
                        // success returned.
                        getChatDao()?.insert(it)
                    }
                // save to cache
                getOrderIdCache()[dbConv.conversationID] = orderId

                ApiResult.Success(orderId)
            }

            is ApiResult.Error -> {
                ApiResult.Error(result.exception)
            }
        }
    }

    suspend fun getConversationId2(orderId: String,
        chatTargetUid: Long,
        bizId: Int): ApiResult<Long> {
        val dao = getChatDao()
        if (dao != null) {
            // For bizId 6 the table is searched by buyer id, the target uid as a string, instead
            // of by order id.
            if (bizId == 6) {
                val conv = dao.getByBuyerId(chatTargetUid.toString())
                if (conv != null) {
                    val convId = conv.conversationID
                    ChatLogger.logDebug("getConversationId() by db, buyerId: $chatTargetUid, convId: $convId")
                    return ApiResult.Success(convId)
                }
            } else {
                val conv = dao.getByOrderIdAndBizId(orderId = orderId, bizId = bizId)
                if (conv != null) {
                    val convId = conv.conversationID
                    ChatLogger.logDebug("getConversationId() by db, orderId: $orderId, convId: $convId")
                    return ApiResult.Success(convId)
                }
            }
        }

        // Reached when there is no dao or no matching row.
        val result = getRepository().getConversionId2(orderId = orderId, chatTargetUid = chatTargetUid, bizId = bizId)
        when (result) {
            is ApiResult.Success -> {
                // If the database already holds this conversation,
                // update its orderId and buyerId to match the bff result.
                val bffConversationId = result.data!!.conversionId.toLong()

                val dbConv = getChatDao()?.getByConversationId(bffConversationId)
                if (dbConv != null) {
                    ChatLogger.logDebug("getConversationId() by bff, update db field. orderId: $orderId, buyerId: $chatTargetUid, bizId: $bizId, convId: ${dbConv.conversationID}")
                    // Rows keep one key only: bizId 6 stores buyerId and clears orderId, other
                    // bizIds do the reverse, matching the two lookups above.
                    dbConv.buyerId = if (bizId == 6) {
                        chatTargetUid.toString()
                    } else {
                        ""
                    }
                    dbConv.orderId = if (bizId == 6) {
                        ""
                    } else {
                        orderId
                    }

                    getChatDao()?.update(dbConv)
                } else {
                    ChatLogger.logDebug("getConversationId() by bff, save to db. orderId: $orderId, convId: $bffConversationId")
                    // New rows use the same one-key layout as the update branch.
                    getChatDao()?.insert(DBConversation(bizId = bizId, conversationID = bffConversationId, orderId = if (bizId == 6) "" else orderId, buyerId = if (bizId == 6) chatTargetUid.toString() else ""))
                }

                return ApiResult.Success(bffConversationId)
            }

            is ApiResult.Error -> {
                return ApiResult.Error(result.exception)
            }
        }
    }


    fun getRepository(): ChatConversationRepository {
        return repository.value
    }

    fun getChatDao(): ConversationDao? {
        // Read on every call rather than held, so the result follows whatever ChatDbCache
        // currently returns.
        return ChatDbCache.getChatDb()?.getConversationDao()
    }

    fun getOrderIdCache(): ConcurrentHashMap<Long, String> {
        return orderIdCache.value
    }
}
