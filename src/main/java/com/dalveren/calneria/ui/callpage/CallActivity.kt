/*
 * Shows the in-app voice call screen: it is launched through the companion's intents, closes at
 * once unless the call state from voipCaller is active, and waits for permissionHelper's granted
 * callback before building its views and observers. From then on it reflects LiveData from
 * voipCaller, youMeSdk and CallViewModel on screen, and sends button presses to the view model.
 * Each click and impression is also reported through CallReporter with the same channel, state,
 * call-type and order_id fields. Leaving by back either closes the screen, when
 * Utils.canDrawOverlays() is true, or first asks for the overlay permission through a dialog and
 * the system settings page.
 */
package com.dalveren.calneria.ui.callpage

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.distinctUntilChanged
import appcontext.ActivityTracker
import app.AppContextHolder
import app.base2.BaseActivity2
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.dalveren.calneria.model.EndReason
import app.actionsheet.PermissionDialog
import com.google.gson.JsonObject
import common.Utils
import calneria.call.InAppCallComponent
import app.calneria.data.CallInfo
import ext.getStringOrNull
import app.welvotia.FloatingBubbleManager
import calneria.R
import app.dialog.DialogIds
import layout.CallBinding
import app.log.LoggerFacade as InAppCallLogger
import app.calneria.permission.PermissionDialogController
import app.call.CallReporter
import util.DensityUtils
import app.calneria.viewmodel.CallViewModel

class CallActivity : BaseActivity2(), InAppCallComponent {

    /**
     * Entry points that build the intent for this screen, so every launch path gets the same task
     * flags.
     */
    companion object CallLauncher {
        /**
         * Prefers the top tracked activity as the launch context and falls back to the application
         * context. actionCode is put under "K_ACTION" only when it is not null; onCreate reads it
         * back with 0 as the default.
         */
        fun start(ctx: Context, actionCode: Int? = null) {
            val _ctx = ActivityTracker.topActivity() ?: AppContextHolder.appContext()
            val intent = createIntent(_ctx)
            actionCode?.let {
                intent.putExtra("K_ACTION", it)
            }
            _ctx.startActivity(intent)
        }

        /**
         * An Activity context can start this screen in its own task, but any other context needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity. CLEAR_TOP with SINGLE_TOP brings back a
         * running instance instead of stacking a second call screen.
         */
        fun createIntent(context: Context): Intent {
            return if (context is Activity) {
                Intent(context, CallActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            } else {
                Intent(context, CallActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
        }

        /**
         * Request code 0 and the same intent mean every call returns a matching PendingIntent,
         * with flags taken from Utils.pendingFlag.
         */
        fun createPendingIntent(ctx: Context): PendingIntent {
            return PendingIntent.getActivity(
                ctx,
                0,
                createIntent(ctx),
                Utils.pendingFlag
            )
        }
    }

    private lateinit var binding: CallBinding
    private val viewModel: CallViewModel by viewModels()
    /**
     * Created in startPulseAnimation and cancelled in onDestroy; it stays null if initView never
     * ran.
     */
    private var pulseAnimator: ObjectAnimator? = null

    /**
     * Resolves to null when the device does not support the proximity screen-off level, so every
     * use goes through a null check. This lock turns the screen off while something is close to
     * the proximity sensor.
     */
    @delegate:SuppressLint("InvalidWakeLockTag")
    private val wakeLock: PowerManager.WakeLock? by lazy {
        kotlin.run {
            getSystemService(POWER_SERVICE).let { it as PowerManager }.takeIf {
                it.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)
            }?.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "$packageName:in-app-call"
            )
        }
    }

    /**
     * Built on first need and then reused, so repeated back presses do not stack dialogs.
     */
    private var permissionDialog: PermissionDialog? = null

    private fun setupWindowFlags() {
        // From O_MR1 the activity methods replace the window flags. FLAG_KEEP_SCREEN_ON is only
        // added on the older path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun showPermissionDialog() {
        // The builder chain runs once. The negative button gets a null listener.
        if (permissionDialog == null) {
            permissionDialog = PermissionDialog(this, R.style.CalneRiaDialog)
                .setText(DialogIds.titleId, R.string.overlay_permission_title)
                .setText(DialogIds.messageId, R.string.overlay_permission_content)
                .setText(DialogIds.negativeButtonId, R.string.cancel)
                .setText(DialogIds.positiveButtonId, R.string.go_to_settings)
                .setClickListener(DialogIds.negativeButtonId, null)
                .setClickListener(DialogIds.positiveButtonId) { onOverlayPermissionClick(it) }
        }
        // Compares to true so that both a null dialog and one already showing skip show().
        if (permissionDialog?.isShowing != true) {
            permissionDialog?.show()
        }
    }

    /**
     * Reports the Back click, then either leaves the call screen or asks for the overlay
     * permission. When Utils.canDrawOverlays() is false, the screen stays open and the dialog is
     * shown instead.
     */
    private fun handleBack() {
        val reporter = CallReporter
        reporter.tracker?.track(
            "foody_voice_call_page",
            "ring_page",
            "click",
            "button",
            JsonObject().also {
                it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                // page_status is null when the state LiveData has no value yet; otherwise
                // CallReporter.describeState maps it together with the call type.
                it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> reporter.describeState(state, callInfo?.callType) })
                it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                it.addProperty("button_type", "Back")
                it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))

            }
        )

        if (Utils.canDrawOverlays()) {
            finish()
            FloatingBubbleManager.hideFloatView()
        } else {
            showPermissionDialog()
        }

    }

    /**
     * With one value per property, each scale runs from its current value to 0.75. REVERSE with
     * INFINITE repeats makes it swing back and forth, so one shrink-and-grow cycle lasts 2 × 1400
     * = 2800 ms until onDestroy cancels it.
     */
    private fun startPulseAnimation() {
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.pulseView,
            PropertyValuesHolder.ofFloat("scaleX", 0.75F),
            PropertyValuesHolder.ofFloat("scaleY", 0.75F)
        )
        pulseAnimator?.apply {
            duration = 1400L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = FastOutSlowInInterpolator()
            start()
        }
    }

    /**
     * Binds screen state to the LiveData sources, all tied to this activity's lifecycle, then
     * starts the view model's network monitoring.
     */
    private fun initObserver() {
        viewModel.errorMessage.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        voipCaller.stateLiveData.observe(this) { state -> onVoipStateChange(state) }

        voipCaller.durationLiveData.observe(this) { text ->
            binding.durationText.text = text
        }

        // An emission here re-enables the speaker button that its click handler disabled, so one
        // toggle is processed at a time.
        youMeSdk.isSpeakerOn().observe(this) { isSpeakerOn ->
            InAppCallLogger.info("CalneRia[CallActivity]") { "initData() >>> isSpeakerOn ${isSpeakerOn}" }
            binding.speakerButton.isSelected = isSpeakerOn
            binding.speakerButton.isEnabled = true
        }
        // Same pattern as the speaker: the button stays disabled from the click until this
        // LiveData emits.
        youMeSdk.isMicrophoneMute().observe(this) { isMicrophoneMute ->
            InAppCallLogger.info("CalneRia[CallActivity]") { "initData() >>> isMicrophoneMute ${isMicrophoneMute}" }
            binding.microphoneButton.isSelected = isMicrophoneMute
            binding.microphoneButton.isEnabled = true
        }
        // distinctUntilChanged passes only changes, so the poor-network impression below is sent
        // once per switch to false and not on every repeated false.
        youMeSdk.isNetworkOk().distinctUntilChanged().observe(this) { isNetworkOk ->
            val isOk = isNetworkOk ?: return@observe
            InAppCallLogger.info("CalneRia[CallActivity]") { "initData() >>> isNetworkOk ${isNetworkOk}" }
            binding.statusText.text =
                if (isOk) "" else getString(R.string.calneria_network_message)

            if (!isOk) {
                CallReporter.tracker?.track(
                    "foody_voice_call_page",
                    "ring_not_connect_page",
                    "impression",
                    data = JsonObject().also {
                        it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                        it.addProperty("page_status", "poor network")
                        it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                        it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                    }
                )
            }

        }
        viewModel.monitorNetworkQuality()
    }

    /**
     * Wires the call controls. Each button disables itself on click before calling the view model;
     * onVoipStateChange or the youMeSdk observers enable it again.
     */
    private fun initView() {
        binding.callView.visibility = View.VISIBLE

        binding.backButton.setOnClickListener { handleBack() }

        // Starts deselected until isSpeakerOn emits the real state.
        binding.speakerButton.isSelected = false
        binding.speakerButton.setOnClickListener {
            it.isEnabled = false
            viewModel.toggleSpeaker()

            val callReporter = CallReporter
            callReporter.tracker?.track(
                "foody_voice_call_page",
                "ring_page",
                "click",
                "button",
                JsonObject().also {
                    it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                    it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> callReporter.describeState(state, callInfo?.callType) })
                    it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                    it.addProperty("button_type", "Audio")
                    it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                }
            )
        }

        binding.microphoneButton.setOnClickListener {

            it.isEnabled = false
            viewModel.toggleMicrophone()

            val callReporter = CallReporter
            callReporter.tracker?.track(
                "foody_voice_call_page",
                "ring_page",
                "click",
                "button",
                JsonObject().also {
                    it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                    it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> callReporter.describeState(state, callInfo?.callType) })
                    it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                    it.addProperty("button_type", "Microphone")
                    it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                }
            )
        }
        binding.hangupButton.setOnClickListener {
            it.isEnabled = false
            viewModel.endCall()

            val callReporter = CallReporter
            callReporter.tracker?.track(
                "foody_voice_call_page",
                "ring_page",
                "click",
                "button",
                JsonObject().also {
                    it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                    it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> callReporter.describeState(state, callInfo?.callType) })
                    it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                    it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                    // Only a receiver whose call is not yet connected reports Decline. For
                    // example, a Receiver in CONNECTED gives "Hangup", a Receiver in any other
                    // state gives "Decline", and a Caller always gives "Hangup".
                    it.addProperty("button_type", when {
                        voipCaller.stateLiveData.value == VoipState.CONNECTED -> {
                            "Hangup"
                        }
                        callInfo?.callType == CallType.Receiver -> {
                            "Decline"
                        }
                        else -> {
                            "Hangup"
                        }
                    })
                }
            )
        }
        binding.acceptButton.setOnClickListener {
            it.isEnabled = false
            viewModel.acceptCall()

            val callReporter = CallReporter
            callReporter.tracker?.track(
                "foody_voice_call_page",
                "ring_page",
                "click",
                "button",
                JsonObject().also {
                    it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                    it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> callReporter.describeState(state, callInfo?.callType) })
                    it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                    it.addProperty("button_type", "Accept")
                    it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
                }
            )
        }
        // Labels and the pulse start after the listeners are set.
        viewModel.updateLabels()
        startPulseAnimation()
    }

    /**
     * Every state change enables accept and hang-up again, which undoes the disable done by their
     * click handlers.
     */
    private fun onVoipStateChange(state: VoipState) {
        InAppCallLogger.info("CalneRia[CallActivity]") { "onStateChange() >>> state ${state}" }
        binding.acceptButton.isEnabled = true
        binding.hangupButton.isEnabled = true
        // Joining the channel starts on DIALING. A false result ends the call with the outgoing
        // reason only for CallType.Caller; any other type, and a null callInfo, fall to the
        // incoming reason.
        if (state == VoipState.DIALING) {
            viewModel.joinChannel { result ->
                InAppCallLogger.info("CalneRia[CallActivity]") { "onStateChange: join channel when dialing result $result" }
                if(!result) when (callInfo?.callType) {
                    CallType.Caller -> {
                        voipCaller.endCall(EndReason.OUTGOING_CALL_JOIN_FAL)
                    }
                    else -> voipCaller.endCall(EndReason.INCOMING_CALL_JOIN_FAL)
                }
            }
        }

        // Both end states show voipCaller.statusText in place of the network message.
        if (state == VoipState.DISCONNECTED || state == VoipState.RELEASED) {
            binding.statusText.text = voipCaller.statusText
        }

        if (state == VoipState.RELEASED) {
            // The 500 ms delay leaves the final status text visible before the screen closes.
            binding.root.postDelayed({ finish() }, 500)
        }
    }

    /**
     * Opens the system overlay-permission page for this package. Request code 1024 is the one
     * onActivityResult checks for.
     */
    private fun onOverlayPermissionClick(view: View) {
        val intent =
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName))
        startActivityForResult(intent, 1024)
    }

    private var callInfo: CallInfo? = null
    /**
     * Read from the intent in onCreate; 0 when no "K_ACTION" extra was given.
     */
    private var actionCode: Int? = null

    /**
     * Returning from the overlay settings with the permission now allowed closes the screen. Any
     * other result, or a permission that is still missing, goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1024) {
            if (Utils.canDrawOverlays()) {
                finish()
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order matters: the state check runs before anything is inflated, so a screen opened
     * after the call ended closes without a layout. Views and observers are not built here but in
     * onGranted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)
        val _state = voipCaller.stateLiveData.value
        // A null state counts the same as an inactive one.
        if (_state == null || _state.isActive().not()){
            this.finish()
            return
        }
        actionCode = intent.getIntExtra("K_ACTION", 0)
        // Copied once; the tracking code and the join-failure branch read this field and not
        // voipCaller.callInfo.
        callInfo = voipCaller.callInfo
        setupWindowFlags()
        binding = CallBinding.inflate(layoutInflater)
        // The layout gets the view model and this lifecycle owner so that its bindings follow the
        // screen's lifecycle.
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        // The 12 dp side padding and a top inset equal to the status bar height keep the back
        // button clear of the status bar under the fullscreen layout flags.
        val padding = DensityUtils.dpToPx(this, 12)
        binding.backButton.setPadding(padding, StatusBarHelper.getStatusBarHeight(), padding, 0)

        // Runs the call UI setup only after the microphone permission is granted. A denial ends
        // the call with MISS_PERMISSION and closes the screen.
        permissionHelper.registerLauncher(this, object :
            PermissionDialogController.PermissionAction {
            override fun onGranted() {
                InAppCallLogger.debug("CalneRia[CallActivity]") { "mic granted" }
                // Action code 1 means the call should be accepted right away
                if (actionCode == 1) {
                    // Accepting is requested before initView and initObserver run.
                    viewModel.acceptCall()
                }
                initView()
                initObserver()
            }

            override fun onCancel() {
                InAppCallLogger.error("CalneRia[CallActivity]") { "mic denied, force hang-up" }
                voipCaller.endCall(EndReason.MISS_PERMISSION)
                finish()
            }
        }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the animator and the permission launcher are touched here, so this also runs after
        // the early finish in onCreate, where binding was never set.
        pulseAnimator?.cancel()
        permissionHelper.unregisterLauncher(this)
    }

    override fun onPause() {
        super.onPause()
        // Releasing on pause lets the screen behave normally while the call screen is not in
        // front.
        wakeLock?.takeIf { it.isHeld }?.release()
    }

    override fun onResume() {
        super.onResume()
        // The permission check runs on each resume; the callbacks registered in onCreate handle
        // its result.
        permissionHelper.checkPermission(this)
        // Taken only when not already held. The 600000 ms timeout (10 × 60 × 1000) makes the lock
        // expire even if onPause never releases it.
        wakeLock?.takeIf { !it.isHeld }?.acquire(10 * 60 * 1000L /*10 minutes*/)

        // Sends the page impression on every resume, using the state at that moment.
        CallReporter.tracker?.track(
            "foody_voice_call_page",
            "ring_page",
            "impression",
            data = JsonObject().also {
                it.addProperty("channel_id", callInfo?.channelInfo?.channelId)
                it.addProperty("page_status", voipCaller.stateLiveData.value?.let { state -> CallReporter.describeState(state, callInfo?.callType) })
                it.addProperty("angel_of_view", callInfo?.callType?.stringValue)
                it.addProperty("order_id", callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id"))
            }
        )


    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are set again each time the window regains focus.
        if (hasFocus) hideSystemUI()
    }

    private fun hideSystemUI() {
        // STICKY lets system bars shown by a swipe hide again by themselves. The LAYOUT flags draw
        // content behind them, which the back button's top padding makes up for.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onBackPressed() {
        // The system back action follows the same path as the on-screen back button and skips the
        // default finish.
        handleBack()
    }
}
