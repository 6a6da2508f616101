/*
 * Shows an incoming-call banner as a system overlay window across the top of the screen, with the
 * caller's avatar, caller text and accept and decline buttons. The constructor prepares
 * translucent, non-focusable window parameters and sends touches on the root layout to a gesture
 * detector, which calls back onClick and onScrollUp. addFloatView binds the call data, then adds
 * the root view to the WindowManager only if overlay drawing is allowed and the view is not
 * already added. removeFloatView clears the bound data and detaches the view. viewAdded and
 * currentData are the state the methods share.
 */
package app.welvotia

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import app.AppContextHolder
import app.actionsheet.InAppCallUtils
import app.call.CallReporter
import app.floating.FloatingGestureListener
import app.floating.FloatingView
import app.calneria.data.CallInfo
import app.json.getStringOrNull
import app.log.LoggerFacade
import com.bumptech.glide.Glide
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import com.google.gson.JsonObject
import databinding.FloatIncomingCallBinding
import calneria.call.CallManager
import calneria.voip.VoipCaller
import json.putString
import res.R as MR
import util.DensityUtils

@SuppressLint("ClickableViewAccessibility")
class FloatIncomingCallView(private val context: Context) : FloatingView.Listener {

    /**
     * True only between a successful addView and the next removeFloatView; FloatingBubbleManager
     * reads it to avoid adding the banner twice.
     */
    var viewAdded: Boolean = false
        private set

    /**
     * Set by bindData and reset to null by removeFloatView; the impression and notification-area
     * reports read it through safe calls.
     */
    private var currentData: CallInfo? = null

    private var layoutParams = WindowManager.LayoutParams()

    /**
     * Recomputed on every read, so it follows the current role each time data is bound.
     */
    private val placeholderRes: Int
        get() {
            return if (InAppCallUtils.isDriverRole()) {
                MR.drawable.common_ic_driver_avatar_placeholder
            } else {
                MR.drawable.common_ic_customer_avatar_placeholder
            }
        }

    /**
     * Lazy, so CallManager.voipCaller is first read on the first accept or decline.
     */
    private val callState: VoipCaller by lazy {
        CallManager.voipCaller
    }

    /**
     * The safe cast yields null if the service is not a WindowManager, and the add and remove
     * calls below then do nothing.
     */
    private var windowManager: WindowManager? =
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager?
    private var mDataBinding = FloatIncomingCallBinding.inflate(LayoutInflater.from(context))
    private var gestureDetector: GestureDetector? = null

    init {
        layoutParams.apply {
            this.format = PixelFormat.TRANSLUCENT
            // Android O (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlay
            // windows; TYPE_PHONE is the type used before that.
            this.type =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
            // The banner never takes key focus, so the app underneath keeps keyboard and back-key
            // input, while touches inside the banner are still delivered.
            this.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        layoutParams = layoutParams.applyPosition()
        gestureDetector = GestureDetector(context, FloatingGestureListener(this))
        // Returning true consumes every touch that reaches the root, so the detector sees whole
        // gestures; the accept and decline buttons handle their own taps first.
        mDataBinding.rlParent.setOnTouchListener { _, event -> // 交给手势识别器去监听
            gestureDetector?.onTouchEvent(event)
            true
        }
    }

    @MainThread
    @CallSuper
    fun removeFloatView() {
        // Cleared even when the view was never added.
        currentData = null
        if (viewAdded) {
            // removeView can throw if the view is no longer attached; the error is only logged and
            // viewAdded is reset either way.
            try {
                windowManager?.removeView(mDataBinding.rlParent)
            } catch (e: Exception) {
                LoggerFacade.warn("FloatIncomingCallView") { "removeView error" }
            }
            viewAdded = false
        }
    }

    private fun WindowManager.LayoutParams.applyPosition(): WindowManager.LayoutParams {
        // Example: a 1080 px wide screen with 12 dp = 36 px at density 3 gives 1080 − 72 = 1008
        // px, a 12 dp margin on each side.
        var WIDTH = DensityUtils.screenWidth(AppContextHolder.accessor.context)
        WIDTH -= DensityUtils.dpToPx(AppContextHolder.accessor.context,12) * 2
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.width = WIDTH
        this.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        return this
    }

    @MainThread
    @CallSuper
    fun addFloatView(info: CallInfo): Boolean {
        // Binding runs before any checks, so the data and listeners are refreshed even when the
        // view is already showing or overlays are denied.
        bindData(info);
        if (!viewAdded) {
            if (InAppCallUtils.canDrawOverlays()) {
                try {
                    // If addView throws, viewAdded stays false and the method falls through to
                    // return false.
                    windowManager?.addView(mDataBinding.rlParent, layoutParams)
                    viewAdded = true
                    // report impression
                    CallReporter.tracker?.track(
                        "dynamic_page_type",
                        "voice_in_app_notification",
                        "impression",
                        data = JsonObject().apply {
                            this.putString("channel_id", currentData?.channelInfo?.channelId)
                            this.putString("order_id", currentData?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                        }
                    )
                    return true
                } catch (e: Exception) {
                    LoggerFacade.warn(
                        "FloatIncomingCallView"
                    ) { "addView error" }
                }
            }
        }
        // Reached when the view is already added, overlay drawing is not allowed, or addView
        // failed.
        return false
    }

    fun bindData(data: CallInfo) {
        currentData = data
        // icon
        val avatarUrl = data.contextInfo.userAvatarId // 即使为空内部也会使用默认图
        // A blank id loads the placeholder resource directly instead of a URL.
        if (avatarUrl.isNotBlank()) {
            Glide.with(mDataBinding.ivAvatar)
                .load(avatarUrl)
                .circleCrop()
                .placeholder(placeholderRes)
                .into(mDataBinding.ivAvatar)
        } else {
            Glide.with(mDataBinding.ivAvatar)
                .load(placeholderRes)
                .circleCrop()
                .into(mDataBinding.ivAvatar)
        }

        // click of accept:
        mDataBinding.ivAccept.setOnClickListener {
            // The overlay is hidden before the permission check, so the banner goes away on either
            // path.
            FloatingBubbleManager.hideFloatOverlay()
            if (!InAppCallUtils.hasPermission(
                    AppContextHolder.accessor.context,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                // Without RECORD_AUDIO the call is not accepted here; the call page opens with
                // actionCode 1 and no accept click is reported.
                LoggerFacade.info("FloatIncomingCallView") { "accept() >>> missing permission, open call page" }
                CallActivity.start(context, actionCode = 1)
                return@setOnClickListener
            }
            // Uses the data captured by this listener rather than currentData, so it still works
            // after removeFloatView has cleared currentData.
            callState.acceptCall(data.channelInfo, data.contextInfo.bizId)
            CallActivity.start(context)
            // report accept click
            CallReporter.tracker?.track(
                "dynamic_page_type",
                "voice_in_app_notification",
                "click",
                "accept",
                JsonObject().apply {
                    this.putString("channel_id", data.channelInfo.channelId)
                    this.putString("order_id", data.contextInfo.bizData.foodBizData?.getStringOrNull("order_id"))
                }
            )
        }

        // click of decline
        mDataBinding.ivDecline.setOnClickListener {
            FloatingBubbleManager.hideFloatOverlay()
            // Declining ends the call with LOCAL_DECLINE and opens no page.
            callState.endCall(EndReason.LOCAL_DECLINE)
            // report decline click
            CallReporter.tracker?.track(
                "dynamic_page_type",
                "voice_in_app_notification",
                "click",
                "decline",
                JsonObject().apply {
                    this.putString("channel_id", data.channelInfo.channelId)
                    this.putString("order_id", data.contextInfo.bizData.foodBizData?.getStringOrNull("order_id"))
                })
        }

        // content
        if (InAppCallUtils.isDriverRole()) {
            mDataBinding.driverName.visibility = View.GONE
            mDataBinding.tvName.text = data.contextInfo.username
        } else {
            mDataBinding.driverName.visibility = View.VISIBLE
            mDataBinding.driverName.text =
                context.getString(MR.string.call_common_state_request_from, data.contextInfo.username)
            mDataBinding.tvName.text = context.getString(MR.string.call_common_state_request)
        }

    }

    /**
     * Called by the gesture listener for a tap on the banner area; hides the banner, opens the
     * call page and reports the click.
     */
    override fun onClick() {
        // hide and show activity
        FloatingBubbleManager.hideFloatOverlay()
        CallActivity.start(AppContextHolder.accessor.context)
        // report notification click
        CallReporter.tracker?.track(
            "dynamic_page_type",
            "voice_in_app_notification",
            "click",
            "noti_area",
            JsonObject().apply {
                this.putString("channel_id", currentData?.channelInfo?.channelId)
                this.putString("order_id", currentData?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )
    }

    /**
     * A swipe up turns the banner into the floating call bubble, but only while overlay drawing is
     * allowed.
     */
    override fun onScrollUp() {
        if (InAppCallUtils.canDrawOverlays()) {
            FloatingBubbleManager.hideFloatOverlay()
            FloatingBubbleManager.showFloatView()
        }
    }

    companion object {
        /**
         * Uses the same width formula as applyPosition, but computed once, when the companion
         * object is first initialized.
         */
        private val barWidth: Int = run {
            var WIDTH = DensityUtils.screenWidth(AppContextHolder.accessor.context)
            WIDTH -= DensityUtils.dpToPx(AppContextHolder.accessor.context, 12) * 2
            WIDTH
        }
    }
}
