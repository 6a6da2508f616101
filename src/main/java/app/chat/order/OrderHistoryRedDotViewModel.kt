package app.chat.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.retry.ChatBadgeStore
import app.log.LoggerFacade
import com.dalveren.foody.driver.react.module.OngoingOrderModule

/**
 * The order-history entrance's red dot (MainActivity-scoped): shown while the driver has ongoing
 * orders (reported by the RN OngoingOrder module) and one of the chats has unread messages.
 */
class OrderHistoryRedDotViewModel : ViewModel() {
    companion object {
        private const val TAG = "OrderHistoryRedDotViewModel"
    }

    private val hasUnreadData = MutableLiveData(false)
    val hasUnread: LiveData<Boolean> get() = hasUnreadData

    @Volatile
    private var ongoingOrders: List<OngoingOrderModule.OngoingOrder> = emptyList()
    private val unreadConversations = HashSet<Long>()

    private val badgeListener: (Long, Int, Int, Int) -> Unit = { conversationId, _, unreadCount, _ ->
        synchronized(unreadConversations) {
            if (unreadCount > 0) unreadConversations.add(conversationId) else unreadConversations.remove(conversationId)
        }
        refresh()
    }

    init {
        ChatBadgeStore.addListener(badgeListener)
    }

    fun setOngoingOrders(orders: List<OngoingOrderModule.OngoingOrder>) {
        LoggerFacade.info(TAG) { "setOngoingOrders() size=${orders.size}" }
        ongoingOrders = orders
        refresh()
    }

    fun logFetchFailure() {
        LoggerFacade.warn(TAG) { "fetching the ongoing orders failed" }
    }

    private fun refresh() {
        val unread = synchronized(unreadConversations) { unreadConversations.isNotEmpty() }
        hasUnreadData.postValue(ongoingOrders.isNotEmpty() && unread)
    }

    override fun onCleared() {
        ChatBadgeStore.removeListener(badgeListener)
    }
}
