/*
 * Holds the state for editing one video's magic effect, read from the launching intent: a
 * bottom-bar entity, a trimmer entity, a page model built from the bottom bar, and a job id.
 * setIntent fills them and reset clears most of them. The getters derive effect lists, snapshot
 * settings, tracking and ids from whatever is set, with null or zero fallbacks.
 */
package magic.edit

import android.content.Intent
import app.magic.MagicEffectRepository
import app.ids3.MediaEditEffectBuilder
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import app.sysalia.convert.MultDataConverter
import progress.ProgressTracker
import snapshot.SnapshotComponent
import media.track.TrackInfo
import quaderio.EditPageModel
import quaderio.EditPageModelFactory

class MagicEffectEditOneVideoRepository : MagicEffectRepository() {
    /**
     * MediaEditBottomBarEntity 最底部拍摄编辑页面的底部操作栏
     */
    private var bottomBarEntity: MediaEditBottomBarEntity? = null
    private var trimmerEntity: SSZTrimmerEntity? = null
    private var editPageModel: EditPageModel? = null
    private var jobId: String? = null

    override fun getEffectList(): MutableList<TrackInfo>? {
        val entity = MediaEditEffectBuilder.buildVideoClip(bottomBarEntity)
        // Wraps the built clip in a one-item list, or returns null rather than an empty list when
        // no clip can be built.
        return entity?.let {
            arrayListOf(entity)
        }
    }

    override fun getMagicPresenter(): SnapshotComponent {
        return SnapshotComponent(
            TAG
        ).apply {
            setModelKey(MultDataConverter.buildModelKey(bottomBarEntity))
            // Without a trimmer entity the snapshot is taken at time 0.
            setSnapshotTime(trimmerEntity?.videoStartTime ?: 0)
        }
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A null intent leaves all state unchanged once the parent has seen it.
        intent ?: return
        intent.extras?.run {
            val mediaEntity = get("media_entity")
            // Goes through setBottomBarEntity so the page model is rebuilt too; a missing or
            // wrongly typed extra becomes null.
            setBottomBarEntity(mediaEntity as? MediaEditBottomBarEntity)
            trimmerEntity = getSerializable("trimmer_entity") as? SSZTrimmerEntity
            // The applied magic and job id come from the bottom bar just set, so these lines must
            // follow it.
            setAppliedMagic(bottomBarEntity?.magicEffectEntity)

            jobId = bottomBarEntity?.jobId
        }
    }

    override fun reset() {
        super.reset()
        setBottomBarEntity(null)
        trimmerEntity = null
        editPageModel = null
    }

    override fun getTrackTarget(): ProgressTracker {
        return ProgressTracker(trimmerEntity?.trimVideoParams)
    }

    override fun getMagicName(): String? {
        return editPageModel?.getCoverPath()
    }

    override fun getMagicModeValue(): Int {
        // One-based: position 0 gives 1, and a missing bottom bar also gives 1.
        return (bottomBarEntity?.position ?: 0) + 1
    }

    override fun getMagicIdValue(): String? {
        return jobId
    }

    override fun getCoverTime(): Long? {
        return trimmerEntity?.videoStartTime
    }

    /**
     * Keeps the page model in step with the bottom bar; assigning the field directly would leave a
     * model built from the old entity.
     */
    fun setBottomBarEntity(value: MediaEditBottomBarEntity?) {
        bottomBarEntity = value
        editPageModel = EditPageModelFactory.createModel(bottomBarEntity)
    }

    companion object {
        private const val TAG = "MagicEffectEditOneVideoRepository"
    }

}
