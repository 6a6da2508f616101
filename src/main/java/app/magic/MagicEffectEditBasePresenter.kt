/*
 * Runs a magic-effect editing screen: it builds the player config and its components from the
 * repository, switches the player's effect chain, and drives the give-up flow while reporting to
 * the tracker. applyMagic and clearAppliedMagic reach the player only after setVideoPlayer, and
 * reach the snapshot only after createPlayerConfig has run createTaskList. release repaints the
 * cover image, then drops the view and components and resets the repository.
 */
package app.magic

import android.app.Activity
import android.content.Intent
import app.log3.MediaLog
import app.magic2.MagicEffectEditPresenter
import app.magic3.MagicApplier
import app.pageedit.EditPageDataCache
import app.sysalia.convert.MultDataConverter
import player.container.PlayerItem
import snapshot.SnapshotComponent
import player.view.ControlImageView
import player.view.ImageSourceView
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.activity.BaseActivity
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer

/**
 * Abstract because onResume from MagicEffectPresenter has no body here. release sets the view to
 * null, and after that each view call is skipped.
 */
abstract class MagicEffectEditBasePresenter(
    @JvmField protected val activity: BaseActivity,
    private var view: MagicEffectView?,
    @JvmField protected val repository: MagicEffectRepository,
    @JvmField protected val tracker: MagicEffectEditPresenter
) : MagicEffectPresenter {

    /**
     * Every use goes through ?., so nothing happens on the player until setVideoPlayer has been
     * called.
     */
    private var videoPlayer: SSZBusinessVideoPlayer? = null
    private var magicEffect: SnapshotComponent? = null
    private var sessionTask: ImageSourceView? = null

    override fun setVideoPlayer(player: SSZBusinessVideoPlayer?) {
        videoPlayer = player
    }

    override fun onEditStart() {
        tracker.reportEditEnd()
        view?.hidePanel()
    }

    /**
     * listOfNotNull drops a null track target or snapshot component, so the list has two to four
     * entries. The snapshot listener stores each new cover path in the repository for release to
     * show.
     */
    fun createTaskList(): List<PlayerItem> {
        val taskImageSource = ImageSourceView(activity).apply {
            setImageFromPath(repository.getMagicName())
        }
        sessionTask = taskImageSource

        val taskTapController = ControlImageView(activity)
        val taskTrackTarget = repository.getTrackTarget()

        val taskMagic = repository.getMagicPresenter()
        taskMagic?.setOnSnapshotListener { from, _, coverPath ->
            MediaLog.logDebug(TAG, "receive cover path changed, update it, from: $from, $coverPath")
            repository.setCoverPath(coverPath)
        }

        magicEffect = taskMagic

        return listOfNotNull(taskImageSource, taskTapController, taskTrackTarget, taskMagic)
    }

    /**
     * Mirrors applyMagic with the effect removed: the chain is built from mode 0 and an empty
     * path, and nothing is reported to the tracker.
     */
    override fun clearAppliedMagic() {
        MediaLog.logDebug(TAG, "clearAppliedMagic")
        repository.setAppliedMagic(null)

        magicEffect?.clearSnapshot()

        repository.getCoverTime()?.let {
            videoPlayer?.seekTo(it)
        }
        videoPlayer?.setEffectChain(MagicApplier.getRenderableMagic(0, ""))
        videoPlayer?.start()
    }

    /**
     * Reruns createTaskList, which replaces the stored components. A null effect list becomes
     * empty and a null cover time starts playback at 0L. The config is stored in the repository
     * before it is returned.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig {
        val builder = SSZBusinessPlayerConfig.Builder()
        view?.container?.let { builder.setContainerView(it) }
        builder.setLifecycle(activity.lifecycle)
            .setComponentList(createTaskList())
            .setDataSources(repository.getEffectList() ?: emptyList())
            .setLoopMode(false)
            .setStartPosition(repository.getCoverTime() ?: 0L)
            .setHiddenCrossPlatformSticker(false)
        val config = builder.build()
        repository.setPlayerConfig(config)
        return config
    }

    /**
     * Opens the give-up panel; confirmGiveUp or cancelGiveUp closes the flow.
     */
    override fun performGiveUp() {
        MediaLog.logDebug(TAG, "performGiveUp")
        tracker.reportPageView()
        tracker.reportSaveLocalShow()
        view?.showPanel()
    }

    override fun confirmGiveUp() {
        MediaLog.logDebug(TAG, "confirmGiveUp")
        tracker.reportSaveLocalClick()

        // Set before finish so the caller receives the cancelled result.
        activity.setResult(Activity.RESULT_CANCELED)

        getMagicId()?.let { magicId ->
            // Only a cached effect that differs from the applied one is loaded again, which puts
            // its frames back in the sequence folder that the calling page renders from.
            EditPageDataCache.getInstanceLazy().getEntity(magicId)?.magicEffectEntity
                ?.takeIf { it.uuid != getAppliedMagic()?.uuid }
                ?.let { magic -> MultDataConverter.buildMagicEffect(magic) }
        }

        activity.finish()
    }

    override fun cancelGiveUp() {
        MediaLog.logDebug(TAG, "cancelGiveUp")
        tracker.reportCancelGiveUp()
    }

    /**
     * A null entity is only logged. Otherwise the steps run in order: store the effect, clear the
     * snapshot, seek to the cover time if there is one, set the chain from the entity's mode and
     * path, report, then start.
     */
    override fun applyMagic(magicEntity: SSZMediaMagicEffectEntity?) {
        MediaLog.logDebug(TAG, "applyMagic, name: ${magicEntity?.name}")
        if (magicEntity == null) return
        repository.setAppliedMagic(magicEntity)
        magicEffect?.clearSnapshot()
        repository.getCoverTime()?.let {
            videoPlayer?.seekTo(it)
        }
        videoPlayer?.setEffectChain(MagicApplier.getRenderableMagic(magicEntity.magicMode, magicEntity.magicPath))
        tracker.reportMagicEffectSelect(magicEntity)
        videoPlayer?.start()
    }

    override fun release() {
        MediaLog.logDebug(TAG, "release, updatedCoverPath: ${repository.getCoverPath()}")
        // Read before reset, which leaves coverPath alone, so the image component shows the last
        // snapshot cover.
        repository.getCoverPath()?.let {
            sessionTask?.setImageFromPath(it)
        }
        view?.release()
        view = null
        repository.reset()
        sessionTask = null
        magicEffect = null
    }

    override fun getMagicId(): String? = repository.getMagicIdValue()

    override fun getMagicMode(): Int = repository.getMagicModeValue()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        view?.onWindowFocusChanged(hasFocus)
    }

    override fun setIntent(intent: Intent?) {
        repository.setIntent(intent)
    }

    override fun getAppliedMagic(): SSZMediaMagicEffectEntity? = repository.getAppliedMagic()

    fun getActivity(): BaseActivity = activity

    fun getRepository(): MagicEffectRepository = repository

    fun getTracker(): MagicEffectEditPresenter = tracker

    companion object {
        private const val TAG = "MagicEffectEditBasePresenter"
    }
}
