/*
 * Shows a notification chat message by placing one content view, chosen from the notification
 * type, in a frame container. The layout is inflated once in init. Each setData call either reuses
 * the matching child already in the container or clears the container and adds a new one. It then
 * passes the message to that child through onEvent.
 */
package app.chat8

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import app.callbacks2.EventCallback
import app.callbacks2.HtmlNoticeView
import app.callbacks2.OrderNoticeView
import app.chat.message.NotificationMessage
import app.databinding.UnsupportedMsgBinding
import app.recyclerview.adapter.ValueCallback2
import item.binder.ItemBinderWithView
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.shop.ChatNotificationType

class NotificationMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr), ItemBinderWithView<NotificationMessage> {
    private lateinit var notiContainer: FrameLayout
    /**
     * One params instance is shared by every child added to the container.
     */
    private val contentParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    init {
        val view = View.inflate(context, R.layout.chat_notification_item_view, null)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        this.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        notiContainer = view.findViewById(R.id.noti_container)
        addView(view)
    }


    override fun setData(data: NotificationMessage) {
        val type = data.notificationType
        if (type == ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED.value || ChatNotificationType.NOTI_TYPE_ORDER_CANCELED.value == type) {
            // A child is reused only if it is an OrderNoticeView that also implements
            // EventCallback. Otherwise the container is cleared, so only the new view remains in
            // it.
            val orderHistoryView = notiContainer.children.find {
                it is OrderNoticeView
            } as? EventCallback ?: kotlin.run {
                notiContainer.removeAllViews()
                OrderNoticeView(context).also {
                    notiContainer.addView(it, contentParams)
                } as? EventCallback
            }
            // If the new view is not an EventCallback, the cast yields null and the message is not
            // delivered.
            orderHistoryView?.onEvent(data)
        } else if (type == ChatNotificationType.NOTI_TYPE_REMINDER.value) {
            // Same reuse-or-replace rule as the order branch, applied to HtmlNoticeView.
            val htmlNotiReminder = notiContainer.children.find { it is HtmlNoticeView }
                as? EventCallback ?: kotlin.run {
                notiContainer.removeAllViews()
                HtmlNoticeView(context).also {
                    notiContainer.addView(it, contentParams)
                } as? EventCallback
            }
            htmlNotiReminder?.onEvent(data)
        } else {
            // The fallback layout is rebuilt on every call and attached directly to the container.
            notiContainer.removeAllViews()
            UnsupportedMsgBinding.inflate(LayoutInflater.from(context), notiContainer, true)
        }
    }

    override fun bind(callback: ValueCallback2<NotificationMessage>?, position: Int) {
    }

    override fun getView(): View {
        return this
    }
}
