/*
 * Decides how incoming-call and ongoing-call views are shown, based on whether the app may draw
 * overlays. With overlay permission it uses a system-overlay banner (FloatIncomingCallView) and a
 * floating call bubble (FloatCallView). Without it, it falls back to FloatingViewManager, which
 * shows a view in the foreground activity. Both overlay objects are created on first use with the
 * application context and then reused. voipCaller and scope come from InAppCallComponent.
 */
package app.welvotia

import android.annotation.SuppressLint
import app.AppContextHolder
import app.ForegroundTracker
import app.actionsheet.InAppCallUtils
import app.floating.FloatingViewInfo
import app.floating.FloatingViewManager
import app.calneria.data.CallInfo
import app.log.LoggerFacade
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.ui.callfloatingbar.ViewType
import com.dalveren.calneria.ui.callpage.CallActivity
import dispatchers.AppDispatchers
import calneria.call.InAppCallComponent
import calneria.notify.VoiceNotifyCallback
import kotlinx.coroutines.launch

object FloatingBubbleManager : InAppCallComponent {

    /**
     * Both views hold the application context, which the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private var floatView: FloatIncomingCallView? = null

    @SuppressLint("StaticFieldLeak")
    private var activeBubble: FloatCallView? = null

    /**
     * Dismisses only the ongoing-call bubble; the incoming banner is handled by hideFloatOverlay.
     */
    fun hideFloatView() {
        if (!InAppCallUtils.canDrawOverlays()) {
            return
        }
        LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "hideFloatView" }
        runCatching {
            activeBubble?.dismiss()
        }.onFailure {
            LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "hideFloatView" }
        }
    }

    /**
     * Takes the same permission branch as showIncomingCallBar, so it removes whichever banner
     * variant was shown.
     */
    fun hideFloatOverlay() {
        if (InAppCallUtils.canDrawOverlays()) {
            removeFloatBar()
        } else {
            FloatingViewManager.dismiss()
        }
    }

    private fun removeFloatBar() {
        LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "hideCalneRiaFloatBar" }
        runCatching {
            // Skips removal when the banner was never added.
            if (floatView?.viewAdded == true) {
                floatView?.removeFloatView()
            }
        }.onFailure {
            LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "hideCalneRiaFloatBar" }
        }
    }

    fun showFloatView() {
        if (!InAppCallUtils.canDrawOverlays()) {
            return
        }
        LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "showFloatView" }
        // A null state counts as inactive, so no bubble is shown before the caller reports any
        // state.
        if (voipCaller.stateLiveData.value?.isActive() != true) {
            LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "showFloatView() >>> call is not active, ignore" }
            return
        }
        if (activeBubble == null) {
            // Tapping the bubble opens the call page.
            activeBubble = FloatCallView(AppContextHolder.accessor.context) {
                CallActivity.start(AppContextHolder.accessor.context)
            }
        }
        // Avoids showing an already visible bubble a second time.
        if (activeBubble?.isShowing != true) {
            activeBubble?.show()
        }
    }

    fun showIncomingCallBar(info: CallInfo) {
        if (InAppCallUtils.canDrawOverlays()) {
            showFloatBar(info)
        } else {
            launchIncomingBar(info)
        }
    }

    private fun showFloatBar(info: CallInfo) {
        LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "showCalneRiaFloatBar" }
        if (floatView == null) {
            floatView = FloatIncomingCallView(
                AppContextHolder.accessor.context
            )
        }
        // If the banner is already showing, the new info is not bound and the old content stays.
        if (floatView?.viewAdded == false) {
            floatView?.addFloatView(info)
        }
    }

    private fun launchIncomingBar(info: CallInfo) {
        // Runs on the main dispatcher and suspends until an activity is in the foreground. The
        // ringing check happens after that wait, so a call that stopped ringing in the meantime
        // shows nothing.
        scope.launch(AppDispatchers.main()) {
            val activity = ForegroundTracker.awaitActivity()
            val isIncomingCall = voipCaller.stateLiveData.value == VoipState.RINGING
            if (!isIncomingCall) {
                LoggerFacade.info("CalneRia[FloatingBubbleManager]") { "showIncomingCallBarViaActivityManager() >>> ignore, ${voipCaller.stateLiveData.value}" }
                return@launch
            }
            FloatingViewManager.show(
                activity,
                FloatingViewInfo(
                    viewType = ViewType.VIEW_TYPE_IM_MSG_NOTIFY,
                    data = info,
                    onClickListener = VoiceNotifyCallback()
                )
            )
        }
    }

}
