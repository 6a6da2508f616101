package com.dalveren.foody.driver.im

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity2
import app.calneria.data.CalneRiaRequest
import app.calneria.data.ReceiverUserData
import app.chat.order2.ChatInfo
import app.chat8.QuickReplyLayout
import app.chat8.SendViewClickListener
import app.imagecache.ChatHelper
import app.servicelocator.ServiceLoader
import chat.config.ChatQuickReplyManager
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.calneria.ICallService
import com.dalveren.foody.driver.im.business.ChatViewModel
import com.dalveren.foody.driver.im.helper.KeyboardHelper
import com.dalveren.foody.driver.im.view.ChatRecyclerView
import com.dalveren.foody.driver.im.view.ChatSendView
import com.dalveren.foody.driver.im.view.SendViewClickType
import com.dalveren.foody.driver.my.R
import keyboard.KeyboardHeightListener
import kotlinx.coroutines.launch

/**
 * The chat screen (/driver/chat): the conversation named by the "chatData" extra (a ChatInfo as
 * JSON), its toolbar on top, its messages (ChatRecyclerView, newest at the bottom), and the send box
 * that sends the typed text or a quick reply. The driver can call the
 * chat's other side from here (startCalneRia).
 */
class ChatActivity : BaseActivity2() {

    var mViewModel: ChatViewModel? = null
        private set

    /** The conversation on screen, null until it is known. */
    val currentConversation: Long?
        get() = mViewModel?.conversationId?.takeIf { it > 0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_chat)
        val chatInfo = intent.getStringExtra("chatData")?.let {
            runCatching { Gsons.getDefault().fromJson(it, ChatInfo::class.java) }.getOrNull()
        } ?: ChatInfo()
        val viewModel = ChatViewModel.obtain(this, chatInfo)
        mViewModel = viewModel
        lifecycle.addObserver(viewModel)
        with(ChatHelper) { attachInputView(findViewById<FrameLayout>(R.id.fl_head_container)) }
        findViewById<View>(R.id.ib_send)?.setOnClickListener { sendTypedText() }
        // The send box's quick-reply button shows or hides the chat type's quick replies under it;
        // a reply picked there is sent.
        ChatQuickReplyManager.refresh()
        val quickReplies = with(ChatHelper) {
            attachChatView(findViewById(R.id.quick_reply_container), viewModel.resolveChatType())
        }
        quickReplies.hide()
        quickReplies.clickListener = QuickReplyLayout.QuickReplyListener {
            quickReplies.hide()
            viewModel.sendText(it)
            scrollToBottom()
        }
        findViewById<ChatSendView>(R.id.ly_chat_send_view).clickListener = SendViewClickListener {
            if (it == SendViewClickType.QUICK_REPLY) {
                if (quickReplies.isQuickReplyShown) quickReplies.hide() else quickReplies.show()
            }
        }
        viewModel.closeEventLive.observe(this) { if (it == true) finish() }
        // The conversation's stored messages fill the list and follow the chat database from then on.
        val list = findViewById<ChatRecyclerView>(R.id.rv_content)
        viewModel.mergedMessages.observe(this) { list.submitMessages(it) }
        viewModel.reloadMessages()
        viewModel.trackViewEvent()
        // The content follows the keyboard; the newest message stays in sight when it comes up.
        lifecycle.addObserver(KeyboardHelper(this, object : KeyboardHeightListener {
            override fun onKeyboardShown(height: Int) = scrollToBottom()

            override fun onKeyboardHidden() {}
        }))
    }

    private fun sendTypedText() {
        val input = findViewById<EditText>(R.id.et_text) ?: return
        val text = input.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        mViewModel?.sendText(text)
        input.setText("")
        scrollToBottom()
    }

    /** The list grows upward from the send box, so its newest message is at position 0. */
    fun scrollToBottom() {
        findViewById<RecyclerView>(R.id.rv_content)?.scrollToPosition(0)
    }

    /** Calls the chat's other side by voice. */
    fun startCalneRia() {
        val viewModel = mViewModel ?: return
        val request = CalneRiaRequest(
            callBizID = viewModel.bizId,
            receiverUserData = ReceiverUserData(
                userID = viewModel.chatTargetUid.toLongOrNull() ?: 0L,
                userBizID = viewModel.bizId
            )
        )
        lifecycleScope.launch {
            ServiceLoader.get(ICallService::class.java)?.makeCall(request, this@ChatActivity)
        }
    }
}
