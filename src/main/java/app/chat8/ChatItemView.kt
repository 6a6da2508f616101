/*
 * Base class for a chat list row. It is a LinearLayout that holds a single content view inside
 * mContainer and forwards each bound ChatMessage to that view. Subclasses must assign mContainer
 * before calling setContentView, and set the content view before setData runs, because both are
 * lateinit. formatTimestamp shows only the time for messages sent since the start of today, shows
 * the full date otherwise, and formats in the user's time zone.
 */
package app.chat8

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.chat.message.ChatMessage2 as ChatMessage
import app.common.LazyFactory
import app.recyclerview.adapter.ValueCallback2
import checkin.UserRepository
import item.binder.ItemBinder
import item.binder.ItemBinderWithView
import java.util.Calendar
import app.device5.DateFormatUtils

abstract class ChatItemView(context: Context) : LinearLayout(context), ItemBinderWithView<ChatMessage> {

    lateinit var mData: ChatMessage
    lateinit var mContainer: ViewGroup

    lateinit var mContentView: View
    private val todayStartLazy = LazyFactory.create {
        getTodayStartTimestampMillis()
    }

    /**
     * Midnight is taken in the device's default time zone via Calendar.getInstance(), while
     * formatting uses UserRepository's zone.
     */
    private fun getTodayStartTimestampMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    @Suppress("UNCHECKED_CAST")
    override fun setData(data: ChatMessage) {
        mData = data
        // The content view gets the same message only when it implements ItemBinder.
        if (mContentView is ItemBinder<*>) (mContentView as ItemBinder<ChatMessage>).setData(data)
    }

    /**
     * The boundary is inclusive, so a message sent exactly at today's midnight shows only HH:mm,
     * and one sent a millisecond earlier gets the full date pattern.
     */
    @Suppress("MagicNumber")
    fun formatTimestamp(sendTimeMillis: Long): String {
        // format time
        val formatStyle = if (sendTimeMillis >= getTodayStartTimestamp()) {
            "HH:mm"
        } else {
            "dd MMM yyyy, HH:mm"
        }
        return DateFormatUtils.formatDate(sendTimeMillis, formatStyle, UserRepository.getTimeZoneId())
    }

    /**
     * This is empty here, so the callback and position are ignored unless a subclass overrides it.
     */
    override fun bind(callback: ValueCallback2<ChatMessage>?, position: Int) {
    }

    /**
     * Any existing layoutParams are replaced with full-width, wrap-height LinearLayout params.
     */
    fun fillWidth() {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Clearing the container first means this method leaves exactly one content view attached.
     */
    fun setContentView(view: View) {
        mContentView = view
        mContainer.removeAllViews()
        mContainer.addView(mContentView)
    }

    private fun getTodayStartTimestamp(): Long {
        return todayStartLazy.value
    }
}
