/*
 * Builds a call-record message row. A detailed row uses the local message wrapper; otherwise it
 * uses a remote time-item wrapper whose setData also manages a red dot. In both cases the content
 * is a call-record view inflated with the same flag. The dot is shown only for declined or
 * cancelled records that are newer than the locally seen chat id.
 */
package app.ui3

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.chat.message.CallRecordMessage
import app.chat.message.ChatMessage2
import app.chat8.LocalMessageView
import app.chat8.RemoteTimeItemView
import app.imagecache.ChatUtils
import app.log.LoggerFacade
import chat2.CallRecordView
import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordType
import com.dalveren.foody.driver.my.R

class ChatCallRecordViewFactory(val detailed: Boolean) : ViewFactory {

    companion object {
        private const val TAG = "ChatCallRecordInfoViewBuilder"
    }

    override fun createView(context: Context): View {
        val view = if (detailed) {
            LocalMessageView(context)
        } else {
            object : RemoteTimeItemView(context) {
                override fun setData(data: ChatMessage2) {
                    super.setData(data)
                    // The dot is reset to GONE on every bind, so any other message, or a null
                    // record type, leaves it hidden.
                    var redDot: AppCompatImageView = findViewById(R.id.iv_red_dot)
                    redDot.visibility = View.GONE
                    if (data is CallRecordMessage) {
                        data.callRecordInfo?.record_type?.also {
                            if (it == ChatCallRecordType.CHAT_CALL_RECORD_TYPE_RECEIVER_DECLINED.value || it == ChatCallRecordType.CHAT_CALL_RECORD_TYPE_CALLER_CANCELLED.value) {
                                // A null chat id becomes Long.MAX_VALUE, which keeps the dot
                                // hidden; for example, seen 100 with messageId 120 shows the dot,
                                // and seen 100 with messageId 100 hides it.
                                val lastLocalSeen =
                                    ChatUtils.getChatId(context) ?: Long.MAX_VALUE

                                LoggerFacade.debug(TAG) {
                                    val isVisible = lastLocalSeen.toLong() < data.messageId
                                    "lastLocalSeen $lastLocalSeen data.msgId ${data.messageId} isVisible:$isVisible"
                                }

                                // The red dot shows only for messages newer than the last one seen locally
                                redDot.visibility =
                                    if (lastLocalSeen < data.messageId) View.VISIBLE else View.GONE
                            }
                        }
                    }
                }
            }
        }
        // getView runs before setContentView, in the same order as the base factory, and its
        // result is discarded.
        view.getView()
        view.setContentView(CallRecordView(context).inflateContent(detailed))
        return view
    }
}
