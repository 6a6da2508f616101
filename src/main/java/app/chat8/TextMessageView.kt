/*
 * Shows one text chat message in a TextView, colored by sender, with the first URL made clickable.
 * Call inflateView(isSelf) first, because it creates the TextView that setData and copyText use.
 * setData sets the text, runs linkify and installs a long-press handler that copies the text to
 * the clipboard. A tapped link either opens directly as a hybrid page or, for whitelist-flagged
 * messages, asks for confirmation first and then opens in the system browser.
 */
package app.chat8

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.chat.message.TextMessage
import app.imagecache.ChatUtils
import app.recyclerview.adapter.ValueCallback2
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import item.binder.ItemBinder
import pop.Pop
import popup.PopupConfig
import pop.launch.DialogPopLauncher
import confirmdialog.ConfirmDialogParams
import resolver.StringResolver

class TextMessageView :
    LinearLayout,
    ItemBinder<TextMessage> {

    /**
     * Set by inflateView; setData uses it to pick the text color. The link span checks
     * message.isSelf instead.
     */
    private var isSelf = false
    /**
     * Assigned only in inflateView; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textView: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, -1
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    private fun linkifyText(data: TextMessage) {
        val text = ChatUtils.linkifyFirstUrl(
            textView,
            MessageLinkSpan(data)
        )
        // An empty result leaves originalText unchanged, so the span's link keeps its earlier
        // value.
        if (text.isNotEmpty()) {
            data.originalText = text
        }
    }

    override fun setData(data: TextMessage) {
        // Own messages get white text; remote messages use chat_remote_text_color.
        if (isSelf) {
            textView.setTextColor(context.resources.getColor(com.dalveren.shpssdk.R.color.white))
        } else {
            textView.setTextColor(context.resources.getColor(R.color.chat_remote_text_color))
        }
        textView.text = data.displayText

        linkifyText(data)

        // The listener is installed again on every setData, replacing the previous one.
        textView.setOnLongClickListener { v -> handleLongClick(this, v) }
    }

    fun copyText() {
        // Gets a handle to the clipboard service.
        val clipboard = context
            ?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

        // If no ClipboardManager is available, nothing is copied, but the toast below is still
        // shown.
        if (clipboard != null) {
            // Creates a new text clip to put on the clipboard
            val clip = ClipData.newPlainText("chatTextMsg", textView.text)

            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip)
        }

        ToastUtil.showToast(
            context,
            context.getString(R.string.chat_copy_text_toast),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * Replaces any earlier children with a freshly inflated layout, so the TextView found here is
     * the only one in use.
     */
    fun inflateView(isSelf: Boolean): View {
        this.isSelf = isSelf
        val contentView = inflate(context, R.layout.chat_text_item_view, null)
        textView = contentView.findViewById(R.id.tv_text)
        removeAllViews()
        addView(contentView)
        return this
    }

    /**
     * Opens message.originalText when tapped. The message is read at click time, so a value
     * written by linkifyText is used.
     */
    private inner class MessageLinkSpan(private val message: TextMessage) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Whitelist-flagged messages open a confirmation dialog; all other messages go
            // straight to the hybrid page.
            if (message.isCensoredWhitelist) {
                val title =
                    StringResolver.getString(R.string.chat_title_confirm_navigation)
                val dialogType = 1
                val content =
                    StringResolver.getString(R.string.chat_link_alert_message)
                val btnOk = StringResolver.getString(R.string.chat_navigation_ok)
                val btnCancel =
                    StringResolver.getString(R.string.chat_navigation_cancel)
                val confirmDialogParams = ConfirmDialogParams(
                    title,
                    dialogType,
                    content,
                    btnOk,
                    btnCancel,
                    2
                )
                val clickCallback: Pop.ClickCallback = object : Pop.ClickCallback {
                    override fun onClick(
                        pop: Pop?,
                        position: Int,
                        data: JsonObject?
                    ) {
                        // Only position -1 opens the link in the browser; any other position does
                        // nothing here.
                        if (position == -1) {
                            ChatUtils.openInSystemBrowser(message.originalText)
                        }
                    }
                }
                // The view's context is cast to Activity, so it must be hosted in an Activity.
                val popupConfig = PopupConfig(
                    "ChatUrlNavigationDialog",
                    confirmDialogParams,
                    clickCallback = clickCallback,
                    activity = context as Activity
                )
                DialogPopLauncher().show(popupConfig)
            } else {
                ChatUtils.openHybridPage(message.originalText)
            }
        }

        /**
         * Own messages draw the link in white and others in chat_link_text_color; both are
         * underlined.
         */
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            if (message.isSelf) {
                textPaint.color = resources.getColor(com.dalveren.shpssdk.R.color.white)
            } else {
                textPaint.color =
                    resources.getColor(R.color.chat_link_text_color)
            }
            textPaint.isUnderlineText = true
        }
    }

    override fun bind2(callback: ValueCallback2<TextMessage>?, position: Int) {

    }

    companion object {
        /**
         * Returning true tells the framework that the long click was handled.
         */
        private fun handleLongClick(view: TextMessageView, v: View): Boolean {
            view.copyText()
            return true
        }
    }
}
