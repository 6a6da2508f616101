/*
 * Renders a notification message's receiver-facing HTML text inside an inflated reminder layout.
 * The binding is inflated once when the view is built, and each onEvent call turns newlines into
 * line breaks, parses the HTML and hands the result to the reminder content view.
 */
package app.callbacks2

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.message.NotificationMessage
import app.databinding.ChatSystemReminderBinding

/**
 * 以HTML形式展示系统提醒消息
 */
internal class HtmlNoticeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attributeSet, defStyleAttr),
    EventCallback {

    private lateinit var mBinding: ChatSystemReminderBinding

    init {
        inflateBinding(context)
    }


    override fun onEvent(data: NotificationMessage) {
        // A null formatted text returns early, so the content already shown stays in place.
        val html = data.notificationForReceiverFormatted ?: return
        runCatching {
            // runCatching turns a parsing failure into null, and in that case setReminderText is
            // never called.
            Html.fromHtml(html.replace(NEWLINE_REGEX, "<br/>"))
        }.getOrNull()?.apply {
            mBinding.reminderContent.setReminderText(this)
        }
    }

    private fun inflateBinding(context: Context) {
        mBinding = ChatSystemReminderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        private val NEWLINE_REGEX = "(\r\n|\n)".toRegex()
    }
}
