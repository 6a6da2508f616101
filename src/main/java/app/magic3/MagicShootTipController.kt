/*
 * MagicShootTipController shows a one-time tooltip above the camera button for a recommended magic
 * effect. setShootConfig stores the recommendation. A show is attempted in two cases: after a
 * magic chosen by click, once panel 1001 closes, or from a delayed task posted when the default
 * magic is applied. tryShowShootTip requires that the button is visible, the magic id matches the
 * entity's uuid, and the id and text differ from the pair saved in MagicPrefs. Showing consumes
 * the stored config, reports an event and saves the pair. onStop and onDetach cancel any pending
 * task and close the tooltip.
 */
package app.magic3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.files.DisplayUtils
import app.files.MagicPrefs
import app.ids.ColorRes2
import app.ids.ViewIds
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.media.editor.BaseEditorPresenter
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import camera.control.ToolDelegate
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.widget.tips.SSZViewTooltip
import executor.TaskExecutor2
import resource.ResourceUtils

/**
 * 推荐魔法的拍摄按钮提示逻辑
 */
class MagicShootTipController(container: ViewGroup) : BaseEditorPresenter() {
    private val context: Context
    private val cameraButton: View

    private var toolWrapper: ToolDelegate? = null
    private var shootTooltip: SSZViewTooltip.TooltipView? = null
    private var shootConfig: SSZRecommendedMagicConfig? = null
    /**
     * Set when a magic is chosen by click. It is consumed the next time panel 1001 is hidden.
     */
    private var pendingShowTips = false
    /**
     * Non-null while a delayed show is posted. While it is set, onMagicChanged posts no second
     * task.
     */
    private var delayedShowTask: Runnable? = null
    private var globalConfig: SSZMediaGlobalConfig? = null
    private var routeSubPageName: String? = null

    init {
        context = container.context
        // The camera button is both the tooltip anchor and the visibility gate in tryShowShootTip.
        cameraButton = container.findViewById(ViewIds.CAMERA_BUTTON)
    }

    /**
     * Hiding also cancels a posted delayed show, so the task cannot reopen the tip afterwards.
     */
    private fun hideShootTip(reason: String) {
        cancelDelayedShow()
        hideShootTipsInternal(reason)
    }

    /**
     * The field is cleared before close() so that a nested hide call finds nothing to hide.
     */
    private fun hideShootTipsInternal(from: String) {
        val tooltip = shootTooltip
        if (tooltip != null) {
            MediaLog.logDebug(TAG, "hideShootTip, from: $from")
            shootTooltip = null
            tooltip.close()
        }
    }

    private fun trackShootConfig(config: SSZRecommendedMagicConfig) {
        // Reporting is skipped until setRouteInfo has supplied the global config.
        val globalConfig = globalConfig ?: return

        val id = config.magicId

        val jobId = globalConfig.jobId
        EventReporter.getInstance()
            .reportLogin(
                MediaConfigUtil.getBusinessIdAsInt(jobId),
                "video_create_page",
                MediaPageHelper.getPrePageTag(jobId, routeSubPageName),
                jobId,
                id
            )
    }

    fun setRouteInfo(
        globalConfig: SSZMediaGlobalConfig,
        pageName: String?
    ) {
        this.globalConfig = globalConfig
        routeSubPageName = pageName
    }

    private fun cancelDelayedShow() {
        // The field is cleared before removal so a new task can be posted later. tryShowShootTip
        // calls this too, so a fired task also clears it when its entity is non-null.
        if (delayedShowTask != null) {
            val task = delayedShowTask
            delayedShowTask = null
            TaskExecutor2.getInstance().remove(task)
        }
    }

    fun setShootConfig(config: SSZRecommendedMagicConfig?) {
        MediaLog.logDebug(
            TAG,
            "setShootConfig, magicId: " + config?.magicId + ", popContent: " + config?.popContent
        )
        shootConfig = config

        // An incomplete recommendation wipes the saved pair. A later complete one equal to the
        // last shown is then not blocked by the shown-before check.
        if ((config == null) || config.magicId.isNullOrEmpty() || config.popContent.isNullOrEmpty()) {
            // 清空缓存记录，让下次能够显示出来
            MagicPrefs.setLastMagicId(context, "")
            MagicPrefs.setLastMagicPopContent(context, "")
        }
    }

    private fun showShootTip(config: SSZRecommendedMagicConfig) {
        MediaLog.logDebug(TAG, "showShootTip, text: " + config.popContent)
        // Clearing the stored config means each setShootConfig call yields at most one tip, since
        // tryShowShootTip returns while it is null.
        shootConfig = null
        val padding = DisplayUtils.dp(context, 8)
        // Any tip still open is closed first, so at most one tooltip exists.
        hideShootTipsInternal("showShootTip")
        // The tooltip sits above the button, centred, and is dismissed by a click rather than by a
        // timer. Its top padding is 2dp less than the other sides (6dp against 8dp).
        shootTooltip = SSZViewTooltip
            .on(cameraButton)
            .autoHide(false, 0)
            .clickToHide(true)
            .corner(DisplayUtils.dp(context, 8))
            .arrowWidth(DisplayUtils.dp(context, 6))
            .arrowHeight(DisplayUtils.dp(context, 6))
            .withShadow(false)
            .padding(padding, padding - DisplayUtils.dp(context, 2), padding, padding)
            .margin(
                DisplayUtils.dp(context, 16),
                0,
                DisplayUtils.dp(context, 16),
                0
            )
            .position(SSZViewTooltip.Position.TOP)
            .align(SSZViewTooltip.ALIGN.CENTER)
            .text(config.popContent)
            .color(ResourceUtils.getColor(ColorRes2.TOOLTIP_BG))
            .prepare()
            .show()

        trackShootConfig(config)

        // 必须要展示之后，才能设置，否则如果之前的值就是要显示的值，被提前设置，会造成弹不出来的副作用。
        MagicPrefs.setLastMagicId(context, config.magicId)
        MagicPrefs.setLastMagicPopContent(context, config.popContent)
    }

    fun tryShowShootTip(entity: SSZMediaMagicEffectEntity?) {
        if (entity == null) {
            return
        }
        // A pending delayed attempt is dropped, because this call makes the decision now.
        cancelDelayedShow()

        val config = shootConfig ?: return
        if (!cameraButton.isShown) {
            MediaLog.logDebug(TAG, "tryShowShootTip, don't show, because cameraButton is NOT shown")
            return
        }

        // The tip belongs only to the recommended magic, so applying any other effect shows
        // nothing and leaves the config stored.
        if (config.magicId != entity.uuid) {
            return
        }

        if (config.magicId.isNullOrEmpty() || config.popContent.isNullOrEmpty()) {
            return
        }

        val lastMagicId = MagicPrefs.getLastMagicId(context)
        val lastMagicPopContent = MagicPrefs.getLastMagicPopContent(context)
        MediaLog.logDebug(
            TAG,
            "tryShowShootTip, lastMagicId: $lastMagicId, lastMagicPopContent: $lastMagicPopContent"
        )
        MediaLog.logDebug(
            TAG,
            "tryShowShootTip, newMagicId: " + config.magicId + ", newMagicPopContent: " + config.popContent
        )

        // don't show, because has shown before
        if ((lastMagicId == config.magicId) && (lastMagicPopContent == config.popContent)) {
            return
        }
        showShootTip(config)
    }

    private fun onDelayedShow(magicBehavior: MediaMagicBehavior?) {
        tryShowShootTip(magicBehavior?.getEffectEntity())
    }

    override fun onStateToggled(panel: Int, show: Boolean) {
        // Only hiding panel 1001 consumes the pending flag. Showing it, or toggling other panels,
        // leaves the flag set.
        val magic = panel == 1001
        MediaLog.logVerbose(
            TAG,
            "onTogglePane, panel: $panel, show: $show, pendingShowTips: $pendingShowTips"
        )
        if (pendingShowTips && magic && !show) {
            pendingShowTips = false
            val magicBehavior = magicEffectHolder
            tryShowShootTip(magicBehavior?.getEffectEntity())
        }
    }

    override fun onMagicChanged(magicBehavior: MediaMagicBehavior?) {
        super.onMagicChanged(magicBehavior)

        // The default magic tries after DELAY_SHOW_SHOOT_TIPS_DUR, and a repeat while a task is
        // posted does not restart the wait. Other magics defer the tip only when chosen by click.
        if (magicBehavior?.getEffectEntity()?.isDefaultMagic == true) {
            MediaLog.logDebug(TAG, "onMagicUpdate default magic, should delay show shoot tips")
            if (delayedShowTask == null) {
                delayedShowTask = Runnable { onDelayedShow(magicBehavior) }
                TaskExecutor2.getInstance().postDelayed(delayedShowTask, DELAY_SHOW_SHOOT_TIPS_DUR)
            }
        } else if (magicBehavior != null) {
            MediaLog.logDebug(
                TAG,
                "onMagicUpdate, isCallByClick: " + magicBehavior.isCallByClick + ", isCallBySwitch: " + magicBehavior.isCallBySwitch
            )
            if (magicBehavior.isCallByClick) {
                pendingShowTips = true
            }
        }
    }

    override fun onStop() {
        // Both lifecycle exits cancel the delayed show and close the tip.
        hideShootTip("onStop")
    }

    override fun onDetach() {
        hideShootTip("onTouchDown")
    }

    override fun setToolWrapper(toolWrapper: ToolDelegate?) {
        this.toolWrapper = toolWrapper
    }

    companion object {
        private const val TAG: String = "MagicRecShootHelper"
        /**
         * Delay passed to TaskExecutor2.postDelayed when the default magic is applied.
         */
        const val DELAY_SHOW_SHOOT_TIPS_DUR: Int = 3000
    }
}
