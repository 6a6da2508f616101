package com.dalveren.foody.driver.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity2
import app.calneria.data.InAppCallRequest
import app.calneria.data.ReceiverUserData
import app.camera2.IntentExtrasReader
import app.chat.order.ChatRepository
import app.chat.order2.ChatInfo
import app.chat8.QuickReplyLayout
import app.chat8.SendViewClickListener
import app.imagecache.ChatHelper
import app.imagecache.ChatUtils
import app.recyclerview.adapter.StepListener
import app.recyclerview.adapter.ValueCallback2
import app.servicelocator.ServiceLoader
import chat.config.ChatQuickReplyManager
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.calneria.ICallService
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.im.business.ChatViewModel
import com.dalveren.foody.driver.im.helper.KeyboardHelper
import com.dalveren.foody.driver.im.helper.ScrollType
import com.dalveren.foody.driver.im.view.ChatRecyclerView
import com.dalveren.foody.driver.im.view.ChatSendView
import com.dalveren.foody.driver.im.view.SendViewClickType
import com.dalveren.foody.driver.my.R
import keyboard.KeyboardHeightListener
import kotlinx.coroutines.launch
import scroll.OnScrollTypeListener

/**
 * The chat screen (/driver/chat): the conversation named by the "chatData" extra (a ChatInfo as
 * JSON), its toolbar on top, its messages (ChatRecyclerView, newest at the bottom), and the send box
 * that sends the typed text, a quick reply or a picture (picked or taken). The driver can call the
 * chat's other side from here (startInAppCall).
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
        // The toolbar shows the conversation's info (its other side, order and call button) as it comes.
        val toolbar = with(ChatHelper) { attachInputView(findViewById<FrameLayout>(R.id.fl_head_container)) }
        viewModel.convInfoLive2.observe(this) { toolbar.onConversation(it) }
        viewModel.initConfig(chatInfo)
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
        // The photo entry opens the photo selector, the camera entry the camera; the picture that comes back is sent.
        findViewById<ChatSendView>(R.id.ly_chat_send_view).clickListener = SendViewClickListener {
            when (it) {
                SendViewClickType.QUICK_REPLY ->
                    if (quickReplies.isQuickReplyShown) quickReplies.hide() else quickReplies.show()
                SendViewClickType.CHOOSE_PHOTO -> ChatHelper.openPhotoSelector(this, REQUEST_PHOTO)
                SendViewClickType.TAKE_PHOTO -> ChatUtils.takePhoto(this, REQUEST_CAMERA)
                else -> Unit
            }
        }
        viewModel.closeEventLive.observe(this) { if (it == true) finish() }
        // The conversation's stored messages fill the list and follow the chat database from then on.
        val list = findViewById<ChatRecyclerView>(R.id.rv_content)
        viewModel.mergedMessages.observe(this) { list.submitMessages(it) }
        // A tap on a failed message's mark sends it again; scrolling up to the oldest shown message loads older ones.
        list.clickListener = ValueCallback2 { message, _ ->
            lifecycleScope.launch {
                ChatRepository.getMessageDao()?.getMessageById(message.messageId)?.let { viewModel.resumeRequest(it.requestId) }
            }
        }
        list.scrollListener = object : OnScrollTypeListener {
            override fun onScrollTypeChange(type: ScrollType) {
                if (type == ScrollType.SCROLL_TO_TOP) viewModel.loadMore()
            }
        }
        // Messages that arrive at the bottom (the first page, a new message) bring the newest into sight.
        list.changedListener = object : StepListener {
            override fun onStepStart(step: Int) {
                if (step == 0) scrollToBottom()
            }

            override fun onStepEnd(step: Int) {}
        }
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

    /** Sends the picture the photo selector (its first pick) or the camera hands back. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val picture = when (requestCode) {
            REQUEST_PHOTO -> IntentExtrasReader.readList(data, "media_list_gson")?.firstOrNull()?.uri?.toString()
            REQUEST_CAMERA -> data?.getStringExtra(DriverPhotoCaptureActivity.K_PICTURE_RESULT)
                ?.let { Gsons.getDefault().fromJson(it, PhotoCaptureResult::class.java) }?.result?.firstOrNull()?.originPhoto
            else -> null
        } ?: return
        mViewModel?.sendImage(picture)
        scrollToBottom()
    }

    /** The list grows upward from the send box, so its newest message is at position 0. */
    fun scrollToBottom() {
        findViewById<RecyclerView>(R.id.rv_content)?.scrollToPosition(0)
    }

    /** Calls the chat's other side by voice. */
    fun startInAppCall() {
        val viewModel = mViewModel ?: return
        val request = InAppCallRequest(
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

    private companion object {
        const val REQUEST_PHOTO = 1
        const val REQUEST_CAMERA = 2
    }
}
