package app.chat.retry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat badges of this session: per conversation its biz id, its newest message id, the id the
 * server last saw read, its unread and failed-send counts, and the read marks still to be sent
 * (needClearList). Listeners get (conversationId, bizId, unreadCount, sendFailCount) on each change.
 */
object ChatBadgeStore {

    class NeedClearItem(val conversationId: Long, val bizId: Int, val lastMsgId: Long)

    class ChatCount(val bizId: Int) {
        @Volatile var lastMsgId: Long = 0L
        @Volatile var serverLastSeen: Long = 0L
        @Volatile var unreadCount: Int = 0
        @Volatile var sendFailCount: Int = 0

        /** The id of the last message seen read. */
        fun value(): Long = serverLastSeen
    }

    private val counts = ConcurrentHashMap<Long, ChatCount>()
    private val listeners = CopyOnWriteArrayList<(Long, Int, Int, Int) -> Unit>()

    val needClearList = CopyOnWriteArrayList<NeedClearItem>()

    private val lastMsgIdData = MutableLiveData<Long?>()
    private val lastMsgBizIdData = MutableLiveData<Int?>()
    val lastMsgIdLive: LiveData<Long?> get() = lastMsgIdData
    val lastMsgBizIdLive: LiveData<Int?> get() = lastMsgBizIdData

    fun addListener(listener: (conversationId: Long, bizId: Int, unreadCount: Int, sendFailCount: Int) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Long, Int, Int, Int) -> Unit) {
        listeners.remove(listener)
    }

    fun getChatCount(conversationId: Long, bizId: Int): ChatCount =
        counts.getOrPut(conversationId) { ChatCount(bizId) }

    fun getBizId(conversationId: Long): Int = counts[conversationId]?.bizId ?: 1

    fun onNewMessage(conversationId: Long, msgId: Long, bizId: Int) {
        val count = getChatCount(conversationId, bizId)
        if (msgId > count.lastMsgId) {
            count.lastMsgId = msgId
            if (msgId > count.serverLastSeen) count.unreadCount++
        }
        lastMsgIdData.postValue(msgId)
        lastMsgBizIdData.postValue(bizId)
        notifyChanged(conversationId, count)
    }

    fun updateServerLastSeen(conversationId: Long, bizId: Int, msgId: Long) {
        val count = getChatCount(conversationId, bizId)
        if (msgId > count.serverLastSeen) count.serverLastSeen = msgId
        if (count.serverLastSeen >= count.lastMsgId) count.unreadCount = 0
        notifyChanged(conversationId, count)
    }

    fun setSendFailCount(conversationId: Long, bizId: Int, sendFailCount: Int) {
        val count = getChatCount(conversationId, bizId)
        count.sendFailCount = sendFailCount
        notifyChanged(conversationId, count)
    }

    fun markNeedClear(conversationId: Long, bizId: Int, lastMsgId: Long) {
        needClearList.removeAll { it.conversationId == conversationId }
        needClearList.add(NeedClearItem(conversationId, bizId, lastMsgId))
        updateServerLastSeen(conversationId, bizId, lastMsgId)
    }

    fun clearNeedClear(conversationId: Long, bizId: Int, lastMsgId: Long) {
        needClearList.removeAll { it.conversationId == conversationId && it.bizId == bizId && it.lastMsgId <= lastMsgId }
    }

    private fun notifyChanged(conversationId: Long, count: ChatCount) {
        listeners.forEach { it(conversationId, count.bizId, count.unreadCount, count.sendFailCount) }
    }
}
