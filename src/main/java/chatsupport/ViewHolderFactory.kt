package chatsupport

import androidx.recyclerview.widget.DiffUtil
import app.chat.message.ChatMessage2

/**
 * The chat list's diff: one message id is one row; a row is redrawn when the message's fields
 * (ChatMessage2.equals: state, version, text ...) changed.
 */
class ViewHolderFactory : DiffUtil.ItemCallback<ChatMessage2>() {
    override fun areItemsTheSame(oldItem: ChatMessage2, newItem: ChatMessage2): Boolean =
        oldItem.messageId == newItem.messageId && oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: ChatMessage2, newItem: ChatMessage2): Boolean =
        oldItem == newItem
}
