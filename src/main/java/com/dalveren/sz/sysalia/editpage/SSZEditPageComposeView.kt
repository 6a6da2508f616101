/*
 * Hosts the edit page: it inflates its layout, keeps the menu container, the edit panel container,
 * a progress bar and the video area, and connects them to one shared view model. Setting
 * viewModel, panelCallback or menuCallback passes the same object down to the child containers, so
 * these should be set before the user interacts. Results from sub-editors come in through
 * onActivityResult, which resets the model snapshot, applies the matching update and then reports
 * page entry and menu impression again. Many other methods are one-line hand-offs to the panel
 * container or the view model.
 */
package com.dalveren.sz.sysalia.editpage

import com.dalveren.sz.sysalia.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.menu.SSZSMenuContainerView
import com.dalveren.sz.sysalia.editpage.panel.SSZEditPanelContainerView

import app.pageedit.EditPageDataCache

import app.menu.MenuActionListener

import editcallback.MusicTrimListener

class SSZEditPageComposeView : FrameLayout {
    private val menuContainer: SSZSMenuContainerView
    val editPanelContainer: SSZEditPanelContainerView
    var viewModel: SSZEditPageViewModel? = null
        set(value) {
            field = value
            menuContainer.viewModel = value
            editPanelContainer.viewModel = value
            // The first assignment reports entry with true; onActivityResult later reports it with
            // false each time a sub-editor returns.
            value?.reportEnterVideoEditPage(true)
        }
    private val progressLayout: LinearLayout
    val videoContainer: FrameLayout

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Inflating with attachToRoot true adds the children to this view, so the findViewById calls
     * after it can resolve them; they must stay after the inflate call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.media_sdk_compose_activity_edit_page, this, true)
        menuContainer = findViewById(R.id.menu_container)
        editPanelContainer = findViewById(R.id.edit_panel_container)
        progressLayout = findViewById(R.id.ll_progress_layout)
        videoContainer = findViewById(R.id.player_container)
    }

    fun applyAdaptRegion(adaptRegion: AdaptRegion) {
        // The video area is resized only for a positive uiHeight, so a region of 1080 by 1440
        // gives a container of that size, centred horizontally, while a zero height keeps the size
        // from the layout; the menu is adapted in both cases.
        if (adaptRegion.uiHeight > 0) {
            // Gravity is set on the new params object right after it is assigned, so the centring
            // is not lost when the params are replaced.
            videoContainer.layoutParams = LayoutParams(
                adaptRegion.uiWidth,
                adaptRegion.uiHeight
            )
            (videoContainer.layoutParams as LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        }
        menuContainer.adaptToRegion(adaptRegion)
    }

    var panelCallback: MusicTrimListener? = null
        set(value) {
            field = value
            editPanelContainer.panelCallback = field
        }

    var menuCallback: MenuActionListener? = null
        set(value) {
            field = value
            menuContainer.callback = field
        }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun onBackCancel() {
        dispatchAction("back_cancel")
        viewModel?.reportEditGiveUpCancel()
    }

    fun onBackConfirm() {
        dispatchAction("back_confirm")
        viewModel?.doClosePage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The snapshot is reset for every result, including cancelled ones and ones without an
        // intent.
        viewModel?.resetSnapshot()
        // Only OK results that carry an intent are handled; each branch except music also needs
        // has_edit to be true.
        if (Activity.RESULT_OK == resultCode && intent != null) {
            val hasEdit = intent.getBooleanExtra("has_edit", false)
            when (requestCode) {
                // trim
                102 -> {
                    if (hasEdit) {
                        viewModel?.updateTrim()
                        editPanelContainer.hideStickers()
                    }
                }
                // magic
                106 -> {
                    if (hasEdit) viewModel?.updateMagic()
                }
                // voice over
                108 -> {
                    if (hasEdit) viewModel?.updateVoiceOver()
                }
                // transition
                109 -> if (hasEdit) viewModel?.updateTransitionEffect()
                // music
                111 -> {
                    // A missing music_info extra still calls musicSelected, with hasMusic false
                    // and a null info.
                    val musicMetaData: MusicInfo? = intent.getParcelableExtra("music_info")
                    val musicTrimInfo: Boolean? = intent.getBooleanExtra("music_trim", false)
                    val hasMusic = musicMetaData != null
                    viewModel?.musicSelected(
                        hasMusic,
                        musicMetaData,
                        musicTrimInfo == true,
                        true
                    )
                }
                // effects rendered by a job
                107 -> {
                    // The job id is read from the view model, not from the intent.
                    if (hasEdit) viewModel?.let { onJobFinished(it.jobId) }
                }
                else -> {

                }
            }
        }
        // These reports run whatever the result code was.
        viewModel?.reportEnterVideoEditPage(false)
        viewModel?.reportMenuImpression()
    }

    fun refreshUsableStates() {
        viewModel?.updateVoiceEffectUsable()
        viewModel?.updateVolumeUsable()
    }

    fun onJobFinished(jobID: String?) {
        // A null jobID returns at once. When the cache has no render message for the id, neither
        // effects nor stickers are updated.
        val renderMessage = EditPageDataCache.getInstance().takeRenderMsg(jobID ?: return)
        if (renderMessage != null) {
            viewModel?.updateAllEffect()
            editPanelContainer.handleStickerMessage(renderMessage)
        }
    }

    fun resetPanel() {
        editPanelContainer.resetStickerView()
    }

    fun hideProgress() {
        progressLayout.isGone = true
    }

    fun dismissPanel() {
        viewModel?.hideShowingPanel()
    }

    fun closePanel() = editPanelContainer.showStickers()

    fun refreshPanel() =  editPanelContainer.deselectSticker()

    fun updateProgress(pos: Long, duration: Long) = editPanelContainer.updateProgress(pos, duration)

    /**
     * The action string, for example back_cancel or back_confirm from the back handlers, goes
     * unchanged to the panel's sticker reporting.
     */
    fun dispatchAction(actionType: String) {
        editPanelContainer.reportStickers(actionType)
    }

    fun showProgress() {
        progressLayout.isVisible = true
    }

    fun updateCanvasSize(width: Int, height: Int) {
        editPanelContainer.updateLayoutSize(width, height)
    }

    fun stopPanelPlayback() {
        editPanelContainer.stopEditing()
    }

    fun setSelectedVoiceEffect(type: Int) {
        editPanelContainer.setSelectedVoiceEffect(type)
    }
}
