/*
 * Runs the edit screen that reopens a saved draft holding several media items. The launcher packs
 * the draft into intent extras, loadConfig unpacks them, and initData builds a
 * DraftBoxNetworkHelper job. After the storage permission check, a worker thread checks the media
 * files, their MD5 sums and the duration, then runs the job. The job's JobCallback switches the
 * page to the ready state, which wires the edit view, presenter, view model and player; until then
 * a loading container shows a spinner, an error layout or the bottom bar. Back presses and the
 * presenter's finish requests both go through shouldInterceptBack, which may offer to save the
 * draft before leaving.
 */
package com.dalveren.sz.sysalia.draftbox.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModelProvider
import app.files.FileUtils
import app.ids.AppMediaManager
import app.ids.ResourceIds
import app.ids.StringRes2
import app.ids.ViewIds
import app.ids3.Md5Util
import app.ids3.RegionAdapter
import app.compress.CompressManager
import app.draft.DraftBoxDataManager
import app.featureflags.FeatureFlags
import app.media.tracking.MediaTimeRecorder
import app.log3.MediaLog
import app.pageedit.EditPageDataCache
import app.pageedit.MultipleEditPageCallback
import app.pageedit.MultipleEditPagePresenter
import app.pageedit.SubPageViewModelFactory
import app.permission.PermissionHelper
import app.playerbase.BasePlayerActivity
import app.storage.StoragePermissions
import storage.StorageSettings
import app.ui2.ToastUtils
import app.sysalia.convert.MultDataConverter
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel
import com.dalveren.sz.sysalia.editpage.SSZEditPageComposeView
import com.dalveren.sz.sysalia.editpage.SSZEditPageViewModel
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.event.SSZMediaDraftSaveEvent
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditToolView
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView
import com.dalveren.sz.szwidget.roboto.RobotoTextView
import draftbox.request.DraftBoxNetworkHelper
import dialog.ConfirmDialog
import dialog.DialogHelper2
import executor.TaskExecutor2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import quaderio.EditPageModelFactory
import notch.NotchProperty
import org.greenrobot.eventbus.ThreadMode
import player.events.PlayerEventListener
import events.EffectSavedEvent
import resources.ResourceUtils
import kotlin.Lazy
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * Implements MultipleEditPageCallback so the presenter created in applyReadyState can reach this
 * activity and ask to close the page through finishPage.
 */
class SSZDraftMultipleEditActivity : BasePlayerActivity(), MultipleEditPageCallback {

    /**
     * Looked up in initView; it stays hidden until applyReadyState makes it visible, and
     * shouldInterceptBack uses that visibility to tell a loaded page from one still loading or
     * failed.
     */
    private var editPageView: SSZEditPageComposeView? = null
    /**
     * Created only in applyReadyState, so it stays null while the page is loading or after a
     * failed load.
     */
    private var editPageController: MultipleEditPagePresenter? = null

    /**
     * The container is shared by three states (spinner, network error layout, bottom bar),
     * switched by showLoadingView, showNetworkStatus and showToast.
     */
    private var loadingContainer: RelativeLayout? = null
    private var loadingView: SSZMediaLoadingView? = null
    private var networkErrorLayout: LinearLayout? = null
    private var primaryTipText: RobotoTextView? = null
    private var secondaryTipText: RobotoTextView? = null
    private var titleText: RobotoTextView? = null

    private var bottomBar: LinearLayout? = null

    private var saveHintText: RobotoTextView? = null
    private var editToolView: MediaPickEditToolView? = null

    /**
     * Kept in a field as well as handed to the job; the callback itself holds only a weak
     * reference back to this activity.
     */
    private var jobCallback: JobCallback? = null

    companion object Launcher {
        private const val TAG = "SSZDraftMultipleEditActivity"
        private const val PRE_SUB_PAGE_NAME = "pre_sub_page_name"
        private const val INT_MAIN_PAGE_REQUEST_CODE = 105
        /**
         * Passed to the storage settings screen in showNetworkPermissionDialog and matched again
         * in onActivityResult to re-check the permission.
         */
        private const val PERMISSION_ACTIVITY_REQUEST_CODE = 10001
        /**
         * Media type passed to the job's shouldInterceptMediaOperation after a draft is saved
         * successfully.
         */
        private const val DRAFT_SAVED_MEDIA_TYPE = 2003
        /**
         * Value of the view model's visibleState that means a panel is open, so back closes the
         * panel instead of leaving.
         */
        private const val PANEL_VISIBLE = 1
        /**
         * Sources whose missing media may be recovered from the draft folder in
         * isMediaEntityValid; MEDIA_CREATE also selects the camera duration limits in
         * isMediaConfigValid.
         */
        private const val MEDIA_CREATE = "media_create"
        private const val MEDIA_TEMPLATE_PREVIEW = "media_template_preview"

        /**
         * Extras are written under the same keys loadConfig reads back, so a key renamed here must
         * also change there; the caller receives the result under INT_MAIN_PAGE_REQUEST_CODE.
         */
        fun startEditPage(activity: Activity, entity: SSZEditPageComposeEntity, globalConfig: SSZMediaGlobalConfig, subPageName: String?, draftBoxModel: SSZMediaDraftBoxModel, dirPath: String) {
            val intent = Intent(activity, SSZDraftMultipleEditActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("global_config", globalConfig)
            bundle.putString("jobId", globalConfig.jobId)
            bundle.putString("userId", draftBoxModel.userId)
            bundle.putString("draft_box_dir", dirPath)
            bundle.putParcelable("draft_box_model", draftBoxModel)
            bundle.putSerializable("draft_box_entity", entity)
            intent.putExtras(bundle)
            intent.putExtra(PRE_SUB_PAGE_NAME, subPageName)
            activity.startActivityForResult(intent, INT_MAIN_PAGE_REQUEST_CODE)
            MediaLog.logDebug(TAG, "SSZDraftMultipleEditActivity start")
        }
    }

    /**
     * Pending message shown once in applyReadyState and then cleared; it can be set from the
     * worker thread in isMediaEntityValid or from JobCallback before the page is ready.
     */
    private var toastMessage: String = ""
    private var draftBoxModel: SSZMediaDraftBoxModel? = null
    private var draftBoxDir: String? = null
    private var userId: String = ""

    /**
     * Built on first access, and both getPreSubPageName() and globalConfig must be non-null by
     * then, otherwise the !! throws; every use goes through getViewModel().
     */
    private val viewModelLazy: Lazy<SSZEditPageViewModel> = lazy {
        ViewModelProvider(
            this,
            SubPageViewModelFactory(
                getPreSubPageName()!!,
                globalConfig!!
            )
        )[SSZEditPageViewModel::class.java]
    }

    /**
     * Any EffectSavedEvent marks the draft as changed, which makes shouldInterceptBack ask before
     * leaving even when the sticker check sees no change.
     */
    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditResourceChangeEvent(event: EffectSavedEvent) {
        MediaLog.logDebug(TAG, "onMediaEditResourceChangeEvent")
        mediaResourceChanged = true
    }

    private var mediaJob: DraftBoxNetworkHelper? = null
    /**
     * Baseline recorded in applyReadyState from the render entity; hasUnsavedChanges compares the
     * current sticker hash against it.
     */
    private var stickerHashCode = 0
    private var mediaResourceChanged = false

    private var saveDialog: DraftLoadingDialog? = null

    /**
     * True while a draft save is in flight, set before the save call and cleared in its UI-thread
     * callback; while set, back presses are swallowed.
     */
    @Volatile
    private var saving = false

    /**
     * Releases the job locked in applyReadyState; every exit path, including dialogs and the save
     * callback, ends in finish().
     */
    override fun finish() {
        super.finish()
        AppMediaManager.getManager().finishJob(getPageName())
    }

    /**
     * Every branch returns true, so the back press is always handled here. Order matters: an
     * in-flight save blocks everything, a page that never loaded exits at once, a loading state or
     * an open panel consumes the press, and only then are unsaved changes checked.
     */
    override fun shouldInterceptBack(): Boolean {
        if (saving) {
            return true
        }
        if (editPageView?.visibility != View.VISIBLE) {
            exitPage()
            return true
        } else {
            if (getViewModel().loadingState.value == true){
                MediaLog.logDebug(TAG, "onBackKeyPressed : loading")
                return true
            } else if (getViewModel().visibleState.value == PANEL_VISIBLE) {
                MediaLog.logDebug(TAG, "onBackKeyPressed : 有面板显示，先关闭")
                editPageView?.dismissPanel()
                return true
            } else {
                MediaLog.logDebug(TAG, "onBackKeyPressed : 无面板显示")
                // Leaves without asking only when no effect event arrived and the sticker hash
                // still matches the baseline.
                if (!mediaResourceChanged && !hasUnsavedChanges()) {
                    exitPage()
                    return true
                }

                val config = globalConfig
                val draftBoxConfig = config?.draftBoxConfig ?: SSZMediaDraftBoxConfig()
                // The save-or-leave dialog is offered unless the draft box config sets
                // isExitNoSave; a missing config falls back to a default SSZMediaDraftBoxConfig,
                // and in that case only a plain discard confirmation is shown.
                if (saveDialog != null && !draftBoxConfig.isExitNoSave) {
                    saveDialog!!.showDialog(this)
                } else {
                    showDiscardDialog()
                }
                return true
            }
        }
    }

    /**
     * Without mediaInfo there is nothing to compare, so it reports no changes. With no render
     * entity, a change means a baseline was recorded earlier (non-zero); otherwise a removed
     * sticker or a different sticker hash counts as a change.
     */
    private fun hasUnsavedChanges(): Boolean {
        val mediaInfo = mediaInfo ?: return false
        val renderEntity = mediaInfo.getMediaRenderEntity()
        if (renderEntity == null) {
            return stickerHashCode != 0
        }
        return renderEntity.hasStickerRemove() || renderEntity.stickerHashCode != stickerHashCode
    }

    private fun exitPage() {
        editPageView?.resetPanel()
        finish()
    }

    /**
     * Does nothing when no media job is registered or mediaInfo is null. Both checks run on
     * TaskExecutor2 because they touch files and compute MD5 sums; the entity check runs first and
     * may rewrite media paths that the MD5 check then reads.
     */
    private fun startMediaJobWait() {
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
            return
        }
        if (mediaInfo != null) {
            TaskExecutor2.execute {
                val valid = isMediaEntityValid() && isMediaConfigValid()
                MediaLog.logDebug(TAG, "initData isValid=$valid")
                if (valid) {
                    startDraftJob()
                } else {
                    showToast("")
                }
            }
        }
    }

    /**
     * Without a network the job is not started and the no-network variant of the error layout is
     * shown; retryLoad calls this again.
     */
    private fun startDraftJob() {
        if (NetworkUtils.isNetworkAvailable()) {
            mediaJob?.execute()
        } else {
            showNetworkStatus(false)
        }
    }

    /**
     * Confirm closes the page without saving; cancel only logs and leaves the user on the page.
     */
    private fun showDiscardDialog() {
        DialogHelper2().showConfirm(this, object : ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                MediaLog.logDebug(TAG, "showDiscardDialog confirm")
                finish()
            }

            override fun onNegative(dialog: Dialog) {
                MediaLog.logDebug(TAG, "showDiscardDialog cancel")
            }
        })
    }

    /**
     * Fails on an empty path list or on any media file that cannot be found. Missing sticker files
     * are relocated when possible but never cause a failure.
     */
    @WorkerThread
    private fun isMediaEntityValid(): Boolean {
        val mediaPaths = mediaInfo?.getMediaPaths() ?: arrayListOf()
        if (mediaPaths.size == 0) {
            showToast("")
            MediaLog.logNotice(TAG, "isMediaEntityVaild mediaPath为空")
            return false
        }

        for (i in mediaPaths.indices) {
            val mediaPath = mediaPaths[i]
            var validFile = File(mediaPath)

            // Prefers the draft folder passed in the extras and otherwise asks DraftBoxDataManager
            // to build one from user, business id and page name.
            val rootDir = if (!TextUtils.isEmpty(draftBoxDir)){
                draftBoxDir
            } else {
                DraftBoxDataManager.getInstance().buildDraftPath(userId, globalConfig?.generalConfig?.businessId, getPageName(), 0, 0)
            }
            MediaLog.logDebug(TAG, "isMediaEntityVaild rootDir=$rootDir")
            MediaLog.logDebug(TAG, "isMediaEntityVaild fromSource=${mediaInfo?.getFromSource()}")
            // For sources other than the two listed, a missing file fails at once with no recovery
            // attempt.
            if (!MEDIA_CREATE.equals(mediaInfo?.getFromSource(), ignoreCase = true) &&
                !MEDIA_TEMPLATE_PREVIEW.equals(mediaInfo?.getFromSource(), ignoreCase = true)) {
                if (!validFile.exists()) {
                    showToast("")
                    MediaLog.logNotice(TAG, "isMediaEntityVaild 媒体资源不存在")
                    return false
                }
            } else {
                // For created or template-preview media, a missing file is looked up by name in
                // rootDir and the path at that index is rewritten; for example, a missing
                // /old/a.mp4 becomes <rootDir>/a.mp4 when that file exists.
                if (!validFile.exists()) {
                    val fileName = FileUtils.getFileName(mediaPath)
                    val tempFile = File(rootDir, fileName)
                    if (tempFile.exists()) {
                        validFile = tempFile
                        mediaInfo?.setMediaPath(i, validFile.path)
                    } else {
                        showToast("")
                        MediaLog.logNotice(TAG, "isMediaEntityVaild 媒体资源不存在")
                        return false
                    }
                }
            }
        }
        // Sticker files get the same by-name lookup, but only in draftBoxDir, and both the sticker
        // path and its cover cache path are updated; null entries and empty paths are skipped.
        mediaInfo?.getMediaRenderEntity()?.stickerCompressEntityList?.forEach {
            if (it != null) {
                if (!TextUtils.isEmpty(it.path) && !File(it.path).exists()) {
                    val validFile = File(draftBoxDir, FileUtils.getFileName(it.path))
                    if (validFile.exists()) {
                        it.path = validFile.path
                        it.stickerVm?.coverCachePath = validFile.path
                    }
                }
            }
        }

        // With the voice effect feature off, a saved effect is reset to 0 and a notice is queued
        // in toastMessage, which applyReadyState shows once the page is ready.
        if (!FeatureFlags.isVoiceEffectEnabled()) {
            mediaInfo?.setVoiceEffectType2(0)
            toastMessage = ResourceUtils.getString(StringRes2.voice_effect_unavailable)
        }
        return true
    }

    /**
     * Each media file's freshly computed MD5 must equal the one stored for its index; an empty
     * hash or any mismatch fails before the duration is checked.
     */
    @WorkerThread
    private fun isMediaConfigValid():Boolean {
        val mediaPaths = mediaInfo?.getMediaPaths() ?: arrayListOf()
        mediaPaths.forEachIndexed { index, mediaPath ->
            val md5 = Md5Util.getFileMd5(mediaPath)
            val pathMd5 = mediaInfo?.getPathMd5(index)
            val newMd5 = Md5Util.getFileMd5(mediaPath)
            MediaLog.logNotice(TAG, "isMediaConfigValid mediaPath: $mediaPath md5: $md5 pathMd5: $pathMd5 newmd5： $newMd5")

            // The return here leaves isMediaConfigValid itself, because forEachIndexed is inline.
            if (TextUtils.isEmpty(newMd5) || newMd5 != pathMd5) {
                MediaLog.logNotice(TAG, "isMediaConfigValid Md5校验不通过 index: " + index)
                return false
            } else {
                MediaLog.logNotice(TAG, "isMediaConfigValid Md5校验通过 index: " + index)
            }
        }

        val minDuration = globalConfig?.albumConfig?.minDuration ?: 0
        val maxDuration = globalConfig?.albumConfig?.maxDuration ?: 0
        var min = minDuration
        var max = maxDuration

        // Created media use the camera limits instead of the album limits; a missing config gives
        // 0 for both limits.
        if (MEDIA_CREATE.equals(mediaInfo?.getFromSource(), ignoreCase = true)) {
            min = (globalConfig?.cameraConfig?.minDuration ?: 0).toLong()
            max = (globalConfig?.cameraConfig?.maxDuration ?: 0).toLong()
        }

        val duration = mediaInfo?.getDuration() ?: 0

        MediaLog.logDebug(TAG, "isMediaConfigValid duration=${duration} ，minDuration=${min}，maxDuration=${max}")

        // The range is inclusive: with min 3 and max 60, a duration of 60 passes and 61 fails.
        // With both limits at 0, only a duration of 0 passes.
        return if (duration in min..max) {
            true
        } else {
            showToast("")
            MediaLog.logNotice(TAG, "isMediaConfigValid 时间校验不通过")
            false
        }
    }

    /**
     * Closes the page when no media job is registered. Otherwise the job needs mediaInfo and its
     * model entity to be non-null, since both are forced with !!.
     */
    override fun initData() {
        if (SSZMediaManager.getInstance().getMediaJobCount() <= 0) {
            finish()
            return
        }
        // The job gets the page name, a model built from the draft's entity and the draft folder;
        // its result arrives through jobCallback.
        mediaJob = DraftBoxNetworkHelper(getPageName(), EditPageModelFactory.createModel(mediaInfo!!.getModelEntity()!!), draftBoxDir, 0)

        jobCallback = JobCallback(this)
        mediaJob?.setCallback(jobCallback)
        showLoadingView()
        // Without storage permission the checks are deferred: requestPermission or
        // onActivityResult calls initData again once access is granted, which rebuilds the job.
        if (hasMediaPermission()) {
            MediaLog.logDebug(TAG, "SSZDraftMultipleEditActivity有权限 initData")
            startMediaJobWait()
        } else {
            MediaLog.logDebug(TAG, "SSZDraftMultipleEditActivity无权限，申请权限")
            requestPermission()
        }
    }

    /**
     * Player events keep the canvas and the cached render size in step with the video and forward
     * progress to the edit view.
     */
    override fun initListener() {
        player?.setListener(object : PlayerEventListener {
            override fun onSeek(width: Int, height: Int, rotation: Int) {
                // Only a change in width counts as a new size; the cached render size is stored
                // per page name.
                if (getViewModel().videoWidth != width) {
                    getViewModel().videoWidth = width
                    getViewModel().videoHeight = height

                    editPageView?.updateCanvasSize(width,height)

                    EditPageDataCache.getInstanceLazy().putRenderSize(getPageName(), intArrayOf(width, height))

                }
                // The player size is set and any open panel closed on every seek, whether or not
                // the size changed.
                player?.setSize(width, height)

                editPageView?.closePanel()
            }

            override fun onProgress(progress: Long, duration: Long) {
                editPageView?.updateProgress(progress, duration)
            }

        })

        // Loading state from the view model drives the progress indicator on the edit view.
        getViewModel().loadingState.observe(this, this::onLoadingStateChanged)
    }

    private fun initView() {
        editPageView = findViewById(ViewIds.edit_page_compose_view)
        loadingContainer = findViewById(ViewIds.loading_container)
        loadingView = findViewById(ViewIds.loading_view)
        networkErrorLayout = findViewById(ViewIds.network_error_layout)
        primaryTipText = findViewById(ViewIds.tv_primary_tip)
        secondaryTipText = findViewById(ViewIds.tv_secondary_tip)
        titleText = findViewById(ViewIds.tv_title)

        bottomBar = findViewById(ViewIds.bottom_bar)

        saveHintText = findViewById(ViewIds.tv_save_hint)
        saveHintText?.text = ResourceUtils.getString(StringRes2.save_hint)

        // Tapping the error title retries the job from the loading state.
        titleText?.setOnClickListener {
            retryLoad()
        }

        editToolView = findViewById(ViewIds.edit_tool_view)
        // The edit tool callback closes the page directly, without the unsaved-changes check.
        editToolView?.setOnEditToolCallback {
            finish()
        }
    }

    /**
     * The save dialog is built right after the views, so shouldInterceptBack normally finds
     * saveDialog set.
     */
    override fun initView2() {
        setContentView(ResourceIds.activity_draft_multiple_edit)
        initView()
        initSaveDialog()
    }

    private fun initSaveDialog() {
        saveDialog = DraftLoadingDialog(this)
        saveDialog?.setListener(object : DraftLoadingDialog.DialogActionListener {
            override fun onLeftClick(dialog: Dialog) {
                // Nothing happens without a draft model; without mediaInfo the return leaves
                // onLeftClick itself, so the dialog stays open.
                draftBoxModel?.let {
                    mediaInfo ?: return

                    // Compress data for this page is stored before saving, keyed by page name.
                    CompressManager.putCompressData(getPageName(), SSZMediaCompressModel(1, mediaInfo!!.getModelEntity()))

                    // Setting saving before the asynchronous save blocks back presses until the
                    // callback clears it.
                    saving = true

                    editPageView?.showProgress()

                    saveDialog!!.dismissDialog(this@SSZDraftMultipleEditActivity)

                    // The save result may arrive on another thread, so all handling is moved to
                    // the UI thread.
                    SSZMediaManager.getInstance().getMediaDraftBoxFunction().saveDraftBoxData(it) { draftBoxFunctionResult ->
                        runOnUiThread {
                            // On success, the saved model returned under "draft_box_data" is
                            // attached to the event when present; the job is told first, then the
                            // event is posted and the page closes.
                            if (draftBoxFunctionResult != null) {
                                if (draftBoxFunctionResult.isSuccess) {
                                    val draftSaveEvent = SSZMediaDraftSaveEvent()
                                    if (draftBoxFunctionResult.resultMap != null
                                        && draftBoxFunctionResult.resultMap?.containsKey("draft_box_data") == true
                                    ) {
                                        val mediaDraftBoxModel = draftBoxFunctionResult.resultMap!!["draft_box_data"] as SSZMediaDraftBoxModel
                                        draftSaveEvent.setMediaDraftBoxModel(mediaDraftBoxModel)
                                        MediaLog.logDebug(TAG, "保存成功返回draftBoxModel信息：$mediaDraftBoxModel")
                                    }
                                    SSZMediaManager.getInstance().getJob(getPageName())?.shouldInterceptMediaOperation(
                                        this@SSZDraftMultipleEditActivity,
                                        DRAFT_SAVED_MEDIA_TYPE,
                                        draftSaveEvent
                                    )
                                    EventBus.getDefault().post(draftSaveEvent)
                                    finish()
                                } else {
                                    // The failure message from the result is used when present,
                                    // otherwise a generic failure string; a failure whose code is
                                    // 101 also closes the page.
                                    MediaLog.logVerbose(TAG, if (!TextUtils.isEmpty(draftBoxFunctionResult.toastMsg)) draftBoxFunctionResult.toastMsg!! else "save error:" + draftBoxFunctionResult.code)
                                    if (!TextUtils.isEmpty(draftBoxFunctionResult.toastMsg)) {
                                        ToastUtils.showShortToast(this@SSZDraftMultipleEditActivity, draftBoxFunctionResult.toastMsg)
                                    } else {
                                        ToastUtils.showShortToast(this@SSZDraftMultipleEditActivity, ResourceUtils.getString(StringRes2.draft_save_failed))
                                    }

                                    if (draftBoxFunctionResult.code == 101) {
                                        finish()
                                    }
                                }
                            } else {
                                MediaLog.logDebug(TAG, "initSaveDialog onSave draftBoxFunResult null")
                            }
                            // Runs after success, failure and a null result alike, so back presses
                            // and the progress indicator are always released.
                            saving = false
                            editPageView?.hideProgress()
                        }
                    }
                }
            }

            // Right button leaves without saving; tapping outside or the action button only
            // dismisses the dialog.
            override fun onRightClick(dialog: Dialog) {
                finish()
            }

            override fun onActionClick(dialog: Dialog, isTouchOutSide: Boolean) {
                saveDialog!!.dismissDialog(this@SSZDraftMultipleEditActivity)
            }

        })
    }

    /**
     * The weak reference lets the job outlive the activity without keeping it alive; results
     * arriving after the activity is gone or finishing are dropped.
     */
    class JobCallback(activity: SSZDraftMultipleEditActivity) : DraftBoxNetworkHelper.RefreshCallback {
        private val activityRef: WeakReference<SSZDraftMultipleEditActivity>? = WeakReference(activity)

        /**
         * A non-empty message is kept for applyReadyState to show. Success opens the editor on the
         * UI thread; failure shows the load-failed variant of the error layout, since the network
         * was available when the job started.
         */
        override fun onRefreshed(isSuccess: Boolean, toastMsg: String) {
            val activity = activityRef?.get()
            if (activity != null && !activity.isFinishing) {
                if (!TextUtils.isEmpty(toastMsg)) {
                    activity.toastMessage = toastMsg
                }
                if (isSuccess) {
                    activity.runApplyReadyState()
                } else {
                    activity.showNetworkStatus(true)
                }
            }
        }
    }

    /**
     * Returning from the storage settings screen re-checks the permission and either restarts
     * initData or asks again; all other results go to the edit view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PERMISSION_ACTIVITY_REQUEST_CODE) {
            if (hasMediaPermission()) {
                initData()
            } else {
                requestPermission()
            }
        } else {
            editPageView?.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A grant restarts initData; the result callback opens the dialog that sends the user to the
     * storage settings.
     */
    private fun requestPermission() {
        PermissionHelper.createRequest(
            hostActivity as Activity
        )
            .setPermissions(PermissionHelper.defaultPermissions)
            .setShowRationale(false)
            .setGrantedCallback {
                initData()
            }
            .setResultCallback {
                showNetworkPermissionDialog()
            }
            .setListener(PermissionCallback())
            .request2()
    }

    class PermissionCallback : PermissionHelper.PermissionResultListener {

        override fun onRationaleNeeded(realRequestedPermissions: LinkedHashMap<String, Boolean>?) {}

        override fun onResult(
            resultType: Int,
            realRequestedPermissions: LinkedHashMap<String, Boolean>?,
            userDeniedPerms: MutableList<String>?
        ) {
        }
    }

    override fun getPageExtra(): String {
        return "video_edit_page"
    }

    /**
     * All view model access goes through here so that the lazy factory runs only once.
     */
    private fun getViewModel(): SSZEditPageViewModel = viewModelLazy.value

    private fun hasMediaPermission(): Boolean {
        return StoragePermissions.checkStoragePermission(this)
    }

    /**
     * Skipped when finishing, since the job result may arrive after the user left.
     */
    private fun applyReadyState() {
        if (isFinishing) return

        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtils.showShortToast(this, toastMessage)
            toastMessage = ""
        }
        // The view model is attached before the presenter is created, and the presenter receives
        // the same view model, player and config.
        editPageView?.apply {
            viewModel = this@SSZDraftMultipleEditActivity.getViewModel()
            refreshUsableStates()

            editPageController = MultipleEditPagePresenter(
                this, this@SSZDraftMultipleEditActivity.getViewModel(), player, globalConfig, this@SSZDraftMultipleEditActivity
            )
        }
        // Detection is set up only after the player is attached to the view model.
        getViewModel().player = player
        getViewModel().initDetectKit()
        loadingContainer?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        editPageView?.visibility = View.VISIBLE
        // Hides the loading container and bottom bar that showLoadingView or showToast may have
        // shown.
        bottomBar?.visibility = View.GONE
        // The playlist is set before applyPlaybackSettings.
        player?.setPlayList(MultDataConverter.convertMediaList(getViewModel().getDataSource()))

        // Applies the playback settings after the playlist has been set, as the note above
        // requires.
        applyPlaybackSettings()

        getViewModel().setSelectMusicForPlayer(true)

        getViewModel().updateSoundMenu(mediaInfo?.isMute2() ?: false)

        // A voice effect of 0 means none, so the player and the edit view are only updated for a
        // non-zero type.
        val voiceEffectType = mediaInfo?.getVoiceEffectType2() ?: 0
        if (voiceEffectType != 0) {
            player?.setVoiceEffectType(voiceEffectType)
            editPageView?.setSelectedVoiceEffect(voiceEffectType)
        }

        player?.onResume()
        // createPlayerConfig turns off automatic lifecycle registration, so the player is bound to
        // the lifecycle here once it is ready.
        player?.bindLifecycle(lifecycle)
        // Records the sticker baseline that hasUnsavedChanges compares against; without a render
        // entity the previous value stays.
        mediaInfo?.getMediaRenderEntity()?.let {
            stickerHashCode = it.stickerHashCode
        }

        // Locked once the page is ready and released in finish().
        AppMediaManager.getManager().lockJob(getPageName())
    }

    /**
     * JobCallback may be called off the main thread, so the switch is posted to the UI thread.
     */
    private fun runApplyReadyState() {
        runOnUiThread {
            applyReadyState()
        }
    }

    /**
     * Loading state: spinner only, edit view and error layout hidden.
     */
    private fun showLoadingView() {
        runOnUiThread {
            loadingContainer?.visibility = View.VISIBLE
            loadingView?.visibility = View.VISIBLE
            editPageView?.visibility = View.GONE
            networkErrorLayout?.visibility = View.GONE
            bottomBar?.visibility = View.GONE
        }
    }

    /**
     * Failure state used by the validity checks: the spinner and edit view are hidden and the
     * bottom bar is shown; the text is shown only when it is non-empty, and nothing changes once
     * the page is finishing.
     */
    private fun showToast(toastMsg: String) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            if (!TextUtils.isEmpty(toastMsg)) {
                ToastUtils.showShortToast(this, toastMsg)
            }
            loadingView?.visibility = View.GONE
            editPageView?.visibility = View.GONE
            loadingContainer?.visibility = View.VISIBLE
            bottomBar?.visibility = View.VISIBLE
            networkErrorLayout?.visibility = View.GONE
        }
    }

    /**
     * Same error layout for both cases; only the tip texts differ, the load-failed pair when the
     * network was available and the no-network pair when it was not.
     */
    private fun showNetworkStatus(hasNetWork: Boolean) {
        runOnUiThread {
            loadingContainer?.visibility = View.VISIBLE
            loadingView?.visibility = View.GONE
            editPageView?.visibility = View.GONE
            networkErrorLayout?.visibility = View.VISIBLE
            bottomBar?.visibility = View.GONE
            titleText?.text = ResourceUtils.getString(StringRes2.network_error_title)
            if (hasNetWork) {
                primaryTipText?.text = ResourceUtils.getString(StringRes2.load_failed_primary_tip)
                secondaryTipText?.text = ResourceUtils.getString(StringRes2.load_failed_secondary_tip)
            } else {
                primaryTipText?.text = ResourceUtils.getString(StringRes2.no_network_primary_tip)
                secondaryTipText?.text = ResourceUtils.getString(StringRes2.no_network_secondary_tip)
            }
        }
    }

    /**
     * Shows the spinner again and restarts the job without rerunning the file and MD5 checks.
     */
    private fun retryLoad() {
        showLoadingView()
        startDraftJob()
    }

    private fun onLoadingStateChanged(isLoading: Boolean) {
        if (isLoading) {
            editPageView?.showProgress()
        } else {
            editPageView?.hideProgress()
        }
    }

    /**
     * Reads the extras written by startEditPage; the entity is stored in EditPageDataCache under
     * the job id before super.loadConfig() runs.
     */
    override fun loadConfig() {
        val bundle = intent.extras
        if (bundle != null) {
            userId = bundle.getString("userId", "")
            draftBoxModel = bundle.getParcelable("draft_box_model")
            draftBoxDir = bundle.getString("draft_box_dir", "")
            val jobId = bundle.getString("jobId", "")
            // This cast throws if the extra is missing, so the activity must be started through
            // startEditPage or with the same extras.
            val entity = bundle.getSerializable("draft_box_entity") as SSZEditPageComposeEntity
            entity.userId = draftBoxModel?.userId
            EditPageDataCache.getInstanceLazy().putEntity(jobId, entity)
            MediaTimeRecorder.getInstance().startRecordFullUseDuration(jobId, "draft")
        }
        super.loadConfig()
    }


    /**
     * The computed region is stored in the view model so later reads of adaptRegion see it.
     */
    override fun onNotchInfo(notchProperty: NotchProperty?) {
        val adaptRegion = RegionAdapter.computeRegionHidingBar(this, notchProperty)
        getViewModel().adaptRegion = adaptRegion
        updateAdaptRegion()
    }

    /**
     * Does nothing until a region has been computed; then the edit view and its canvas take the
     * region's UI size.
     */
    private fun updateAdaptRegion() {
        val adaptRegion = getViewModel().adaptRegion
        adaptRegion?.let {
            editPageView?.apply {
                applyAdaptRegion(it)
            }
            editPageView?.updateCanvasSize(it.uiWidth, it.uiHeight)
        }
    }

    /**
     * Confirm opens the storage settings, and the answer returns through onActivityResult; cancel
     * closes the page.
     */
    private fun showNetworkPermissionDialog() {
        DialogHelper2().showDetailed(this, object : ConfirmDialog.Callback2 {
            override fun onPositive(dialog: Dialog) {
                StorageSettings.requestStoragePermission(this@SSZDraftMultipleEditActivity, PERMISSION_ACTIVITY_REQUEST_CODE)
            }

            override fun onNegative(dialog: Dialog) {
                finish()
            }
        })
    }

    /**
     * Uses the edit view's video container only if initView has already run; the data sources come
     * from the same view model list that applyReadyState later sets as the playlist.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig {
        val builder = SSZBusinessPlayerConfig.Builder().apply {
            setLoopMode(true)
            editPageView?.let { setContainerView(it.videoContainer) }
            setAllowRegisterLifecycle(false)
            setDataSources(MultDataConverter.convertMediaList(getViewModel().getDataSource()))
            setLazyInitEffect(true)
        }
        return builder.build()
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * Routes the presenter's finish request through the back handling, so unsaved changes still
     * prompt the save or discard dialog.
     */
    override fun finishPage() {
        shouldInterceptBack()
    }
}
