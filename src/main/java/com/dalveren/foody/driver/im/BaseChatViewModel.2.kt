package com.dalveren.foody.driver.im

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import applog.AppLogger
import app.chat.order.ChatRepository
import app.imagecache.ChatLogger
import app.chat2.ChatMessageMapper
import chat.ready.GetChatMsgRequest
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

open class BaseChatViewModel : ViewModel() {

    protected open val dbTriggerFlow = MutableStateFlow(0)

    // Runs the given block in a new coroutine of this view model
    protected fun launchInScope(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch { block() }
    }

    // ---- IO ----
    private suspend fun observeChatList(scope: CoroutineScope) {
        // A null flow means there is nothing to observe, so this returns without collecting.
        val flow = ChatRepository.observeMessages(getConversationId(), messageFilter)
            ?.distinctUntilChanged() ?: return
        // A failing source is logged and swallowed, and observation then stops without retrying.
        try {
            // StateFlow drops equal values, so a counter is bumped instead of setting a flag. Each
            // distinct DB emission gives a new value, e.g. 3 becomes 4, so observers always see a
            // change.
            flow.collect { dbTriggerFlow.value++ }
        } catch (e: Throwable) {
            AppLogger.error("extension") { "collect $flow failed: $e" }
        }
    }

    protected open suspend fun sendImageMessage(value: String) {
        val response = ChatRepository.sendImageMessage(
            content = value,
            convoId = getConversationId(),
            requestId = getBizId(),
        )
        if (response != null) {
            // The quota grows by one only when the send returns a response; a null response
            // changes nothing.
            getPagingState().addRequestQuota(1)
            reloadMessages()
        }
    }

    protected open suspend fun sendTextMessage(value: String) {
        val response = ChatRepository.sendTextMessage(
            content = value,
            convoId = getConversationId(),
            requestId = getBizId(),
        )
        if (response != null) {
            getPagingState().addRequestQuota(1)
            reloadMessages()
        }
    }


    // ---- Pagination ----
    suspend fun fetchMessagesPreviousPage(
        targetLimit: Int,
        startCursor: Long,
    ) {
        ChatLogger.log("Sync message, limit:$targetLimit, cursor: $startCursor, convId: ${getConversationId()}")
        val request = GetChatMessageIdsRequest(
            convoId = getConversationId(),
            startCursor = startCursor,
            targetLimit = targetLimit,
            useCache = false,
            requestId = getBizId(),
        )
        getPagingState().addPendingRequest(request.id.toString())
        val response = ChatRepository.fetchChatMsgIds2(request)
        if (response == null) {
            // A failed id fetch clears its pending entry here before returning.
            getPagingState().removePendingRequest(request.id.toString())
            return
        }

        // A zero cursor fetches the newest page, and its first id becomes the conversation's last
        // message id. An empty id list leaves it unchanged.
        if (startCursor == 0L) {
            val newLastMsgId = response.msgid.firstOrNull()
            if (newLastMsgId != null) {
                ChatLogger.log("cursor == 0, update the lastMsgId:$newLastMsgId")
                ChatRepository.updateConversationLastMsgId2(
                    convId = getConversationId(),
                    lastMsgId = newLastMsgId,
                    requestId = getBizId(),
                )
            }
        }

        // Sync info is recorded before the content fetch, so it is kept even when no ids need
        // fetching or the content fetch fails.
        getPagingState().updateMessageSyncInfo(request, response)

        val needFetchIds = computeNeedFetchIds(response)
        if (needFetchIds.isEmpty()) {
            ChatLogger.log("No new msg need to fetch.")
            return
        } else {
            ChatLogger.log("Msg need to fetch: $needFetchIds.")
        }

        val msgContentRequest = GetChatMsgRequest(
            msgIdList = needFetchIds,
            requestId = getBizId(),
        )

        val msgContentResponse =
            ChatRepository.fetchChatMsgContent2(msgContentRequest) ?: return

        ChatLogger.log("Fetch msg list success. size is ${msgContentResponse.msg.size}.")

        val msgEntities = msgContentResponse.msg.map { msgInfo ->
            ChatMessageMapper.toEntity(msgInfo)
        }
        // Messages are saved before reloading so the reload sees them.
        ChatRepository.insertMessages(msgEntities)
        ChatLogger.log("Save new fetched msg to db success.")
        reloadMessages()
    }

}
