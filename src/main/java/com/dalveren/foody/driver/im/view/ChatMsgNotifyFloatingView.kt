/*
 * Floating chat message notification built on BaseFloatingView. show inflates the layout and sets
 * it as currentView, bind stores the notification data on the binding, and onResumed sends an
 * impression event with the message id. show must run before bind or onResumed, because both read
 * the lateinit binding.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo
import app.databinding.BaseChatNotifyBinding
import json.toJsonObject
import app.tracking8.TrackerUtils

class ChatMsgNotifyFloatingView(val context: Context) : BaseFloatingView<ChatMsgNotifyData>() {

    private lateinit var mDataBinding: BaseChatNotifyBinding

    override fun show() {
        // Inflated without a parent, so layout params are set explicitly below.
        mDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.chat_msg_notify_layout,
            null,
            false
        )
        currentView = mDataBinding.root
        currentView?.layoutParams = createLayoutParams()
    }

    override fun onResumed() {
        // With no data bound, msgId.toString() on the null-safe chain sends the text "null" as the
        // id.
        TrackerUtils.track(
            "foody_driver_notification_popup",
            targetType = "chat_notification",
            operation = "impression",
            data = ChatAppNotifyTrackInfo(mDataBinding.notifyData?.msgId.toString()).toJsonObject()
        )
    }

    override fun bind(data: ChatMsgNotifyData) {
        mDataBinding.notifyData = data
    }

}
