/*
 * Provides an abstract activity base that builds a business video player from intent extras and a
 * config supplied by the subclass. onCreate registers with the event bus, then runs loadConfig,
 * initView2, initData, setupPlayer and initListener in that order, so setupPlayer sees the global
 * config and media model that loadConfig filled. setupPlayer wires the player to the config's
 * container, components, playlist and lifecycle. It then either applies effects and track volumes
 * at once or leaves applyPlaybackSettings to the subclass when lazyInitEffect is set. On restart,
 * if a media path no longer exists on disk, the player leaves its lifecycle and a notice finishes
 * the activity with result 100.
 */
package app.playerbase

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import app.ids3.BusinessFeaturesUtils
import app.ids3.PlayerTagUtils
import app.log3.MediaLog
import app.sysalia.convert.MultDataConverter
import app.pageedit.EditPageDataCache
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer
import dialog.ConfirmDialog
import dialog.DialogHelper2
import display.MediaEventBus
import java.io.File
import quaderio.EditPageModel
import quaderio.EditPageModelFactory
import notch.NotchCallback
import notch.NotchProperty
import player.container.PlayerContainer
import player.view.ImageSourceView

abstract class BasePlayerActivity : BaseActivity(), NotchCallback {

    protected var player: SSZBusinessVideoPlayer? = null
    protected var mediaInfo: EditPageModel? = null
    protected var globalConfig: SSZMediaGlobalConfig? = null
    protected var playerConfig: SSZBusinessPlayerConfig? = null
    /**
     * Lazily created cover view; registerComponents loads the media cover path into it and adds it
     * to the player container after the config's own components.
     */
    protected val pageComponent by lazy { ImageSourceView(this) }

    /**
     * Filled from the pre_sub_page_name extra in loadConfig; getPreSubPageName turns a missing
     * extra into an empty string.
     */
    private var preSubPageName2: String? = null

    /**
     * Called once from setupPlayer; returning null leaves the player constructed and sized but
     * with no container, playlist, lifecycle or playback settings.
     */
    abstract fun createPlayerConfig(): SSZBusinessPlayerConfig?

    open fun loadConfig() {
        // Extras are read first because getPageName derives from globalConfig's jobId; without a
        // global_config extra every lookup below uses an empty page name.
        intent.extras?.apply {
            globalConfig = getParcelable("global_config")
            preSubPageName2 = getString("pre_sub_page_name")
        }
        // With multiple videos enabled for the page, the model comes from the shared page cache
        // keyed by page name, otherwise from the media_entity parcelable; if neither gives a
        // value, mediaInfo stays as it was (null on first load).
        val editPageMetaModel =
            if (BusinessFeaturesUtils.isMultipleVideoEnabled(getPageName())) {
                EditPageDataCache.getInstanceLazy().getEntity(getPageName())
            } else {
                intent.extras?.getParcelable<MediaEditBottomBarEntity>("media_entity")
            }
        editPageMetaModel?.also {
            mediaInfo = EditPageModelFactory.createModel(it)
        }

        // finish() only schedules the close, so after this returns onCreate still goes on through
        // view, data and player setup.
        if (SSZMediaManager.getInstance().mediaJobCount <= 0) {
            MediaLog.logDebug(
                "SSZBasePlayerActivity",
                "SSZMediaManager.getInstance().mediaJobCount <= 0"
            )
            finish()
        }
    }

    private fun getMinDuration(): Long {
        // Falls back to 1000 when the global config, its album config or the value is null.
        return globalConfig?.albumConfig?.minDuration ?: 1000
    }

    private fun getMaxDuration(): Long {
        // Falls back to 60 * 1000 = 60000 under the same null cases as the minimum.
        return globalConfig?.albumConfig?.maxDuration ?: 60 * 1000
    }

    protected fun setupPlayer() {
        // The tag is written into the intent before the player is built, because the constructor
        // reads its tag back from that same intent.
        if (BusinessFeaturesUtils.isMultipleVideoEnabled(getPageName())) {
            intent.putExtra(
                "KEY_PLAYER_TAG",
                PlayerTagUtils.getMultiPlayerLogTag(),
            )
        }
        player = SSZBusinessVideoPlayer(this, PlayerTagUtils.getPlayerTagFromIntent(intent))
        playerConfig = createPlayerConfig()
        playerConfig?.apply {
            player?.apply {
                setMinDuration(getMinDuration())
                setMaxDuration(getMaxDuration())
                // Binds to the config's own lifecycle when it has one, else the activity's;
                // onRestart removes the player from the same choice.
                if (allowRegisterLifecycle) {
                    bindLifecycle(lifecycle ?: this@BasePlayerActivity.lifecycle)
                }
                registerComponents()
                // Any containerView that is not a FrameLayout makes this cast throw.
                setContainer(containerView as FrameLayout)
                isLooping = loopMode
                isSeekToLimit = canSeekToLimit
                setPlayList(dataSources)
                // With lazyInitEffect set, seek, effect chain, duet config and track volumes are
                // all skipped here, and the subclass has to call applyPlaybackSettings itself.
                if (!lazyInitEffect) {
                    applyPlaybackSettings()
                }
            }
        }

        // Uses the cached render size or 0 by 0 when none is stored; the size is set even when
        // createPlayerConfig returned null.
        val videoSize = getVideoSize()
        player?.setSize(videoSize[0], videoSize[1])
        onPlayerSetup()
    }

    /**
     * Each step runs inside playerConfig, so with no config nothing is applied, track volumes
     * included.
     */
    protected fun applyPlaybackSettings() {
            playerConfig?.apply {
                player?.seekTo(startPosition)
                player?.setEffectChain(
                    MultDataConverter.buildEffectChainFromModel(
                        mediaInfo,
                        stickerEnable,
                        hiddenCrossPlatformSticker
                    )
                )
                player?.setMediaDuetConfig(mediaInfo?.getMediaDuetEntity())
                applyTrackVolumes()
            }
    }

    protected fun applyTrackVolumes() {
        // Does nothing when mediaInfo is null.
        mediaInfo?.let {
            player?.apply {
                addVoiceOvers(MultDataConverter.buildVoiceOverFromModel(it))
                addBgm(MultDataConverter.buildBgmFromModel(it))
                setTrackVolume(
                    "TRACK_BGM",
                    MultDataConverter.getAudioVolume(it)
                )
                // The video track is silenced when mute is true or keep-sound is explicitly false;
                // null from either check does not silence it. Example: mute null and keep-sound
                // null give getVolume2(); mute false and keep-sound false give 0.
                setTrackVolume(
                    "TRACK_VIDEO",
                    if (it.isMute2() == true) {
                        0f
                    } else {
                        if (it.isKeepVideoSound3() == false) {
                            0f
                        } else {
                            it.getVolume2()
                        }
                    }
                )
                setTrackVolume(
                    "TRACK_OVER_LAY",
                    it.getDuetVolume2()
                )
                voiceEffectType = it.getVoiceEffectType2()
            }
        }
    }

    protected open fun getVideoSize(): IntArray {
        return EditPageDataCache.getInstanceLazy().getRenderSize(getPageName())
            ?: intArrayOf(0, 0)
    }

    protected fun registerComponents() {
        playerConfig?.apply {
            player?.apply {
                // Config components go in list order with null entries skipped, and the cover view
                // is added after all of them.
                val container = PlayerContainer(this@BasePlayerActivity)
                // 配置 Player, 绑定对应的功能到 Container 中
                for (playerApi in componentList) {
                    playerApi?.also {
                        container.addPlayer(it)
                    }
                }
                pageComponent.setImageFromPath(mediaInfo?.getCoverPath())
                container.addPlayer(pageComponent)
                setPlayerView(container)
            }
        }
    }

    /**
     * Hook run last in setupPlayer, after the player size is set.
     */
    protected open fun onPlayerSetup() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Event bus registration comes before super.onCreate and before any config is loaded.
        MediaEventBus.getInstance().register(this, this)
        super.onCreate(savedInstanceState)
        loadConfig()
        initView2()
        initData()
        setupPlayer()
        initListener()
    }

    /**
     * Notch information is ignored here.
     */
    override fun onNotchInfo(notchProperty: NotchProperty?) {
    }

    protected abstract fun initView2()

    protected open fun initData() {}

    protected open fun initListener() {}

    override fun onRestart() {
        super.onRestart()
        // Only the first missing path triggers the notice; the player is first removed from the
        // lifecycle setupPlayer bound it to, so it gets no further lifecycle events.
        mediaInfo?.getMediaPaths()?.find { !File(it).exists() }?.apply {
            player?.let { player ->
                (playerConfig!!.lifecycle ?: lifecycle).removeObserver(player)
            }
            DialogHelper2().showNotice(
                hostActivity,
                object : ConfirmDialog.Callback2 {
                    override fun onPositive(dialog: Dialog?) {
                        setResult(100)
                        finish()
                    }

                    // The negative choice behaves exactly like the positive one: result 100, then
                    // finish.
                    override fun onNegative(dialog: Dialog?) {
                        onPositive(dialog)
                    }
                }
            )
            return
        }
    }

    override fun onExitRequested(isPausedReleased: Boolean): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Empty when there is no global config or job ID, and that empty name then keys the cache and
     * feature checks above.
     */
    override fun getPageName(): String {
        return globalConfig?.jobId ?: ""
    }

    override fun isResumeRefreshNeeded(): Boolean {
        return true
    }

    protected fun getPreSubPageName(): String {
        return preSubPageName2 ?: ""
    }
}
