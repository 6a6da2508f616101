/*
 * Shows an incoming-call card floating over the current screen, with the caller's avatar and name
 * and buttons to accept or decline. show() must run before bind(), since show() inflates the
 * binding that bind() writes into; bind() also keeps the CallInfo for the tracking calls. Each
 * button first dismisses the card through FloatingViewManager and then acts on the call. A click
 * event is tracked in every case except when accept returns early for lack of microphone
 * permission.
 */
package com.dalveren.calneria.ui.callfloatingbar

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import app.AppContextHolder
import app.calneria.data.CallInfo
import com.bumptech.glide.Glide
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callfloatingbar.base.BaseFloatingView
import com.dalveren.calneria.ui.callpage.CallActivity
import calneria.call.InAppCallComponent
import com.google.gson.JsonObject
import databinding.NotifyFloatingBinding
import app.floating.FloatingViewManager
import json.getStringOrNull
import app.log.LoggerFacade
import notifyres.DialogStyles
import notifyres.ImageRes
import app.call.CallReporter
import app.actionsheet.InAppCallUtils

/**
 * The floating view to accept or decline an incoming call
 */
class InComingCallNotifyFloatingView(
    private val context: Context
) : BaseFloatingView<CallInfo>(), InAppCallComponent {

    /**
     * Created in show(); because it is lateinit, reading it earlier, as bind() does, throws.
     */
    private lateinit var mDataBinding: NotifyFloatingBinding

    /**
     * Last CallInfo passed to bind(). It stays null until then, so reports sent before binding
     * carry null ids.
     */
    private var data: CallInfo? = null

    /**
     * Re-evaluated on each read, so the fallback avatar follows the role at the moment it is used.
     */
    private val defaultIconRes: Int
        get() = if (InAppCallUtils.instance.isDriverRole()) {
            ImageRes.driverRoleAvatar
        } else {
            ImageRes.userRoleAvatar
        }

    override fun bind(data: CallInfo) {
        val avatarId = data.contextInfo.userAvatarId
        this.data = data
        // A non-blank avatar id is loaded with the role avatar as placeholder while it loads. A
        // blank one loads the role avatar directly. Both are cropped to a circle.
        if (avatarId.isBlank().not()) {
            Glide.with(mDataBinding.ivAvatar)
                .load(avatarId)
                .circleCrop()
                .placeholder(defaultIconRes)
                .into(mDataBinding.ivAvatar)
        } else {
            Glide.with(mDataBinding.ivAvatar)
                .load(defaultIconRes)
                .circleCrop()
                .into(mDataBinding.ivAvatar)
        }

        // Listeners are replaced on each bind, so accept always uses the CallInfo from the latest
        // bind.
        mDataBinding.btnAccept.setOnClickListener { onAcceptClick(data, it) }
        mDataBinding.btnDecline.setOnClickListener { onDeclineClick(it) }

        // Toggle the display of subtitle.
        if (InAppCallUtils.instance.isDriverRole()) {
            // In the driver role the caller's name becomes the title and the subtitle is hidden.
            // Otherwise the name moves into a formatted subtitle under a fixed incoming-call
            // title.
            mDataBinding.driverName.isVisible = false
            mDataBinding.tvTitle.text = data.contextInfo.username
        } else {
            mDataBinding.driverName.isVisible = true
            mDataBinding.driverName.text = context.getString(DialogStyles.driverNameFormat, data.contextInfo.username)
            mDataBinding.tvTitle.text = context.getString(DialogStyles.incomingCallTitle)
        }
    }

    override fun show() {
        val inflater = LayoutInflater.from(context)
        mDataBinding = NotifyFloatingBinding.inflate(inflater, null, false)
        setView(mDataBinding.root)
        // Set after setView, so getRootView() returns the new root. The params size the card for
        // the container it is later attached to.
        getRootView()?.layoutParams = createLayoutParams()
    }

    override fun reportImpression() {
        CallReporter.tracker?.track(
            pageType = "dynamic_page_type",
            pageSection = "voice_in_app_notification",
            operation = "impression",
            data = JsonObject().apply {
                // Both ids may be null; Gson's addProperty then writes a JSON null rather than
                // failing.
                addProperty("channel_id", data?.channelInfo?.channelId)
                addProperty("order_id", data?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )
    }

    private fun onDeclineClick(v: View) {
        // The card is dismissed before the call is ended with LOCAL_DECLINE and the decline click
        // is tracked.
        FloatingViewManager.dismiss()
        voipCaller.endCall(EndReason.LOCAL_DECLINE)
        CallReporter.tracker?.track(
            pageType = "dynamic_page_type",
            pageSection = "voice_in_app_notification",
            operation = "click",
            target = "decline",
            data = JsonObject().apply {
                addProperty("channel_id", data?.channelInfo?.channelId)
                addProperty("order_id", data?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )
    }

    private fun onAcceptClick(data: CallInfo, v: View) {
        FloatingViewManager.dismiss()
        val hasPermission = InAppCallUtils.instance.hasPermission(
            AppContextHolder.accessor.context,
            Manifest.permission.RECORD_AUDIO
        )
        // Without RECORD_AUDIO the call is not accepted here. The call page is opened with the
        // argument 1, and the method returns before any click is tracked.
        if (!hasPermission) {
            LoggerFacade.info("ChatMsgNotifyFloatingView") { "accept() >>> missing permission, open call page" }
            CallActivity.start(context, 1)
            return
        }
        // Accepting uses the clicked CallInfo's channel and biz id, then opens the call page
        // without the extra argument.
        voipCaller.acceptCall(data.channelInfo, data.contextInfo.bizId)
        CallActivity.start(context)
        CallReporter.tracker?.track(
            pageType = "dynamic_page_type",
            pageSection = "voice_in_app_notification",
            operation = "click",
            target = "accept",
            data = JsonObject().apply {
                // These ids come from the stored field, which bind() set to the same CallInfo the
                // listener captured.
                addProperty("channel_id", this@InComingCallNotifyFloatingView.data?.channelInfo?.channelId)
                addProperty("order_id", this@InComingCallNotifyFloatingView.data?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )
    }

    companion object
}
