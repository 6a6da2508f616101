/*
 * Renders a message sent by the local user, aligned to the end of the row, with its time, a
 * send-status icon and a read-status icon. getView inflates the layout and caches its child views,
 * which stay null until then, so every later access uses safe calls. setData then picks the bubble
 * background, fills in the time and refreshes both icons. bind wires the status icon so that a
 * failed message can be reported back through the callback.
 */
package app.chat8

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.chat.message.ChatMessage2
import app.recyclerview.adapter.ValueCallback2
import item.binder.ItemBinder
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.ChatMessageType

class LocalMessageView(
    context: Context
) : ChatItemView(context) {
    private var statusIcon: ImageView? = null
    private var readStatusIcon: AppCompatImageView? = null
    private var timeText: TextView? = null
    private var attachListener: View.OnAttachStateChangeListener? = null
    /**
     * One animation instance is shared by the immediate start in setStatus and the restart in the
     * attach listener.
     */
    private val animation =
        AnimationUtils.loadAnimation(context, R.anim.circle_loading).also {
            it.interpolator = LinearInterpolator()
        }

    /**
     * Sets up the status-icon click and forwards the binding to the content view when that view
     * implements ItemBinder.
     */
    override fun bind(callback: ValueCallback2<ChatMessage2>?, position: Int) {
        statusIcon?.setOnClickListener {
            if (mData.isFailed) {
                // Clicks are reported only while the current message is failed, and result code 1
                // is passed with the message.
                callback?.onResult(mData, 1)
            }
        }
        (mContentView as? ItemBinder<ChatMessage2>)
            ?.bind2(callback, position)
    }

    override fun getView(): View {
        fillWidth()
        val localView = View.inflate(context, R.layout.chat_local_item_view, null)
        mContainer = localView.findViewById(R.id.ly_content)
        statusIcon = localView.findViewById(R.id.iv_status)
        timeText = localView.findViewById(R.id.tv_time)
        readStatusIcon = localView.findViewById(R.id.iv_read_status)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.END
        localView.layoutParams = layoutParams
        removeAllViews()
        addView(localView)
        return this
    }

    override fun setData(data: ChatMessage2) {
        super.setData(data)
        // Image messages get a different background drawable from every other message type.
        if (data.type == ChatMessageType.MSG_TYPE_IMAGE.value) {
            mContainer.setBackgroundResource(R.drawable.chat_remote_item_bg)
        } else {
            mContainer.setBackgroundResource(R.drawable.chat_local_item_bg)
        }
        timeText?.text = formatTimestamp(data.timestamp)
        setStatus(data.state)
        setReadStatus(data)
    }

    private fun setReadStatus(data: ChatMessage2) {
        val version = data.version
        if (isTextOrImage(data)) {
            // Only versions 1, 2 and 3 pick an icon. Any other version, or any type other than
            // text or image, hides the read-status icon.
            val iconRes = when (version) {
                1 -> R.drawable.ic_chat_msg_sent_status
                2 -> R.drawable.ic_chat_msg_deliver_status
                3 -> R.drawable.ic_chat_msg_read_status
                else -> null
            }
            if (iconRes == null) {
                readStatusIcon?.visibility = View.GONE
            } else {
                readStatusIcon?.setImageResource(iconRes)
                readStatusIcon?.visibility = View.VISIBLE
            }
        } else {
            readStatusIcon?.visibility = View.GONE
        }
    }

    private fun isTextOrImage(data: ChatMessage2): Boolean {
        return (data.type == ChatMessageType.MSG_TYPE_TEXT.value ||
                data.type == ChatMessageType.MSG_TYPE_IMAGE.value)
    }

    private fun setStatus(state: Int) {
        // This runs first for every state, so the icon is reset to the loading drawable. State 1
        // keeps that drawable and spins it, while states 2 and 4 replace it with the error
        // drawable and stop the animation.
        applyLoadingStatus()
        when (state) {
            1 -> {
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.startAnimation(animation)
            }
            2, 4 -> {
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.clearAnimation()
                statusIcon?.setImageResource(R.drawable.icon_chat_error)
            }
            else -> {
                statusIcon?.clearAnimation()
                statusIcon?.visibility = View.GONE
            }
        }
    }

    private fun applyLoadingStatus() {
        statusIcon?.setImageResource(R.drawable.icon_orange_loading)
        // The previous listener is removed before the new one is added, so repeated setData calls
        // on a reused view leave one listener registered.
        attachListener?.let { statusIcon?.removeOnAttachStateChangeListener(it) }
        statusIcon?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // mData is read at attach time, so the animation follows the message bound at that
                // moment, not the state current when the listener was created.
                if (mData.state == 1) {
                    statusIcon?.startAnimation(animation)
                } else {
                    statusIcon?.clearAnimation()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                clearAnimation()
            }
        }.also { attachListener = it })
    }
}
