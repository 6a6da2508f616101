/*
 * Hosts the multi-clip edit screen and the launcher that opens it from either a camera take or
 * album media. Each launcher builds a compose entity, caches it in EditPageDataCache under the job
 * id, and starts this activity for a result with the global config and the previous sub-page name
 * as extras. Inside the activity, the lazily built view model holds the page state. initView2
 * finds the compose view, createPlayerConfig builds the player setup from view-model data, and
 * onPlayerSetup connects view, view model, player and presenter. Closing goes through finishPage,
 * which chooses between the exit, draft-box and give-up dialogs or finishes directly.
 */
package com.dalveren.sz.sysalia.editpage

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import app.compress.CompressManager
import app.calrolio.MultipleCoverTask
import app.beldetor.DraftHintDialog
import app.ids.ResourceIds
import app.ids.StringRes2
import app.ids.ViewIds
import app.ids3.MediaConfigUtil
import app.ids3.PlayerTagUtils
import app.ids3.RegionAdapter
import app.log3.MediaLog
import app.sysalia.convert.MultDataConverter
import app.pageedit.EditPageDataCache
import app.pageedit.MultipleEditPageCallback
import app.pageedit.MultipleEditPagePresenter
import app.pageedit.SubPageViewModelFactory
import app.playerbase.BasePlayerActivity
import app.ui2.ToastUtils
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.draftbox.ui.DraftLoadingDialog
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZTakePageInfoEntity
import com.dalveren.sz.sysalia.media.SSZLocalMedia
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.player.business.BaseBusinessVideoPlayer
import dialog.ConfirmDialog
import dialog.DialogHelper2
import runtime.AppRuntimeConfig
import notch.NotchProperty
import org.greenrobot.eventbus.Subscribe as EventSubscriber
import org.greenrobot.eventbus.ThreadMode
import player.events.PlayerEventListener
import events.EffectSavedEvent
import resutil.ResourceUtils
import java.util.ArrayList

class SSZMultipleEditActivity : BasePlayerActivity(), MultipleEditPageCallback {

    companion object Launcher {

        /**
         * Process-wide flag that startFromCamera sets from the take info. startFromAlbum resets it
         * to null. onPlayerSetup passes it to the view model as it stands.
         */
        private var shouldDeleteFile: Boolean? = null

        /**
         * Builds the compose entity from the take info using the album config's min and max
         * duration, then copies the pass-biz map of the job's general config onto it. The page
         * opens only after the entity is cached, so it can be found under the job id.
         */
        fun startFromCamera(
            activity: Activity,
            takeInfo: SSZTakePageInfoEntity,
            globalConfig: SSZMediaGlobalConfig,
            subPageName: String,
            fromSource: String
        ) {
            MediaLog.logDebug(
                "SSZMultipleEditActivity",
                "startActivity : 从相机开始打开多段拼接页面",
            )
            val intent = Intent(activity, SSZMultipleEditActivity::class.java)
            val compose = SSZEditPageComposeEntity()
            SSZEditPageComposeEntity.setTakeMediaData(
                takeInfo,
                compose,
                globalConfig.getAlbumConfig().getMinDuration(),
                globalConfig.getAlbumConfig().getMaxDuration()
            )

            compose.setPassBizMap(
                MediaConfigUtil.getGeneralConfig(globalConfig.getJobId()).getPassBizMap()
            )
            compose.setFromSource(fromSource)
            // The flag lives in the companion, so a later launch overwrites it for any instance
            // that has not yet reached onPlayerSetup.
            shouldDeleteFile = takeInfo.isShouldDeleteFile()
            val bundle = Bundle()
            bundle.putParcelable("global_config", globalConfig)
            intent.putExtras(bundle)
            intent.putExtra("pre_sub_page_name", subPageName)
            EditPageDataCache.getInstance().putEntity(globalConfig.jobId, compose)
            // The calling activity receives this page's result under request code 0x69.
            activity.startActivityForResult(intent, 0x69)
            MediaLog.logDebug("SSZMultipleEditActivity", "startActivity : fromSource=" + fromSource + ";subPageName =" + subPageName)
        }

        /**
         * 从相册打开页面
         */
        fun startFromAlbum(
            activity: Activity,
            mediaArrayList: ArrayList<SSZLocalMedia>,
            globalConfig: SSZMediaGlobalConfig,
            musicInfo: MusicInfo?,
            subPageName: String
        ) {
            MediaLog.logDebug(
                "SSZMultipleEditActivity",
                "startActivity : 从相册开始打开多段拼接页面",
            )
            val intent = Intent(activity, SSZMultipleEditActivity::class.java)
            val compose = SSZEditPageComposeEntity()
            // If setMediaData rejects the media list, the method returns before caching anything
            // or touching shouldDeleteFile, so no page is opened.
            if (!SSZEditPageComposeEntity.setMediaData(
                    mediaArrayList,
                    musicInfo,
                    globalConfig.getJobId(),
                    compose,
                    false,
                    globalConfig.getAlbumConfig().getMaxDuration(),
                    globalConfig.getAlbumConfig().getMinDuration()
                )
            ) {
                return
            }
            // Album launches always record "media_library" as the source, unlike the camera path,
            // which takes it from the caller.
            compose.setFromSource("media_library")
            shouldDeleteFile = null
            val bundle = Bundle()
            bundle.putParcelable("global_config", globalConfig)
            intent.putExtras(bundle)
            intent.putExtra("pre_sub_page_name", subPageName)
            EditPageDataCache.getInstance()
                .putEntity(globalConfig.jobId, compose)
            activity.startActivityForResult(intent, 0x69)
            MediaLog.logDebug("SSZMultipleEditActivity","startActivity : fromSource=media_library;subPageName =" + subPageName)
        }
    }

    private var editBridge: MultipleEditPagePresenter? = null
    private var composeView: SSZEditPageComposeView? = null
    private var draftBoxDialog: DraftLoadingDialog? = null

    /**
     * Built on the first getViewModel call. The !! on getPreSubPageName() and globalConfig throw
     * if either is still null at that point. ViewModelProvider scopes the instance to this
     * activity, and the factory is used only when no instance exists yet.
     */
    private val viewModelLazy: Lazy<SSZEditPageViewModel> = lazy {
        val viewModelFactory = SubPageViewModelFactory(getPreSubPageName()!!, globalConfig!!)
        val viewModel =
            ViewModelProvider(this@SSZMultipleEditActivity, viewModelFactory).get(
                SSZEditPageViewModel::class.java
            )
        viewModel
    }

    /**
     * 更新封面图
     */
    private fun updateCover(coverPathCache: String?) {
        pageComponent.setImageFromPath(coverPathCache)
    }

    /**
     * Moves onto the UI thread before handling the path, because the empty-path branch updates
     * loading state and shows a toast.
     */
    fun postCoverUpdate(coverPath: String) {
        runOnUiThread(java.lang.Runnable { handleCoverPath(coverPath, this) })
    }

    /**
     * Every path returns true, so the back key is always consumed. While loading, nothing else
     * happens, and the back click is not even reported. A visibleState of 1 closes the open panel.
     * Any other value, including null, sends menu action 11 to the presenter. If the presenter was
     * never created, back does nothing.
     */
    override fun shouldInterceptBack(): Boolean {
        if (true == this.getViewModel().loadingState.value) {
            MediaLog.logDebug("SSZMultipleEditActivity", "onBackKeyPressed : loading")
            return true
        }

        this.getViewModel().reportBackClick()

        val value: Int? = this.getViewModel().visibleState.value
        if (value != null && value == 1) {
            MediaLog.logDebug("SSZMultipleEditActivity", "onBackKeyPressed : 有面板显示，先关闭")
            if (this.composeView != null) {
                composeView!!.dismissPanel()
            }
            return true
        } else {
            MediaLog.logDebug("SSZMultipleEditActivity", "onBackKeyPressed : 无面板显示")
            if (this.editBridge != null) {
                editBridge!!.onMenuAction(11)
            }
            return true
        }
    }

    override fun onNotchInfo(notchProperty: NotchProperty?) {
        MediaLog.logDebug("SSZMultipleEditActivity","onNotchPropertyCallback : 屏幕适配回调来了！！！")
        val adaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty)
        // The region is stored in the view model before updateUIWidthAndHeight reads it back from
        // there.
        this@SSZMultipleEditActivity.getViewModel().adaptRegion = adaptRegion
        updateUIWidthAndHeight()
    }

    override fun getPageExtra(): String {
        return "video_edit_page"
    }

    override fun getVideoSize(): IntArray {
        // Returns a fixed 0 by 0 size; the real render size arrives later through the player's
        // onSeek callback.
        return intArrayOf(0, 0)
    }

    override fun getActivity(): Activity {
        return this
    }

    fun updateUIWidthAndHeight() {
        val adaptRegion: AdaptRegion? = this.getViewModel().adaptRegion
        // Applied only when both the region and the compose view exist; the log line runs either
        // way.
        if (adaptRegion != null && this.composeView != null) {
            composeView!!.applyAdaptRegion(adaptRegion)
        }
        MediaLog.logDebug("SSZMultipleEditActivity", "updateUIWidthAndHeight : 屏幕视频回调来了，开始更新部分UI")
    }

    private fun handleCoverPath(coverPath: String, activity: SSZMultipleEditActivity) {
        if (!TextUtils.isEmpty(coverPath)) {
            // this call never returns normally
            AppRuntimeConfig.getInstance().getCoverHandler().onCoverReady()
        } else {
            // An empty path means the cover was not produced, so the spinner is cleared and the
            // save-draft failure toast is shown.
            getViewModel().updateLoadingState(false)
            ToastUtils.showShortToast(activity, ResourceUtils.getString(StringRes2.save_draft_failed))
        }
    }

    /**
     * Called before onPlayerSetup's wiring can use the player. Looping is always on, and the
     * container view is set only when the compose view was found. The player gets a single
     * snapshot component and the view model's media list, converted to player data sources.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig {
        val builder = SSZBusinessPlayerConfig.Builder()
        builder.setLoopMode(true)
        if (composeView != null) {
            builder.setContainerView(composeView!!.videoContainer)
        }
        val composite = getViewModel().getOrCreateSnapshotComponent()
        builder.setComponentList(listOf(composite))
        builder.setDataSources(MultDataConverter
            .convertMediaList(getViewModel().getDataSource()))
        MediaLog.logDebug("SSZMultipleEditActivity", "getPlayerConfig : baseActivity 获取了player config")
        return builder.build()
    }

    /**
     * Checks run in priority order. The game-score exit dialog comes first, then the draft-box
     * dialog, then the give-up dialog when a saved effect changed resources. Only if none applies
     * does the page close at once. The log line is written for every branch.
     */
    override fun finishPage() {
        if (getViewModel().shouldShowGameScoreExitDialog()) {
            showGameScoreExitDialog()
        } else if (getViewModel().shouldShowSaveDraftBoxDialog()) {
            if (draftBoxDialog != null) {
                // draftBoxDialog is created in onPlayerSetup; before that this branch shows nothing
                // and the page stays open.
                draftBoxDialog!!.showDialog(this)
            }
        } else if (getViewModel().hasResourceChange) {
            showGiveUpDialog()
        } else {
            finish()
        }
        MediaLog.logDebug("SSZMultipleEditActivity", "onClosePage : showDiscardDialog")
    }

    private fun showGiveUpDialog() {
        val dialog: DialogHelper2 = DialogHelper2()
        val listener: ConfirmDialog.Callback2 = object : ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                if (composeView != null) {
                    // The compose view is told about the confirmation before the activity
                    // finishes.
                    composeView!!.onBackConfirm()
                }
                //点击了确定关闭
                MediaLog.logDebug("SSZMultipleEditActivity", "onPositive :  点击了确定关闭")
                this@SSZMultipleEditActivity.finish()
            }
            override fun onNegative(dialog: Dialog) {
                if (composeView != null) {
                    // Cancelling keeps the page open and lets the compose view restore its state.
                    composeView!!.onBackCancel()
                }
                MediaLog.logDebug("SSZMultipleEditActivity", "onNegative : 放弃了关闭")
            }
        }
        dialog.showConfirm(this, listener)
        // The give-up popup is reported after the dialog has been requested.
        getViewModel().reportEditGiveUpPopShow()
    }

    /**
     * Only the positive button acts; the negative button leaves the page open.
     */
    private fun showGameScoreExitDialog() {
        val dialogHelper2 = DialogHelper2()
        dialogHelper2.showAlert(this, object : ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                this@SSZMultipleEditActivity.finish()
            }
            override fun onNegative(dialog: Dialog) {}
        })
    }

    override fun onPlayerSetup() {
        // The presenter is created only when the compose view exists. Without it, editBridge stays
        // null and back presses that reach the presenter branch do nothing.
        if (composeView != null) {
            composeView!!.viewModel = getViewModel()
            editBridge = MultipleEditPagePresenter(
                composeView!!, getViewModel(), player, globalConfig, this
            )
            MediaLog.logDebug(
                "SSZMultipleEditActivity",
                "initData : SSZMultipleEditBridge init success",
            )
        }
        getViewModel().player = player
        getViewModel().initDetectKit()
        getViewModel().setSelectMusicForPlayer(true)
        // This is null for album launches and the take's flag for camera launches.
        getViewModel().enableDeleteFile = shouldDeleteFile
        // Runs last, so draftBoxDialog exists only after player setup.
        initDraftBoxDialog()
    }

    override fun initListener() {
        // With no player, no playback listener is attached, but the LiveData observers below are
        // still registered.
        val player: BaseBusinessVideoPlayer<*>? = this.player
        if (player != null) {
            player.setListener(object : PlayerEventListener {
                override fun onSeek(width: Int, height: Int, videoDegree: Int) {
                    // Render size is only refreshed when the width or height changes, but the
                    // player size is still set below on every call.
                    if (getViewModel().videoWidth != width || getViewModel().videoHeight != height) {
                        getViewModel().videoWidth = width
                        getViewModel().videoHeight = height
                        if (composeView != null) {
                            composeView!!.updateCanvasSize(
                                width,
                                height
                            )
                        }
                        // The render size is cached under the page name, and any compose entity
                        // cached under that same name is updated to match.
                        EditPageDataCache.getInstance().putRenderSize(getPageName(), intArrayOf(width, height))
                        val entity = EditPageDataCache.getInstance().getEntity(getPageName())
                        if (entity != null) {
                            entity.updateRenderSize(width, height)
                        }
                    }
                    val videoPlayer: BaseBusinessVideoPlayer<*>? = player
                    if (videoPlayer != null) {
                        // This uses the player captured in the outer local, not the activity
                        // property at callback time.
                        videoPlayer.setSize(width, height)
                    }
                }
                override fun onProgress(progress: Long, duration: Long) {
                    if (composeView != null) {
                        composeView!!.updateProgress(
                            progress, duration
                        )
                    }
                }
            })
        }
        // The observer is bound to this activity's lifecycle and toggles the compose view's
        // progress indicator with the loading flag.
        getViewModel().loadingState.observe(this) { aBoolean ->
            if (aBoolean) {
                MediaLog.logDebug("SSZMultipleEditActivity", "initListener : show loading")
                if (composeView != null) {
                    composeView!!.showProgress()
                }
            } else {
                MediaLog.logDebug("SSZMultipleEditActivity", "initListener : hide loading")
                if (composeView != null) {
                    composeView!!.hideProgress()
                }
            }
        }
        // Each cover path the view model emits is pushed into the base page component's image.
        getViewModel().getCoverUpdateState()
            .observe(this) { pic -> updateCover(pic) }
    }

    override fun initView2() {
        setContentView(ResourceIds.ssz_multiple_edit_page_activity)
        // This can be null if the layout lacks the view. Every later use is null-checked, so the
        // page then runs without those UI updates.
        composeView = findViewById(ViewIds.canvas_view)
        MediaLog.logDebug("SSZMultipleEditActivity","setupContentView : SSZEditPageComposeView has init")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaLog.logDebug("SSZMultipleEditActivity","onActivityResult : requestCode = " + requestCode + " ; resultCode = " + resultCode)
        // A result code of 100 from any child page closes this page as well. All other results go
        // to the compose view.
        if (resultCode == 100) {
            finish()
        } else {
            if (this.composeView != null) {
                this.composeView!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first getViewModel call here, so the view model is created right after
        // super.onCreate. That is where the lazy initializer's non-null requirements must already
        // hold.
        getViewModel().reportResourceCompressDuration()
        getViewModel().reportVideoEditPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.composeView != null) {
            // Panel playback is stopped before the references are dropped. Afterwards the null
            // checks turn any late callbacks into no-ops.
            this.composeView!!.stopPanelPlayback()
        }
        this.composeView = null
        this.editBridge = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        PlayerTagUtils.clearImageCache()
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    @Keep
    fun onMediaEditResourceChangeEvent(effectSavedEvent: EffectSavedEvent?) {
        MediaLog.logDebug("SSZMultipleEditActivity", "onMediaEditResourceChangeEvent")
        // Setting this makes finishPage show the give-up dialog when neither earlier dialog
        // applies.
        getViewModel().hasResourceChange = true
    }

    override fun onResume() {
        super.onResume()
        if (this.composeView != null) {
            // Runs on every resume, including a return from a child page, so the usable states of
            // the page's controls are refreshed.
            this@SSZMultipleEditActivity.composeView!!.refreshUsableStates()
        }
    }

    /**
     * Creates the dialog and its three button handlers. Left saves a draft, right closes without
     * saving, and the action handler only dismisses the dialog. The dialog is shown later, from
     * finishPage.
     */
    private fun initDraftBoxDialog() {
        val hintDialog = DraftHintDialog(this)
        draftBoxDialog = hintDialog
        hintDialog.setListener(object : DraftLoadingDialog.DialogActionListener {
            override fun onLeftClick(dialog: Dialog?) {
                // Loading is turned on before any work, so the back key is ignored until the cover
                // result or a failure clears it.
                getViewModel().updateLoadingState(true)
                if (draftBoxDialog != null) {
                    draftBoxDialog!!.dismissDialog(
                        this@SSZMultipleEditActivity
                    )
                }
                // mediaInfo is read twice, here and in the !! below. Compress data of type 1 is
                // stored under the page name before the cover task for that same page name starts.
                if (mediaInfo != null) {
                    CompressManager.putCompressData(
                        this@SSZMultipleEditActivity.getPageName(), SSZMediaCompressModel(
                            1, mediaInfo!!.getModelEntity()
                        )
                    )
                    MultipleCoverTask(
                        this@SSZMultipleEditActivity.getPageName(),
                        this@SSZMultipleEditActivity
                    ).runCoverTask()
                } else {
                    // Without compress info no draft is saved; loading is cleared and the failure
                    // toast is shown.
                    getViewModel().updateLoadingState(false)
                    ToastUtils.showShortToast(
                        this@SSZMultipleEditActivity,
                        ResourceUtils.getString(StringRes2.save_draft_failed)
                    )
                }
            }
            override fun onRightClick(dialog: Dialog?) {
                if (draftBoxDialog != null) {
                    draftBoxDialog!!.dismissDialog(
                        this@SSZMultipleEditActivity
                    )
                }
                // Closes the page directly, skipping the give-up dialog.
                this@SSZMultipleEditActivity.finish()
            }
            // Any other dialog action, whether touched outside or not, only dismisses the dialog
            // and keeps the page open.
            override fun onActionClick(dialog: Dialog?, touchOutside: Boolean) {
                if (draftBoxDialog != null) {
                    draftBoxDialog!!.dismissDialog(
                        this@SSZMultipleEditActivity
                    )
                }
            }
        })
    }

    /**
     * All view-model access goes through here, so the first caller triggers the lazy creation.
     */
    private fun getViewModel(): SSZEditPageViewModel {
        return viewModelLazy.value
    }

}
