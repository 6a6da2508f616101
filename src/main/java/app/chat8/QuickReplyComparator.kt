package app.chat8

import androidx.recyclerview.widget.DiffUtil
import app.chat.order2.ChatQuickReplyConfig

/** Quick replies are the same item, and the same content, when their texts are equal. */
class QuickReplyComparator : DiffUtil.ItemCallback<ChatQuickReplyConfig>() {

    override fun areItemsTheSame(oldItem: ChatQuickReplyConfig, newItem: ChatQuickReplyConfig) =
        oldItem.text == newItem.text

    override fun areContentsTheSame(oldItem: ChatQuickReplyConfig, newItem: ChatQuickReplyConfig) =
        oldItem == newItem
}
