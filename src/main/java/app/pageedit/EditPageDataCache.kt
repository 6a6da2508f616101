/*
 * Process-wide store of per-job editor state, keyed by job id, shared by the edit page and its
 * sub-pages. Callers store a compose entity with putEntity first; the set* methods then change
 * that entity in place. Pick-layer messages, sticker-duration configs, detect states and render
 * sizes sit in separate maps beside it.
 */
package app.pageedit

import app.detect.task.BaseDetectTask
import app.sysalia.function.FrameDetectJob
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickLayerMsg
import com.dalveren.sz.player.bean.MediaDuetEntity
import renrino.StickerDurationConfig

class EditPageDataCache {
    /**
     * Plain HashMaps: only creating the singleton is synchronized, and reads and writes take no
     * lock.
     */
    private val entities: HashMap<String, SSZEditPageComposeEntity> = HashMap()
    private val pickLayerMsgs: HashMap<String, MediaPickLayerMsg> = HashMap()
    private val renderMsgs: HashMap<String, StickerDurationConfig> = HashMap()
    private val states: HashMap<String, BaseDetectTask<*>> = HashMap()
    private val trackInfos: HashMap<String, FrameDetectJob> = HashMap()
    private val renderSizes: HashMap<String, IntArray> = HashMap()

    companion object {
        // Built on first use under a lock, so concurrent first calls get the same instance.
        private val shared: EditPageDataCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditPageDataCache() }

        @JvmStatic
        fun getInstance(): EditPageDataCache = shared

        /** The same instance, in the other call form the editor's callers use. */
        @JvmStatic
        fun getInstanceLazy(): EditPageDataCache = shared
    }

    /**
     * Drops the job from the entity, pick-layer, render-message and state maps. Render sizes and
     * track infos are left as they are.
     */
    fun removeJob(jobId: String) {
        entities.remove(jobId)
        entities.remove(jobId)
        pickLayerMsgs.remove(jobId)
        renderMsgs.remove(jobId)
        states.remove(jobId)
    }

    fun getEntity(jobId: String): SSZEditPageComposeEntity? {
        return entities[jobId]
    }

    /**
     * Reads through the stored entity, so it is null when either the entity or its duet entity is
     * absent.
     */
    fun getDuetEntity(jobId: String): MediaDuetEntity? {
        return entities[jobId]?.mediaDuetEntity
    }

    fun getPickLayerMsg(jobId: String): MediaPickLayerMsg? {
        return pickLayerMsgs[jobId]
    }

    /**
     * A null jobId is looked up under the empty-string key. A missing entry yields a new array [0,
     * 0] on each call, so callers never receive null.
     */
    fun getRenderSize(jobId: String?): IntArray {
        return renderSizes[jobId ?: ""] ?: intArrayOf(0, 0)
    }

    fun putEntity(jobId: String, entity: SSZEditPageComposeEntity) {
        entities[jobId] = entity
    }

    fun putPickLayerMsg(jobId: String, layerMsg: MediaPickLayerMsg) {
        pickLayerMsgs[jobId] = layerMsg
    }

    fun putRenderMsg(jobId: String, msg: StickerDurationConfig) {
        renderMsgs[jobId] = msg
    }

    /** Reads the job's config and leaves it stored (the sticker duration page compares against it). */
    fun getRenderMsg(jobId: String): StickerDurationConfig? = renderMsgs[jobId]

    /**
     * Unlike getRenderMsg, this reads the job's config and then empties the whole map. Every job's
     * stored config is dropped, not only this one.
     */
    fun takeRenderMsg(jobId: String): StickerDurationConfig? {
        val value = renderMsgs[jobId]
        renderMsgs.clear()
        return value
    }

    fun putRenderSize(jobId: String?, renderSize: IntArray) {
        // A null job id stores nothing, so getRenderSize(null) finds nothing put through this
        // method.
        if (jobId == null) return
        renderSizes[jobId] = renderSize
    }

    /**
     * These setters change the entity stored by putEntity. If no entity was put for the job, the
     * call does nothing.
     */
    fun setMedias(jobId: String, medias: ArrayList<SSZEditPageMediaEntity>) {
        entities[jobId]?.setMedias(medias)
    }

    fun setDuetEntity(jobId: String, duetEntity: MediaDuetEntity) {
        entities[jobId]?.setMediaDuetEntity(duetEntity)
    }

    fun setMusicInfo(jobId: String, info: MusicInfo?) {
        entities[jobId]?.setMusicInfo(info)
    }

    fun setTransitionEffects(jobId: String, effectList: ArrayList<SSZTransitionEffectData>) {
        entities[jobId]?.setTransitionEffectList(effectList)
    }

    fun getState(jobId: String): BaseDetectTask<*>? {
        return states[jobId]
    }

    fun setVoiceOverList(
        jobId: String,
        voiceOverList: List<SSZMediaVoiceoverData>,
        keepVideoSound: Boolean
    ) {
        // The voiceover list is always replaced. keepVideoSound is applied only when the entity's
        // audio attribute already uses video sound, and is ignored otherwise.
        entities[jobId]?.let {
            it.apply {
                setVoiceoverList(voiceOverList)
                if (audioAttribute.isUseVideoSound) {
                    audioAttribute.isKeepVideoSound = keepVideoSound
                }
            }
        }
    }


    fun setMagicEffect(jobId: String, entity: SSZMediaMagicEffectEntity?) {
        entities[jobId]?.setMagicEffectEntity(entity)
    }
}
