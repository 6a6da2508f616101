/*
 * Holds per-session edit state for the presenter (intent, player config, applied effect, cover
 * path) and leaves the effect list, components, name, mode, id and cover time to subclasses.
 * Overrides of reset and setIntent must call super, as @CallSuper marks, or the shared fields keep
 * their old values.
 */
package app.magic

import android.content.Intent
import androidx.annotation.CallSuper
import progress.ProgressTracker
import snapshot.SnapshotComponent
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import media.track.TrackInfo

abstract class MagicEffectRepository {

    private var intent: Intent? = null
    private var playerConfig: SSZBusinessPlayerConfig? = null
    private var appliedMagic: SSZMediaMagicEffectEntity? = null
    private var coverPath: String? = null

    /**
     * Clears the intent, the applied effect and the config but not coverPath, so a path set by the
     * snapshot listener survives a reset.
     */
    @CallSuper
    open fun reset() {
        intent = null
        appliedMagic = null
        playerConfig = null
    }

    abstract fun getEffectList(): MutableList<TrackInfo>?
    abstract fun getMagicPresenter(): SnapshotComponent?
    abstract fun getTrackTarget(): ProgressTracker?
    abstract fun getMagicName(): String?
    abstract fun getMagicModeValue(): Int
    abstract fun getMagicIdValue(): String?
    abstract fun getCoverTime(): Long?

    fun getAppliedMagic(): SSZMediaMagicEffectEntity? = appliedMagic
    fun getAppliedMagicUuid(): String? = appliedMagic?.uuid
    fun getCoverPath(): String? = coverPath

    @CallSuper
    open fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    fun setPlayerConfig(playerConfig: SSZBusinessPlayerConfig) {
        this.playerConfig = playerConfig
    }

    fun setCoverPath(path: String?) {
        coverPath = path
    }

    fun setAppliedMagic(entity: SSZMediaMagicEffectEntity?) {
        appliedMagic = entity
    }
}
