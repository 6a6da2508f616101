/*
 * Supplies multi-video edit data to the magic effect flow from an edit-page compose entity.
 * setIntent reads the global config from the intent extras, takes its job id, looks up the cached
 * compose entity for that job and applies its magic effect entity. Any missing piece logs a notice
 * and stops early, which leaves the later fields unset. Assigning composeEntity rebuilds the edit
 * page model behind getMagicName, the job id serves as the magic id, and reset clears all three.
 */
package app.welralin

import android.content.Intent
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import app.magic.MagicEffectRepository
import app.sysalia.convert.MultDataConverter
import quaderio.EditPageModel
import quaderio.EditPageModelFactory
import app.log3.MediaLog
import media.track.TrackInfo
import app.pageedit.EditPageDataCache
import progress.ProgressTracker
import snapshot.SnapshotComponent

class MagicEffectEditMultiVideoRepository : MagicEffectRepository() {

    override fun reset() {
        super.reset()
        // Assigning null still runs the setter, which builds a model from null; the next line then
        // clears that model explicitly.
        composeEntity = null
        magicEffectState = null
    }

    var composeEntity: SSZEditPageComposeEntity? = null
        /**
         * The private setter keeps composeEntity and magicEffectState in step, because every
         * assignment through it rebuilds the model from the new value.
         */
        private set(value) {
            field = value
            magicEffectState = EditPageModelFactory.createModel(value)
        }

    private var magicEffectState: EditPageModel? = null

    private var jobId: String? = null

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        val intentNonNull = intent ?: return
        val extras = intentNonNull.extras ?: return
        val gcEntity = extras.getParcelable<SSZMediaGlobalConfig>("global_config")
        if (gcEntity == null) {
            MediaLog.logNotice(TAG, "initData, globalConfig is null")
            return
        }

        val jobId = gcEntity.jobId
        if (jobId.isNullOrEmpty()) {
            MediaLog.logNotice(TAG, "create, jobId: $jobId, isNullOrEmpty")
            return
        }
        // Stored before the cache lookup, so the job id is kept even when no entity is cached for
        // it.
        this.jobId = jobId
        val cache = EditPageDataCache.getInstance()
        val entity = cache.getEntity(jobId)
        if (entity == null) {
            MediaLog.logNotice(TAG, "create, entity is null")
            return
        }
        composeEntity = entity

        setAppliedMagic(entity.magicEffectEntity)
    }

    override fun getCoverTime(): Long? {
        // Fixed at zero, and getMagicPresenter uses this value as the snapshot time.
        return 0L
    }

    override fun getEffectList(): MutableList<TrackInfo>? {
        // Null when there is no entity or no media list; null items produced by the conversion are
        // dropped.
        val list = composeEntity
            ?.medias
            ?.let {
                MultDataConverter.convertMediaList(it)
            }
            ?.filterNotNull()
            ?.toMutableList()
        return list
    }

    override fun getMagicPresenter(): SnapshotComponent? {
        // A new component is built on each call and keyed from the compose entity, which may be
        // null.
        val presenter = SnapshotComponent(TAG)
        presenter.modelKey = MultDataConverter.buildModelKey(composeEntity)
        presenter.snapshotTime = getCoverTime() ?: 0L
        return presenter
    }

    override fun getTrackTarget(): ProgressTracker {
        return ProgressTracker(null)
    }

    override fun getMagicName(): String? {
        // todo: is this right?
        return magicEffectState?.getCoverPath()
    }

    override fun getMagicModeValue(): Int {
        return 1
    }

    override fun getMagicIdValue(): String? {
        return jobId
    }

    companion object {
        private const val TAG = "MagicEffectEditMultiVideoRepository"
    }
}
