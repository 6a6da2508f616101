/*
 * Maps chat messages to view-type keys and builds the matching view for a key. getItemType folds
 * the message type and whether the message is the user's own into one integer. createView looks
 * that integer up in a table of view factories. When the key is unknown, it falls back to the text
 * factory for the same side.
 */
package app.chat8

import android.content.Context
import android.view.View
import app.chat.message.ChatMessage2
import app.common.LazyFactory
import app.ui3.ChatCallEmptyViewFactory
import app.ui3.ChatCallRecordPlainViewFactory
import app.ui3.ChatCallRecordTextViewFactory
import app.ui3.ChatCallRecordViewFactory
import app.ui3.ViewFactory
import com.dalveren.protocol.action.ChatMessageType
import item.binder.ItemFactory

class MessageViewFactory : ItemFactory<ChatMessage2> {

    private val messageViews = LazyFactory.create {
        hashMapOf<Int, ViewFactory>(
            toOutgoingKey(ChatMessageType.MSG_TYPE_TEXT.value) to ChatCallRecordPlainViewFactory(true),
            toIncomingKey(ChatMessageType.MSG_TYPE_TEXT.value) to ChatCallRecordPlainViewFactory(false),

            toOutgoingKey(ChatMessageType.MSG_TYPE_IMAGE.value) to ChatCallRecordTextViewFactory(true),
            toIncomingKey(ChatMessageType.MSG_TYPE_IMAGE.value) to ChatCallRecordTextViewFactory(false),

            toOutgoingKey(ChatMessageType.MSG_TYPE_NOTIFICATION.value) to ChatCallEmptyViewFactory(),
            toIncomingKey(ChatMessageType.MSG_TYPE_NOTIFICATION.value) to ChatCallEmptyViewFactory(),

            toOutgoingKey(ChatMessageType.MSG_TYPE_CALL_RECORD.value) to ChatCallRecordViewFactory(true),
            toIncomingKey(ChatMessageType.MSG_TYPE_CALL_RECORD.value) to ChatCallRecordViewFactory(false)

        )
    }

    override fun createView(context: Context, position: Int): View {
        // The position argument is used as a view-type key, the value getItemType returns, not as
        // a list index.
        return getViewBuilders()[position]?.createView(context) ?: kotlin.run {
            // An unknown positive key falls back to the outgoing text factory, and an unknown zero
            // or negative key to the incoming one. The exception is thrown only if that text entry
            // is also missing.
            if (position > 0) {
                getViewBuilders()[toOutgoingKey(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(context)
                    ?: throw IllegalArgumentException("Builder is null")
            } else {
                getViewBuilders()[toIncomingKey(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(context)
                    ?: throw IllegalArgumentException("Builder is null")
            }
        }
    }

    override fun getItemType(data: ChatMessage2): Int {
        val type = data.type
        return if (data.isSelf) toOutgoingKey(type) else toIncomingKey(type)
    }

    private fun getViewBuilders(): HashMap<Int, ViewFactory> {
        return messageViews.value
    }

    // Own messages map to positive view types, the others to negative ones.
    private fun toOutgoingKey(type: Int): Int {
        // Example: type 0 gives key 1 here and -1 below, so for non-negative types the two sides
        // never share a key.
        return type * 1 + 1
    }

    private fun toIncomingKey(type: Int): Int {
        return type * -1 - 1
    }
}
