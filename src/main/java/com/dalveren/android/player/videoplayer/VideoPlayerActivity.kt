/*
 * Plays one video URI taken from the launch extras with ExoPlayer, and can show a confirm button
 * that returns RESULT_OK. onCreate injects the extras through ARouter, inflates the data-binding
 * layout, wires the buttons and then builds the player, so the injected fields are set before
 * initView and initializePlayer read them. The player is held in mPlayer from creation until
 * onDestroy. onPause saves the position and stops playback, and onResume restarts playback and
 * seeks back. With a blank URI no player is made, and the lifecycle hooks only log.
 */
package com.dalveren.android.player.videoplayer

import com.google.android.exoplayer2.analytics.AnalyticsListener
import app.log.LoggerFacade
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.alibaba.android.arouter.launcher.ARouter
import nm.LayoutIds
import nm.ViewIds
import playerbinding.VideoPlayBinding
import app.compat.AopHelper
import app.base2.BaseActivity2
import kotlin.jvm.JvmField
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

@Route(path = VideoPlayerActivity.ROUTER_PATH)
open class VideoPlayerActivity : BaseActivity2() {
    companion object {
        const val ROUTER_PATH = "/player/video_player"

        // 表示是否显示确认按钮
        const val K_SHOW_CONFIRM_BUTTON = "K_SHOW_CONFIRM_BUTTON"

        // 视频预览的URI
        const val K_VIDEO_PREVIEW_URI = "K_VIDEO_PREVIEW_URI"
        const val TAG = "VideoPlayerActivity"
    }

    /**
     * Filled by ARouter.inject in onCreate; false hides the confirm button.
     */
    @Autowired(name = K_SHOW_CONFIRM_BUTTON)
    @JvmField
    var showConfirmBtn: Boolean = false

    /**
     * String form of the video URI; null or blank means no player is created.
     */
    @Autowired(name = K_VIDEO_PREVIEW_URI)
    @JvmField
    var videoUri: String? = null

    private lateinit var mBinding: VideoPlayBinding

    private var mPlayer: SimpleExoPlayer? = null
    /**
     * Set in onPause and used by onResume to seek; null until the first pause.
     */
    private var playbackPosition: Long? = null

    /**
     * Needs mBinding to be set; the button's visibility is fixed here once, so later changes to
     * showConfirmBtn are not shown.
     */
    private fun initView() {
        // confirm button
        findViewById<RobotoButton>(ViewIds.confirm_button).run {
            visibility = if (showConfirmBtn) View.VISIBLE else View.GONE
            // Confirming reports RESULT_OK, while onBackBtnClick reports RESULT_CANCELED.
            setOnClickListener {
                setResult(RESULT_OK)
                finish()
            }
        }

        // close button
        mBinding.backButton.setOnClickListener { onBackBtnClick() }
    }

    private fun initializePlayer() {
        // Returning here leaves mPlayer null, so the pause, resume and release hooks skip the
        // player.
        if (videoUri.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "videoUri is null or blank, could not be played!" }
            return
        }

        val uri = Uri.parse(videoUri)
        LoggerFacade.info(TAG) { "initialize player. videoUri=$videoUri" }

        // build player
        val player = SimpleExoPlayer.Builder(this).build()
        LoggerFacade.info(TAG) { "create new player." }

        // bind view to player
        mBinding.playerView.player = player

        // register player listener
        player.addListener(PlayerEventListener())
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadCompleted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                // Logs only after mPlayer is assigned at the end of this method and before
                // releasePlayer clears it.
                if (mPlayer != null) {
                    LoggerFacade.info(TAG) {
                        "onLoadCompleted. uri=${loadEventInfo.uri}, " +
                                "loadDurationMs=${loadEventInfo.loadDurationMs}, " +
                                "bytesLoaded=${loadEventInfo.bytesLoaded}, " +
                                "dataType=${mediaLoadData.dataType}, " +
                                "mediaStartTimeMs=${mediaLoadData.mediaStartTimeMs}, " +
                                "mediaEndTimeMs=${mediaLoadData.mediaEndTimeMs}"
                    }
                }
            }
        })

        // prepare play data
        player.setMediaItem(MediaItem.fromUri(uri))
        // prepare starts loading the media, and play sets playWhenReady so playback begins once
        // enough is buffered.
        player.prepare()

        // play now
        player.play()
        mBinding.playerView.onResume()

        // update reference
        mPlayer = player
    }

    private fun releasePlayer() {
        LoggerFacade.info(TAG) { "release player." }
        // With no player, this only logs; clearing mPlayer also silences the analytics logging
        // above.
        mPlayer?.release()
        mPlayer = null
    }

    /**
     * Playback errors are only logged; the activity stays open and nothing is retried.
     */
    private class PlayerEventListener : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            LoggerFacade.error(TAG) { "onPlayerError. msg=${error.message}" }
        }
    }

    /**
     * Open, so subclasses can override it; by default it cancels and closes.
     */
    open fun onBackBtnClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // is there any simple way to inject data in activities that are called by onXXXRequest()?
        ARouter.getInstance().inject(this)

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)

        try {
            // A missing layout resource is logged and the activity is finished, returning before
            // mBinding is used.
            mBinding = DataBindingUtil.setContentView(this, LayoutIds.activity_video_play)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        initView()
        initializePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        LoggerFacade.info(TAG) { "pause player." }
        mPlayer?.run {
            // The position is saved before pausing so onResume can seek back to it.
            playbackPosition = currentPosition
            playWhenReady = false
        }
    }

    override fun onResume() {
        super.onResume()
        LoggerFacade.info(TAG) { "resume player." }
        mPlayer?.run {
            playWhenReady = true
            // The first onResume after onCreate finds no saved position and does not seek, since
            // initializePlayer already started playback.
            playbackPosition?.let {
                seekTo(it)
            }
        }
    }
}
