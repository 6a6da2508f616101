/*
 * Drives the magic-effect editing screen's UI and forwards user choices to a MagicEffectPresenter
 * held in callback. hidePanel wires the top bar and the effect picker, asks for notch info, and
 * fills the picker from the presenter's state, while showPanel asks the user to confirm giving up.
 * Notch info comes back through onNotchInfo, which shifts the top bar down, and it is requested
 * again on every window focus change. release detaches the picker and drops the presenter, after
 * which every callback?. call does nothing.
 */
package app.magic

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ids.StringRes2
import app.ids.ViewIds
import app.ids3.RegionAdapter
import app.log3.MediaLog
import app.magic3.onEffectChanged
import app.magic3.onEffectClick
import app.magic3.onPanelToggled
import app.magic3.shouldIntercept
import app.magic3.shouldInterceptAt
import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import dialog.ConfirmDialog
import dialog.DialogHelper2
import display.MediaEventBus
import events.EffectSavedEvent
import org.greenrobot.eventbus.EventBus
import notch.NotchCallback
import notch.NotchProperty
import resources.ResourceUtils

abstract class MagicEffectEditBaseUI(private val activity: BaseActivity, private val rootView: View) : MagicEffectView, NotchCallback {
    companion object {
        private const val TAG = "MagicEffectEditBaseUI"
    }

    /**
     * Set by the owner before hidePanel; while it is null, refreshSelectView and all forwarded
     * clicks are skipped.
     */
    var callback: MagicEffectPresenter? = null
    /**
     * Looked up from the activity rather than from rootView, so the top bar must be part of the
     * activity's layout.
     */
    private val topView: MediaTrimTopView = activity.findViewById(ViewIds.effect_top_view)
    val magicSelectView: MagicEffectSelectView = rootView.findViewById(ViewIds.magic_select_view)

    override fun showPanel() {
        // The positive and negative buttons map to confirmGiveUp and cancelGiveUp; either call is
        // skipped if callback is null.
        DialogHelper2().showConfirm(activity, object : ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                MediaLog.logDebug(TAG, "showCloseDialog, exitDialog click positive button")
                callback?.confirmGiveUp()
            }

            override fun onNegative(dialog: Dialog) {
                MediaLog.logDebug(TAG, "EditMagic GiveUp Edit PopupClick Cancel")
                callback?.cancelGiveUp()
            }
        })
    }

    override fun hidePanel() {
        bindListeners()
        // Passes this as the NotchCallback, so the result arrives in onNotchInfo.
        MediaEventBus.getInstance().requestNotch(activity, this)
        refreshSelectView()
    }

    private fun bindListeners() {
        topView.tvTitle.text = ResourceUtils.getString(StringRes2.magic_title)
        topView.tvTitle.visibility = View.VISIBLE
        topView.toggleTextOrDone(false)
        topView.setMediaTopViewCallback(object : MediaTrimTopView.Callback {
            override fun onNext() {
                // Finishing calls the presenter's onResume first and then posts EffectSavedEvent
                // on the default EventBus.
                callback?.onResume()
                EventBus.getDefault().post(EffectSavedEvent())
            }
            override fun close() {
                callback?.performGiveUp()
            }
        })

        magicSelectView.setMagicEffectSelectCallback(object : MagicEffectSelectView.MagicEffectSelectCallback {
            override fun onMagicClick(curMagic: SSZMediaMagicEffectEntity) {
            }

            override fun onMagicDeselected(cancelMagic: SSZMediaMagicEffectEntity?) {
                // Inside the anonymous object, this is the select callback itself, so these
                // app.magic3 extension functions receive it as their receiver.
                this.onEffectClick(cancelMagic)
            }

            override fun onMagicWithMusic(musicMagic: SSZMediaMagicEffectEntity) {
            }

            override fun isMagicSelectable(magicEntity: SSZMediaMagicEffectEntity?): Boolean = this.shouldIntercept(magicEntity)
            override fun canSelectMagic(magicEntity: SSZMediaMagicEffectEntity?, clickPosition: Int): Boolean = this.shouldInterceptAt(magicEntity, clickPosition)
            override fun toggleMagicPanel(isHide: Boolean) = this.onPanelToggled(isHide)
            override fun showCenterToast(msg: String?, isError: Boolean) = this.onEffectChanged(msg, isError)

            override fun applyMagic(magicEntity: SSZMediaMagicEffectEntity?, callByClick: Boolean, callBySwitch: Boolean) {
                MediaLog.logInfo(TAG, "applyMagic, callByClick: $callByClick, callBySwitch: $callBySwitch, magicType: ${magicEntity?.magicMode}, magicPath: ${magicEntity?.magicPath}")
                // Only clicks reach the presenter; calls with callByClick false, such as
                // switch-triggered ones, are only logged.
                if (callByClick) {
                    callback?.applyMagic(magicEntity)
                }
            }
            override fun clearAppliedMagic() {
                MediaLog.logInfo(TAG, "Magic clearAppliedMagic")
                callback?.clearAppliedMagic()
            }
        })
    }

    override fun onNotchInfo(notchProperty: NotchProperty?) {
        val adaptRegion = RegionAdapter.computeRegionHidingBar(activity, notchProperty)
        val parm = topView.layoutParams
        // The cast requires the top bar's layout params to be LinearLayout.LayoutParams; any other
        // type throws ClassCastException here.
        parm as LinearLayout.LayoutParams
        parm.topMargin = adaptRegion.marginTop
        // Reassigning the params makes the view lay out again with the new top margin.
        topView.layoutParams = parm
    }

    private fun refreshSelectView() {
        callback?.run {
            magicSelectView.setJobId(getMagicId())
            magicSelectView.setResourceIndexNumber(getMagicMode())
            // The current magic is set only when the presenter reports an applied one; a null
            // leaves the picker's selection as it was.
            getAppliedMagic()?.run {
                magicSelectView.setCurrentMagic(this)
            }
            magicSelectView.setMagicTypeWithIndex(1, -1, getMagicMode())
        }
    }

    override fun release() {
        MediaLog.logInfo(TAG, "release")
        magicSelectView.release()
        // Clearing the presenter turns every later forwarded call into a no-op.
        callback = null
    }

    /**
     * Looked up on each access, so it is null whenever rootView has no such child.
     */
    override val container: FrameLayout?
        get() = rootView.findViewById(ViewIds.magic_container)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Re-requests notch info so the top margin is recomputed after focus changes.
        MediaEventBus.getInstance().requestNotch(activity, this)
    }
}
