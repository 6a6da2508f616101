/*
 * Shows a fixed notice when an order has ended. The layout binding is inflated once when the view
 * is built. Each onEvent call then picks a string resource based on the message's notification
 * type, either delivered or canceled, and writes it into the notification text view.
 */
package app.callbacks2

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.message.NotificationMessage
import app.databinding.ChatEndedItemBinding
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.shop.ChatNotificationType

/**
 * 展示订单完成/取消的系统提醒消息
 */
internal class OrderNoticeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attributeSet, defStyleAttr),
    EventCallback {

    private lateinit var mBinding: ChatEndedItemBinding

    init {
        inflateBinding(context)
    }

    override fun onEvent(data: NotificationMessage) {
        // A null type, or any value other than the two order types, matches no branch and leaves
        // the existing text unchanged.
        data.notificationType?.apply {
            when (this) {
                // The comparison is against each enum's value because notificationType holds the
                // raw value rather than the enum constant.
                ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED.value -> {
                    mBinding.chatNotificationText.text =
                        context.getString(R.string.chat_sys_notification_msg_order_completed)
                }
                ChatNotificationType.NOTI_TYPE_ORDER_CANCELED.value -> {
                    mBinding.chatNotificationText.text =
                        context.getString(R.string.chat_sys_notification_msg_order_cancel)
                }
            }
        }
    }

    private fun inflateBinding(context: Context) {
        // Passing true for the attach flag adds the inflated layout directly as children of this
        // ConstraintLayout.
        mBinding = ChatEndedItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        private val TYPE_MISMATCH_MESSAGE = SpannableString("Type miss match error, please check").apply {
            setSpan(ForegroundColorSpan(Color.RED), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
