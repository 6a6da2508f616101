/*
 * Runs a trimming screen where a looping player plays a list of media clips and the user drags
 * clip edges on a timeline. The player config is built from the view model's temporary media list.
 * Timeline position, drag and touch callbacks feed the view model, and player progress and size
 * events come back to it. Callbacks that use the activity hold it through a WeakReference and stop
 * once it has been collected. The page closes through closePage, which asks for confirmation only
 * when the view model reports a trim action, or through saveAndExit, which returns a result and
 * stores the media list in the page data cache under the job id.
 */
package com.dalveren.sz.sysalia.editpage.trim

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.trim.timelinetrim.project.asset.SSZAsset
import app.sysalia.convert.MultDataConverter
import dialog.ConfirmDialog
import dialog.DialogHelper2
import events.EffectSavedEvent
import org.greenrobot.eventbus.EventBus as EventHub
import java.lang.ref.WeakReference
import app.log3.MediaLog
import talberix.ClipTimelineHelper
import notch.NotchProperty
import app.pageedit.EditPageDataCache
import app.pageedit.SubPageViewModelFactory
import app.player.playback.PlaybackStrategy
import app.playerbase.BasePlayerActivity
import player.events.PlayerEventDispatcher
import player.events.PlayerEventListener
import player.container.PlayerItem
import player.view.ControlImageView
import res.R
import ui.timeline.touch.AssetDragListener
import ui.timeline.touch.TimelinePositionListener
import ui.timeline.touch.TouchEventListener
import app.ids3.PlayerTagUtils
import app.ids3.RegionAdapter

class SSZMultipleTrimmerActivity : BasePlayerActivity() {

    private var trimView: SSZMultipleTrimView? = null
    private var frameController: ControlImageView? = null
    private val logTag = "SSZMultipleTrimmerActivity"

    /**
     * Created on first access, so preSubPageName and globalConfig must already be set by then,
     * otherwise the !! throws.
     */
    private val viewModel by lazy {
        val parentPageName = preSubPageName!!
        val sszMediaGlobalConfig = globalConfig!!
        val factory = SubPageViewModelFactory(
            parentPageName,
            sszMediaGlobalConfig
        )
        ViewModelProvider(this, factory).get(SSZTrimmerPageViewModel::class.java)
    }

    /**
     * Null only when the intent has no extras at all; if extras exist but lack the key, getInt
     * yields 0.
     */
    private val fromSource: Int? by lazy {
        intent.extras?.getInt("int_from_source")
    }

    /**
     * The view model is destroyed before the base class handles the exit.
     */
    override fun onExitRequested(isPausedReleased: Boolean): Boolean {
        viewModel.destroy()
        return super.onExitRequested(isPausedReleased)
    }

    override fun createPlayerConfig(): SSZBusinessPlayerConfig {

        // The frame controller only exists once this method has run; its listener blocks clicks
        // while the frame strip is still flinging.
        frameController = ControlImageView(this).apply {
            setControlEventListener(FrameViewCallback(this@SSZMultipleTrimmerActivity))
        }

        // The snapshot component may be null; filterNotNull below drops it together with a missing
        // controller.
        val components = arrayListOf<PlayerItem?>(viewModel.snapshotComponent, frameController)

        val configBuilder = SSZBusinessPlayerConfig.Builder()
        return configBuilder
            .setLifecycle(lifecycle)
            .setLoopMode(true) //循环播放
            .setTag(PlayerTagUtils.getPlayerTagFromIntent(intent)) //设置播放器 Tag
            .setRestoreStrategy(PlaybackStrategy.RESUME_SEEK)
            // 添加播放器容器View
            .setContainerView(trimView!!.videoContainerView!!)
            // 配置播放源
            .setDataSources(MultDataConverter.convertMediaList(viewModel.tmpMediaList))
            .setComponentList(components.filterNotNull())
            .setHiddenCrossPlatformSticker(false)
            .build()
    }

    class FrameViewCallback(instance: SSZMultipleTrimmerActivity) :
        ControlImageView.ControlEventListener {
        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        /**
         * Returns true only while the frame strip is scrolling and its fling has not finished. If
         * the activity is gone, it returns false and the click goes through.
         */
        override fun shouldInterceptClick(): Boolean {

            val activity = activityRef.get()
            val isScrolling = activity?.viewModel?.isFrameScrolling ?: return false

            if (!isScrolling) {
                return false
            }

            return !activity.viewModel.isFrameViewFlingFinished()

        }

        /**
         * Clicks are deliberately ignored; only the intercept check matters here.
         */
        override fun onControlClick(view: ControlImageView, position: Long) {

        }
    }

    override fun onNotchInfo(notchProperty: NotchProperty?) {
        // The top margin comes from the region computed for the notch, so the trim view clears the
        // hidden bar area.
        val heightAndMarginInfo = RegionAdapter.computeRegionHidingBar(this, notchProperty)
        trimView?.setTopMargin(heightAndMarginInfo.marginTop)
    }

    override fun onPlayerSetup() {
        super.onPlayerSetup()
        // Assigned after the base setup so the view model receives the player just created.
        viewModel.player = player
    }

    override fun initData() {
        super.initData()
        // The view model is initialised with the media info before the timeline trim manager is
        // wired to the three listeners.
        viewModel.init(mediaInfo)
        viewModel.setUpTimeLineTrimManager(
            this,
            ProgressListener(this),
            TrimListener(this),
            TouchListener(this)
        )
        // Defaults to 0 when extras or the key are missing, then the page view is tracked with
        // that value.
        viewModel.trackFromSource = intent.extras?.getInt("track_from_source", 0) ?: 0
        viewModel.trackTrimPageView()
    }

    class ProgressListener(instance: SSZMultipleTrimmerActivity) : TimelinePositionListener {
        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        override fun onPositionChanged(
            position: Double,
            isFromTouch: Boolean,
            isActionUp: Boolean,
            isEnd: Boolean,
            isStart: Boolean
        ) {
            val activity = activityRef.get() ?: return
            //处理seek逻辑
            if (isFromTouch || isActionUp) {
                // The timeline position is scaled by 1000 and truncated, so 2.5 seeks to 2500; the
                // flag is true on release or at either edge.
                val ts = (position * 1000).toLong()
                activity.player?.seekIfReady(ts, isActionUp || isEnd || isStart)
            }

            // At either edge scrolling is cleared. Otherwise it is true only while a finger is
            // moving, which is the state shouldInterceptClick checks.
            if (isStart || isEnd) {
                activity.viewModel.isFrameScrolling = false
            } else {
                activity.viewModel.isFrameScrolling = isFromTouch && !isActionUp
            }
        }
    }

    class TrimListener(instance: SSZMultipleTrimmerActivity) : AssetDragListener {
        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        override fun onAssetDragged(
            asset: SSZAsset,
            direction: Int,
            isUp: Boolean,
            isEnd: Boolean,
            isStart: Boolean
        ) {
            val activity = activityRef.get() ?: return

            // Only the asset, direction and release flag reach the view model; the start and end
            // flags are not used.
            activity.viewModel.handleOnTrim(asset, direction, isUp)
        }
    }

    class TouchListener(instance: SSZMultipleTrimmerActivity) : TouchEventListener {
        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        override fun onTouchEvent(ev: MotionEvent) {
            // Any timeline touch pauses playback if it is running; nothing resumes it here.
            val player = activityRef.get()?.player ?: return
            if (player.isPlaying) {
                player.pause()
            }
        }
    }

    override fun initListener() {
        super.initListener()

        // Close and next taps from the top bar go to closePage and saveAndExit.
        trimView?.registerTrimTopViewCallback(PageActionListener(this))

        // If the player is null, no player callbacks are registered.
        player?.setListener(PlayerCallback(this))
    }

    override fun initView2() {
        // The layout must be set before initView looks up the trim view.
        setContentView(R.layout.activity_multiple_trimmer)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // For request 105 with RESULT_OK, the returned data becomes this page's result and the
            // page finishes. Other codes are only logged before reaching the base class.
            105 -> {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
        MediaLog.logDebug(logTag, " trimmer onActivityResult requestCode = $requestCode resultCode = $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back for sources 0, 2 or 4 goes through closePage and is consumed; any other value,
            // including null, falls through to the base handling.
            when {
                fromSource == 0 -> {
                    closePage()
                    return true
                }
                fromSource == 2 -> {
                    closePage()
                    return true
                }
                fromSource == 4 -> {
                    closePage()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the buttons that saveAndExit disables.
        trimView?.enableButtonClick()
    }

    class PageActionListener(instance: SSZMultipleTrimmerActivity) : ServiceHook {
        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        override fun onCloseClick() {
            val activity = activityRef.get() ?: return
            activity.closePage()
        }

        override fun onNextClick() {
            val activity = activityRef.get() ?: return
            activity.saveAndExit()
        }
    }

    class PlayerCallback(instance: SSZMultipleTrimmerActivity) : PlayerEventListener {

        private val activityRef: WeakReference<SSZMultipleTrimmerActivity> by lazy {
            WeakReference(
                instance
            )
        }

        override fun onLifecycleEvent(event: Lifecycle.Event?) {
        }

        override fun onReady() {
            // Dispatched even if the activity has been collected, since the activity reference is
            // not used.
            PlayerEventDispatcher.dispatchReady(this)
        }

        override fun onCompleted() {
        }

        override fun onPaused() {
        }

        override fun onProgress(currentPositionMs: Long, totalDurationMs: Long) {
            // Player progress in milliseconds is handed to the view model.
            activityRef.get()?.viewModel?.handleProgressUpdate(currentPositionMs, totalDurationMs)
        }

        override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int) {
        }

        override fun onSeek(width: Int, height: Int, rotation: Int) {
            val activity = activityRef.get() ?: return
            MediaLog.logDebug("QMZ", " handleOnSizeChange mult size width = $width height = $height")
            // This callback carries video width and height, which set the render size; rotation is
            // ignored.
            activity.setupRenderSize(width, height)
        }

    }

    /**
     * The render size is set first, then the timeline is read from the player, and only then are
     * the map and default thumbnail generated.
     */
    private fun setupRenderSize(width: Int, height: Int) {
        viewModel.setUpRenderSize(width, height)
        viewModel.setUpTimeLine(ClipTimelineHelper.getTimelineFromPlayer(player))
        viewModel.genMap()
        viewModel.genDefaultThumb()
    }

    private fun closePage() {
        MediaLog.logDebug(logTag, "closePage fromSource = $fromSource")
        viewModel.reportBackButtonClick()
        // The trim check is reported with the discard, and also decides whether leaving needs
        // confirmation.
        val hasTrimAction = viewModel.checkHasTrimAction()

        viewModel.reportDiscard(fromSource, hasTrimAction)

        if (!hasTrimAction) {
            // Without a trim action, the page closes at once with no dialog.
            finish()
        } else {
            confirmDiscard()
        }
    }

    private fun saveAndExit() {
        // Buttons are disabled so a second tap cannot save twice; onResume enables them again.
        trimView?.disableButtonClick()

        viewModel.reportOnSave(fromSource)

        setResult(Activity.RESULT_OK, Intent().apply {
            // has_edit tells the caller whether any trim happened.
            putExtra("has_edit", viewModel.checkHasTrimAction())
        })
        // finish does not stop this method, so the cache writes and the event below still run in
        // this call.
        finish()

        EditPageDataCache.getInstance().setMedias(viewModel.jobId, viewModel.tmpMediaList)
        // The duet entity is stored only when the view model holds one.
        viewModel.tmpDuetEntity?.apply {
            MediaLog.logDebug(logTag, " ")
            EditPageDataCache.getInstance().setDuetEntity(viewModel.jobId, this)
        }

        // Posted after the cache is updated, so subscribers that read the cache see the new media
        // list.
        EventHub.getDefault().post(EffectSavedEvent())

    }

    companion object Launcher {

        /**
         * Puts four extras into the bundle that this activity reads back, and starts it for result
         * with request code 102.
         */
        fun start(
            context: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            fromSubPageName: String?,
            trackFromSource: Int = 0,
            fromSource: Int = 0
        ) {

            val nIntent = Intent(
                context,
                SSZMultipleTrimmerActivity::class.java
            )
            val bundle = Bundle()
            bundle.putString("pre_sub_page_name", fromSubPageName)
            bundle.putParcelable("global_config", globalConfig)
            bundle.putInt("track_from_source", trackFromSource)
            bundle.putInt("int_from_source", fromSource)

            nIntent.putExtras(bundle)
            context.startActivityForResult(nIntent, 102)
        }
    }

    /**
     * Positive finishes the page and reports the abandon; negative leaves the page open with
     * nothing changed.
     */
    private fun confirmDiscard() {
        DialogHelper2().showConfirm(
            this@SSZMultipleTrimmerActivity,
            object : ConfirmDialog.Callback2 {
                override fun onPositive(dialog: Dialog) {
                    finish()
                    viewModel.reportVideoAbandon(fromSource)
                }

                override fun onNegative(dialog: Dialog) {
                }
            })
    }

    override fun getPageExtra(): String {
        // A fixed page identifier returned to the base player activity.
        return "trimmer_edit_page"
    }

    fun initView() {
        // Called from initView2 right after setContentView; trimView stays null until then.
        trimView = findViewById(R.id.multiple_trim_view)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
