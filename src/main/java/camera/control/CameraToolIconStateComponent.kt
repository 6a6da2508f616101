/*
 * Keeps the camera's timer, pause and speed tool buttons in step with the active magic effect.
 * When the magic changes, each button reads its own state from the effect's camera config. State 2
 * disables the button, resets its tool and swaps in a click listener that shows a toast. Any other
 * value, or no config at all, re-enables it and removes that listener. Separately, an effect event
 * hides the whole panel when the effect asks to hide record views, and release makes it visible
 * again.
 */
package camera.control

import android.view.View
import editevent.EffectEvent
import app.ids.StringRes2
import app.log3.MediaLog
import app.magic3.MediaMagicBehavior
import app.magic3.isHideRecordViewWhenRecording
import app.media.editor.BaseEditorPresenter
import app.recordtool.BaseToolView
import app.resource.ResourceUtils
import app.ui2.ToastUtils
import com.dalveren.sz.sysalia.magic.MagicEffectBuildInConfig
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaToolPanel

class CameraToolIconStateComponent(val toolPanel: SSZMediaToolPanel) :
    BaseEditorPresenter() {

    companion object {
        /**
         * All three disabled-click handlers show the same tool-disabled toast.
         */
        private fun onTimerDisabledClick(view: View) {
            ToastUtils.showShortToast(view.context, ResourceUtils.getString(StringRes2.tool_disabled_tip))
        }

        private fun onPauseDisabledClick(view: View) {
            ToastUtils.showShortToast(view.context, ResourceUtils.getString(StringRes2.tool_disabled_tip))
        }

        private fun onSpeedDisabledClick(view: View) {
            ToastUtils.showShortToast(view.context, ResourceUtils.getString(StringRes2.tool_disabled_tip))
        }
    }

    // Button state 2 means the magic effect disables the button; tool type 4 is the timer.
    fun updateTimerState(magicConfig: MagicEffectBuildInConfig?) {
        // A null config, missing camera config or null state falls to the enable branch.
        val timerBtnState = magicConfig?.cameraConfig?.timerBtnState
        if (timerBtnState == 2) {
            val timerToolView = findToolView(4)
            if (timerToolView != null) {
                timerToolView.isEnabled = false
                timerToolView.isSelected = false
                // Resetting the tool clears any timer already chosen, so a disabled button leaves
                // no setting active.
                toolWrapper?.resetTool(4)
                // The disabled view still receives taps through this listener, which shows the
                // toast instead of doing nothing.
                timerToolView.disableClickListener = View.OnClickListener { view ->
                    onTimerDisabledClick(view)
                }
            }

        } else {
            val timerToolView = findToolView(4)
            if (timerToolView != null) {
                timerToolView.isEnabled = true
                timerToolView.disableClickListener = null
            }
        }
    }

    // Tool type 8 is the pause button.
    fun updatePauseState(magicConfig: MagicEffectBuildInConfig?) {
        val pauseBtnState = magicConfig?.cameraConfig?.pauseBtnState
        if (pauseBtnState == 2) {
            val pauseToolView = findToolView(8)
            if (pauseToolView != null) {
                // Unlike the timer and speed branches, the selected flag is left as it is.
                pauseToolView.isEnabled = false
                toolWrapper?.resetTool(8)
                pauseToolView.disableClickListener = View.OnClickListener { view ->
                    onPauseDisabledClick(view)
                }
            }
        } else {
            val pauseToolView = findToolView(8)
            if (pauseToolView != null) {
                pauseToolView.isEnabled = true
                pauseToolView.disableClickListener = null
            }
        }
    }

    // Tool type 5 is the speed button.
    fun updateSpeedState(magicConfig: MagicEffectBuildInConfig?) {
        val speedBtnState = magicConfig?.cameraConfig?.speedBtnState
        if (speedBtnState == 2) {
            val speedToolView = findToolView(5)
            if (speedToolView != null) {
                speedToolView.isEnabled = false
                speedToolView.isSelected = false
                // Playback is stopped before the speed tool is reset.
                toolWrapper?.setPlaying(false)
                toolWrapper?.resetTool(5)
                speedToolView.disableClickListener = View.OnClickListener { view ->
                    onSpeedDisabledClick(view)
                }

            }
        } else {
            val speedToolView = findToolView(5)
            if (speedToolView != null) {
                speedToolView.isEnabled = true
                speedToolView.disableClickListener = null
            }
        }
    }

    override fun onMagicChanged(magicBehavior: MediaMagicBehavior?) {
        // The base class handles the change before the buttons are updated from the new effect.
        super.onMagicChanged(magicBehavior)
        MediaLog.logVerbose(
            "CameraToolIconStateComponent",
            "onMagicUpdate, magic: ${
                magicBehavior?.let { magic ->
                    magic.effectEntity?.let { "${it.uuid} - ${it.name}, config: ${it.magicConfig}" }
                } ?: "null"
            }"
        )
        // A null behavior or entity yields a null config, which re-enables all three buttons.
        updateTimerState(magicBehavior?.effectEntity?.magicConfig)
        updatePauseState(magicBehavior?.effectEntity?.magicConfig)
        updateSpeedState(magicBehavior?.effectEntity?.magicConfig)
    }

    override fun onEffectEvent(state: EffectEvent) {
        // This only hides the panel; it stays hidden until onRelease sets it visible again.
        if (magicEffectHolder?.effectEntity?.isHideRecordViewWhenRecording == true) {
            toolPanel.visibility = View.INVISIBLE
        }
    }

    override fun onRelease() {
        toolPanel.visibility = View.VISIBLE
    }

    fun findToolView(toolType: Int): BaseToolView? {
        // With no tool wrapper this returns null, and each update method then changes nothing.
        return toolWrapper?.let {
            it.getToolView(getMediaTypeCode(it.mediaType), toolType)
        }
    }
}
