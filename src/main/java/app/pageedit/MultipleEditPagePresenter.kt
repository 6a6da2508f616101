/*
 * Routes the edit page's menu actions and panel callbacks into the view model, the video player
 * and sub-page activities. The presenter registers itself as both menu and panel callback when it
 * is constructed, so events arrive straight away. It reads and writes EditPageDataCache under the
 * view model's job id, which ties it to the sub-pages that read the same entries.
 */
package app.pageedit

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.ids.StringRes2
import app.menu.MenuActionListener
import app.permission.PermissionHelper
import app.ui2.ToastUtils
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.SSZEditPageComposeView
import com.dalveren.sz.sysalia.editpage.SSZEditPageViewModel
import com.dalveren.sz.sysalia.editpage.stickerduration.SSZMultipleStickerDurationActivity
import com.dalveren.sz.sysalia.editpage.trim.SSZMultipleTrimmerActivity
import com.dalveren.sz.sysalia.effects.multiple.SSZMultipleEffectActivity
import com.dalveren.sz.sysalia.welralin.activity.SSZMagicEffectEditNewActivity
import com.dalveren.sz.sysalia.music.SSZMusicChooseActivity
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam
import com.dalveren.sz.sysalia.voiceover.SSZMediaVoiceOverActivity
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import dialog.ConfirmDialog
import dialog.DialogHelper2
import editcallback.MusicTrimListener
import java.io.File
import renderinfo.CoordinateRenderInfo
import resutil.ResourceUtils
import renrino.StickerDurationConfig

class MultipleEditPagePresenter(editComposeView: SSZEditPageComposeView, viewModel: SSZEditPageViewModel,
                                player: SSZBusinessVideoPlayer?, globalConfig: SSZMediaGlobalConfig?, multipleEditPageCallback: MultipleEditPageCallback) : MusicTrimListener, MenuActionListener {

    private var composeView: SSZEditPageComposeView = editComposeView
    private var viewModel: SSZEditPageViewModel = viewModel
    private var player: SSZBusinessVideoPlayer? = player
    private var globalConfig: SSZMediaGlobalConfig? = globalConfig
    private var callback: MultipleEditPageCallback = multipleEditPageCallback

    /**
     * Both assignments target the same view object: the constructor parameter and composeView
     * refer to one instance.
     */
    init {
        editComposeView.menuCallback = this
        composeView.panelCallback = this
    }

    /**
     * The panel is refreshed before every action, including codes that match no branch.
     */
    override fun onMenuAction(action: Int) {
        composeView.refreshPanel()
        when (action) {
            10 -> {
                // Progress is shown and the events are reported before compression starts, so
                // doCompress runs last.
                if (hasAllMediaFiles()) {
                    composeView.showProgress()
                    viewModel.reportEditUpload()
                    viewModel.reportNextButtonClick()
                    composeView.dispatchAction("upload_click")
                    viewModel.reportFullUseDuration()
                    viewModel.doCompress()
                } else {
                    // With any media file missing, both dialog buttons set result 100 and finish
                    // the activity, so the page cannot go on to upload.
                    DialogHelper2().showNotice(callback.getActivity(), object : ConfirmDialog.Callback2 {
                        override fun onPositive(dialog: Dialog) {
                            callback.getActivity().setResult(100)
                            callback.getActivity().finish()
                        }


                        override fun onNegative(dialog: Dialog) {
                            callback.getActivity().setResult(100)
                            callback.getActivity().finish()
                        }
                    })
                }
            }
            11 -> {
                // Closes in order: the view model first, then the panel reset, then the host
                // finishes the page.
                viewModel.doClosePage()
                composeView.resetPanel()
                callback.finishPage()
            }
            1 -> {
                // Divides the view model's original volume by 100 and applies it to the video
                // track.
                player?.setTrackVolume("TRACK_VIDEO", (viewModel.getOriginalVolume() / 100))
            }
            2 -> {
                SSZMultipleTrimmerActivity.start(callback.getActivity(), globalConfig, "")
            }
            // Matches when the action equals ConfigDefaults.getMaxCount(), which is 3. The when
            // checks branches in order, so an earlier constant such as 1, 2, 10 or 11 would take
            // precedence if the value equalled it.
            ConfigDefaults.getMaxCount() -> {
                SSZMagicEffectEditNewActivity.startForMultiVideo(callback.getActivity(), globalConfig)
            }
            4 -> {
                viewModel.showStickerPanel()
            }
            7 -> {
                // Opens the voiceover page at once if microphone access is already granted.
                // Otherwise it asks first, and the grant callback opens the page.
                if (ContextCompat.checkSelfPermission(callback.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    openVoiceOverPage()
                } else {
                    requestMicrophonePermission()
                }
            }
            8 -> {
                SSZMultipleEffectActivity.startForMultiVideo(callback.getActivity(), globalConfig, 1)
            }
        }


    }


    override fun onStickerDurationChanged(vm: StickerVm, stickerDurationParams: List<SSZMediaStickerDurationParam>) {
        // The config is stored under the job id before launch so the sticker duration page can
        // read it back from the cache. The list must be a java.util.ArrayList, since it is cast
        // for the launch.
        val trimConfig = StickerDurationConfig("", stickerDurationParams, null)
        EditPageDataCache.getInstance().putRenderMsg(viewModel.jobId, trimConfig)
        SSZMultipleStickerDurationActivity.launch(callback.getActivity(), viewModel.globalConfig, "", vm, stickerDurationParams as java.util.ArrayList<SSZMediaStickerDurationParam>)
    }

    /**
     * Type 1 goes to the stitch panel and type 2 to the duet panel. Other types, and changes not
     * made by the user, are ignored.
     */
    override fun onTrimChanged(businessType: Int, top: Boolean, rate: Float, fromUser: Boolean) {
        if (1 == businessType) {
            if (fromUser) {
                viewModel.updateVolumeFromStitchPanel(top, rate)
            }
        } else if (2 == businessType) {
            if (fromUser) {
                viewModel.updateVolumeFromDuetPanel(top, rate)
            }
        }
    }

    override fun onTrimReset() {
        // Opens the music chooser for a result, passing the current selection, page index, trim
        // parameters and video duration, then reports the jump.
        SSZMusicChooseActivity.startForResult(callback.getActivity(), viewModel.globalConfig, //
                viewModel.getSelectedMusic(), 2, //
                viewModel.getPageIndex(), viewModel.generateTrimVideoParams(), viewModel.getVideoMsDuration())
        viewModel.reportJumpAllMusic()
    }

    override fun onRenderInfoChanged(renderAbleInfo: CoordinateRenderInfo?) {
        // Non-null info goes straight onto the player's effect chain, while null makes the view
        // model rebuild every effect. Either way the page is marked as changed.
        if (renderAbleInfo != null) {
            player?.setEffectChain(renderAbleInfo)
        }else{
            viewModel.updateAllEffect()
        }
        viewModel.hasResourceChange = true
    }

    /**
     * The flags are handled independently: with both true the player is paused and then started.
     * With neither set, the call is a seek: the background music is rebuilt from the seek time.
     * For a user seek, playback then starts from 0.
     */
    override fun musicTrimChanged(paused: Boolean, resumed: Boolean, seekTimeInMilliseconds: Long, byUser: Boolean) {
        if (paused) {
            player?.pause()
        }
        if (resumed) {
            player?.start()
        }
        if (!paused && !resumed) {
            player?.addBgm(viewModel.generateAudioProducerData(seekTimeInMilliseconds))
            if (byUser) {
                player?.start()
                player?.seekTo(0L)
            }
        }
    }

    private fun hasAllMediaFiles(): Boolean {
        // True when there is no entity or no media list. Media with a null path count as present.
        // For example, [existing file, null path] gives true, and one path whose file does not
        // exist gives false.
        return EditPageDataCache.getInstance().getEntity(viewModel.jobId)?.medias?.all { it.path == null || File(it.path).exists() } ?: true
    }

    private fun openVoiceOverPage() {
        SSZMediaVoiceOverActivity.startForMultiVideo(callback.getActivity(), globalConfig)
    }

    /**
     * No-op listener handed to the permission request, which supplies its own grant and result
     * callbacks.
     */
    class EmptyPermissionCallback : PermissionHelper.PermissionResultListener {
        override fun onResult(resultType: Int, realRequestedPermissions: LinkedHashMap<String, Boolean>, userDeniedPerms: List<String>) {}

        override fun onRationaleNeeded(realRequestedPermissions: LinkedHashMap<String, Boolean>) {}
    }

    private fun requestMicrophonePermission() {
        val permissions = PermissionHelper.audioPermissions
        // The rationale is turned off. A grant opens the voiceover page, and the result callback
        // shows the denial toast.
        PermissionHelper.createRequest(callback.getActivity())
                .setPermissions(permissions)
                .setShowRationale(false)
                .setGrantedCallback(this::onMicrophoneGranted)
                .setResultCallback(this::showPermissionDeniedToast)
                .setListener(EmptyPermissionCallback())
                .request2()
    }

    private fun onMicrophoneGranted() {
        openVoiceOverPage()
    }

    private fun showPermissionDeniedToast(granted: Boolean) {
        // Shows the denied-microphone toast through the application context. The flag argument is
        // not read.
        ToastUtils.showLongToast(callback.getActivity().application, ResourceUtils.getString(StringRes2.microphone_permission_denied))
    }

    override fun onMusicSelected(select: Boolean, musicInfo: MusicInfo?) {
        viewModel.musicSelected(select, musicInfo)
    }

    override fun onOriginalVolumeChanged(original: Boolean, rate: Float, fromUser: Boolean) {
        // Only changes made by the user reach the view model.
        if (fromUser) {
            viewModel.updateVolumeFromMusicPanel(original, rate)
        }
    }

    override fun onTypeChanged(type: Int) {
        viewModel.updateVoiceEffect(type)
    }
}
