/*
 * Tracks paging through chat message IDs fetched from a server, together with whether local
 * messages remain to show. Each request ID goes in through addPendingRequest before its response
 * reaches updateMessageSyncInfo. A response whose ID is no longer pending is ignored, so
 * removePendingRequest or reset makes late replies harmless. An empty ID list marks the server
 * exhausted, and otherwise the last ID becomes the cursor. Sync counts as finished only once
 * neither server nor local messages remain.
 */
package app.chat.order

import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ResponseChatMsgid
import app.imagecache.ChatLogger
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChatMessageSyncController {

    // 拉取消息列表锁相关
    private val syncMutex = Mutex()
    /**
     * Starts at 20 and reset restores 20. The private setter keeps the same AtomicInteger, so
     * raises go through getAndAdd.
     */
    var requestQuota = AtomicInteger(20)
        private set
    private val pendingRequestIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    private var messageSyncInfo: MessageSyncInfo = MessageSyncInfo.HasMoreMessage(0)
    //是否还有本地数据未加载显示到界面，初始默认为true，未加载完成之前，不认为同步结束
    private var hasMoreLocalMessage = true

    suspend fun addPendingRequest(requestId: String) = syncMutex.withLock {
        pendingRequestIds += requestId
    }

    /**
     * 增加请求配额
     */
    fun addRequestQuota(increase: Int) {
        requestQuota.getAndAdd(increase)
    }

    /**
     * Does nothing once setHasMoreLocalMessage(false) has been called.
     */
    fun increaseQuotaIfHasMore(increase: Int) {
        if (!hasMoreLocalMessage) {
            return
        }
        requestQuota.getAndAdd(increase)
    }

    suspend fun updateMessageSyncInfo(
        req: GetChatMessageIdsRequest,
        resp: ResponseChatMsgid
    ) = syncMutex.withLock {
        // remove returns false for unknown or already handled IDs, so a duplicate or stale
        // response leaves the cursor unchanged.
        if (!pendingRequestIds.remove(req.id)) {
            return@withLock
        }

        // For example, msgid [5, 9, 12] gives HasMoreMessage(12), while an empty list gives
        // NoMoreMessage.
        messageSyncInfo = when {
            resp.msgid.isEmpty() -> MessageSyncInfo.NoMoreMessage
            else -> MessageSyncInfo.HasMoreMessage(resp.msgid.last())
        }

        ChatLogger.log("Update messageSyncInfo to : " + messageSyncInfo)
    }

    suspend fun removePendingRequest(requestId: String) = syncMutex.withLock {
        pendingRequestIds -= requestId
    }

    /**
     * Restores the same values as the field initializers: cursor 0, local messages pending, quota
     * 20.
     */
    fun reset() {
        pendingRequestIds.clear()
        messageSyncInfo = MessageSyncInfo.HasMoreMessage(0)
        hasMoreLocalMessage = true
        requestQuota.set(20)
    }

    fun hasMoreLocalMessage(): Boolean = hasMoreLocalMessage

    fun setHasMoreLocalMessage(hasMoreLocal: Boolean){
        hasMoreLocalMessage = hasMoreLocal
        ChatLogger.log("Update hasMoreLocalMessage to "+hasMoreLocal)
    }

    val isSyncFinished: Boolean get() = !hasMoreServerMessages && !hasMoreLocalMessage

    val hasMoreServerMessages: Boolean get() = messageSyncInfo !is MessageSyncInfo.NoMoreMessage

    /**
     * Also yields 0 after NoMoreMessage, so use hasMoreServerMessages to tell exhaustion from the
     * initial state.
     */
    val cursorMessageId: Long
        get() = (messageSyncInfo as? MessageSyncInfo.HasMoreMessage)?.cursorMessageId ?: 0

    companion object {}

    sealed class MessageSyncInfo {
        class HasMoreMessage(val cursorMessageId: Long) : MessageSyncInfo() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HasMoreMessage) return false
                return cursorMessageId == other.cursorMessageId
            }

            override fun hashCode(): Int {
                return cursorMessageId.hashCode()
            }

            override fun toString(): String {
                return "HasMoreMessage(cursorMessageId=$cursorMessageId)"
            }

        }

        object NoMoreMessage : MessageSyncInfo() {
            override fun toString(): String {
                return "NoMoreMessage"
            }
        }
    }

}
