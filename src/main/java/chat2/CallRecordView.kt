/*
 * Renders one call-record chat message as a text line whose wording depends on the record type and
 * on whether the message is local or remote. inflateContent must run before setData. It picks the
 * local or remote layout, makes it the only child and records isLocal, which setData reads to
 * choose strings. The inflated layout is also where setData finds tv_text. Tapping the text
 * reports the message to the listener stored by bind2.
 */
package chat2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.message.CallRecordMessage
import app.recyclerview.adapter.ValueCallback2
import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordType
import com.dalveren.foody.driver.my.R
import item.binder.ItemBinder

class CallRecordView : LinearLayout, ItemBinder<CallRecordMessage> {
    private var listener: ValueCallback2<CallRecordMessage>? = null
    /**
     * Only inflateContent sets this, and until then it stays false, so setData picks the
     * remote-side strings.
     */
    private var isLocal = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The action argument is ignored, and clicks always report action code 2.
     */
    override fun bind2(listener: ValueCallback2<CallRecordMessage>?, action: Int) {
        this.listener = listener
    }

    override fun setData(data: CallRecordMessage) {
        val recordType: Int? = data.callRecordInfo.record_type
        // For declined and cancelled calls the local side sees its own outcome, while the remote
        // side sees a missed call in both cases. Unknown or null types show empty text.
        val content = when (recordType) {
            ChatCallRecordType.CHAT_CALL_RECORD_TYPE_CALL_ENDED.value -> if (isLocal) {
                context.getString(R.string.chat_outgoing_call_time, formatDuration(data.callRecordInfo.call_duration.toLong()))
            } else {
                context.getString(R.string.chat_incoming_call_time, formatDuration(data.callRecordInfo.call_duration.toLong()))
            }
            ChatCallRecordType.CHAT_CALL_RECORD_TYPE_RECEIVER_DECLINED.value -> if (isLocal) {
                context.getString(R.string.declined_call)
            } else {
                context.getString(R.string.missed_call)
            }
            ChatCallRecordType.CHAT_CALL_RECORD_TYPE_CALLER_CANCELLED.value -> if (isLocal) {
                context.getString(R.string.cancelled_call)
            } else {
                context.getString(R.string.missed_call)
            }
            else -> ""
        }
        // If no content layout has been inflated yet, tv_text is not found and the text is
        // silently left unset.
        findViewById<TextView>(R.id.tv_text)?.let {
            it.text = content
            it.setOnClickListener { v -> onContentClicked(data, v) }
        }
    }

    fun inflateContent(isLocal: Boolean): View {
        this.isLocal = isLocal
        val content = if (isLocal) {
            View.inflate(context, R.layout.chat_local_call_record_content_view, null)
        } else {
            View.inflate(context, R.layout.chat_remote_call_record_content_view, null)
        }
        removeAllViews()
        addView(content)
        return this
    }

    /**
     * Divides the value by 1e9 and formats mm:ss below an hour, else hh:mm:ss. For example, 125e9
     * gives "02:05", and 3725e9 gives 3725 s, so hour 1, minute 62 % 60 = 2, sec 5, giving
     * "01:02:05".
     */
    private fun formatDuration(nanosecond: Long): String? {
        val second = nanosecond / 1_000_000_000
        return if (second < 3600) {
            val minute = second / 60 % 60
            val sec = second % 60
            String.format("%02d:%02d", minute, sec)
        } else {
            val hour = second / 3600
            val minute = second / 60 % 60
            val sec = second % 60
            String.format("%02d:%02d:%02d", hour, minute, sec)
        }
    }

    private fun onContentClicked(data: CallRecordMessage, v: View) {
        val l = listener
        l?.onResult(data, 2)
    }
}
