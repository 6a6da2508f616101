/*
 * Provides the chat input bar: a text field plus photo, camera, quick-reply and send controls,
 * each reported to clickListener as a SendViewClickType. The constructor inflates the binding,
 * hides the send button and wires the listeners, in that order. A text watcher swaps between the
 * send button and the image buttons as the field empties or fills. enableImage decides whether the
 * image buttons take part in that swap.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import chat.config.ChatQuickReplyManager
import chatsupport.OnTextChangedListener
import chatsupport.TextWatcherAdapter
import app.chat8.SendViewClickListener
import app.chat8.TextLengthFilter
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.my.R
import app.databinding.ChatSendViewBinding

class ChatSendView : LinearLayout, View.OnClickListener {

    var clickListener: SendViewClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initBinding()
    }

    private lateinit var binding: ChatSendViewBinding

    lateinit var activity: ChatActivity

    /**
     * The default true is stored without running this setter, so initial photo and camera
     * visibility comes from the layout; each later assignment shows or hides both buttons
     * together.
     */
    var enableImage = true
        set(value) {
            if (value) {
                binding.ivPhoto.setVisibility(View.VISIBLE)
            } else {
                binding.ivPhoto.setVisibility(View.GONE)
            }
            if (value) {
                binding.ivCamera.setVisibility(View.VISIBLE)
            } else {
                binding.ivCamera.setVisibility(View.GONE)
            }
            field = value
        }

    fun initBinding() {
        val inflater = LayoutInflater.from(context)
        binding = ChatSendViewBinding.inflate(inflater, this, true)
        // Send starts hidden and disabled to match the empty field, since the watcher reacts only
        // to later edits.
        hideSendButton()
        bindListeners()
    }

    /**
     * Locks all five inputs at once; enableButtons is its exact inverse.
     */
    fun disableButtons() {
        binding.ivQuickReply.isEnabled = false
        binding.etText.isEnabled = false
        binding.ivPhoto.isEnabled = false
        binding.ivCamera.isEnabled = false
        binding.ibSend.isEnabled = false
    }

    fun enableButtons() {
        binding.ivQuickReply.isEnabled = true
        binding.etText.isEnabled = true
        binding.ivPhoto.isEnabled = true
        binding.ivCamera.isEnabled = true
        binding.ibSend.isEnabled = true
    }

    fun bindListeners() {
        binding.ivPhoto.setOnClickListener(this)
        binding.ivCamera.setOnClickListener(this)
        binding.ibSend.setOnClickListener(this)
        binding.ivQuickReply.setOnClickListener(this)
        binding.etText.addTextChangedListener(TextWatcherAdapter(object : OnTextChangedListener {
            override fun onTextChanged() {
                // Example: typing one character enables and shows send and, with enableImage true,
                // hides photo and camera; deleting it back to empty reverses all of that.
                val editTextIsEmpty = binding.etText.text?.isEmpty() == true
                binding.ibSend.isEnabled = !editTextIsEmpty
                if (editTextIsEmpty) {
                    binding.ibSend.visibility = View.GONE
                    // With enableImage false the image buttons stay as the setter left them and
                    // are never shown here.
                    if (this@ChatSendView.enableImage) {
                        binding.ivPhoto.visibility = View.VISIBLE
                        binding.ivCamera.visibility = View.VISIBLE
                    }
                } else {
                    binding.ibSend.visibility = View.VISIBLE
                    if (this@ChatSendView.enableImage) {
                        binding.ivPhoto.visibility = View.GONE
                        binding.ivCamera.visibility = View.GONE
                    }
                }
            }
        }))
        // Replaces any filters from the layout with a single TextLengthFilter whose limit is
        // ChatQuickReplyManager.cacheTtl.
        binding.etText.filters =
            arrayOf<InputFilter>(TextLengthFilter(ChatQuickReplyManager.cacheTtl))
        // A tap on the field itself is reported too, as EDIT_TEXT.
        binding.etText.setOnClickListener(this)
    }

    fun hideSendButton() {
        binding.ibSend.isEnabled = false
        binding.ibSend.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        // Dispatches by view id; any other id is ignored, and nothing is reported while
        // clickListener is null.
        val id = view?.id
        when (id) {
            R.id.iv_photo -> this.clickListener?.onSendViewClick(SendViewClickType.CHOOSE_PHOTO)
            R.id.iv_camera -> {
                this.clickListener?.onSendViewClick(SendViewClickType.TAKE_PHOTO)
            }
            R.id.ib_send -> this.clickListener?.onSendViewClick(SendViewClickType.SEND)
            R.id.iv_quick_reply -> this.clickListener?.onSendViewClick(SendViewClickType.QUICK_REPLY)
            R.id.et_text -> this.clickListener?.onSendViewClick(SendViewClickType.EDIT_TEXT)
        }
    }
}
