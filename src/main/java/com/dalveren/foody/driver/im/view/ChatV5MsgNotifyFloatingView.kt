/*
 * Supplies a floating chat-message notice for BaseFloatingView. show inflates the data-binding
 * layout without a parent and publishes its root as currentView with the base class's layout
 * params. bind pushes the notification data into that binding. onResumed records a
 * notification-popup impression.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import com.dalveren.foody.driver.my.R
import app.databinding.V5MsgNotifyBinding
import app.tracking8.TrackerUtils

class ChatV5MsgNotifyFloatingView(private val context: Context) : BaseFloatingView<V5ChatMsgNotifyData>() {

    private lateinit var mDataBinding: V5MsgNotifyBinding
    /**
     * show must run before bind, because bind writes to the lateinit binding created here.
     */
    override fun show() {
        mDataBinding =
            DataBindingUtil.inflate<V5MsgNotifyBinding>(
                LayoutInflater.from(context),
                R.layout.v5_chat_msg_notify_layout,
                null,
                false
            )
        currentView = mDataBinding.root
        currentView?.run {
            layoutParams = createLayoutParams()
        }
    }

    override fun onResumed() {
        TrackerUtils.track(
            "foody_driver_notification_popup",
            targetType = "chat_notification",
            operation = "impression"
        )
    }

    override fun bind(data: V5ChatMsgNotifyData) {
        mDataBinding.setData(data)
    }
}
