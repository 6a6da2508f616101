/*
 * Exposes a single-clip bottom-bar media entity through EditPageModel, so edit and export code can
 * treat it the same way as a compose entity. Every call reads or writes the wrapped entity
 * directly, and the class keeps no state of its own, so changes are visible to anyone else holding
 * that entity. The entity has one path, so index arguments are ignored. Several values are fixed:
 * audio is reported as disabled, the duet volume is 1, and there is no duet entity.
 */
package quaderio

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity

class BottomBarEntityModel constructor(val modelEntity: MediaEditBottomBarEntity) : EditPageModel {
    override fun getDuration(): Long {
        return modelEntity.duration
    }

    /**
     * Returns 1 when no music is attached, the same default used by getStitchVolume2 and
     * getDuetVolume2.
     */
    override fun getBgmVolume2(): Float {
        return if (modelEntity.musicInfo != null) {
            modelEntity.musicInfo.volume
        } else 1f
    }

    override fun setStitchAudioEntity(value: SSZStitchAudioEntity?) {
        modelEntity.stitchAudioEntity = value
    }

    override fun getVoiceoverList(): List<SSZMediaVoiceoverData> {
        return modelEntity.voiceoverList
    }

    /**
     * The end time comes from endClipTime and, together with startClipTime, bounds the clip
     * independently of the duration.
     */
    override fun getEndTime(): Long {
        return modelEntity.endClipTime
    }

    override fun getDuetVolume2(): Float {
        return 1f
    }

    /**
     * Returns false for this entity kind, whereas ComposeEntityModel returns true.
     */
    override fun isAudioEnabled(): Boolean {
        return false
    }

    override fun getRenderSize(): IntArray {
        return modelEntity.renderSize
    }

    override fun getStartClipTime(): Long {
        return modelEntity.startClipTime
    }

    override fun getMediaRenderEntity(): MediaRenderEntity? {
        return modelEntity.mediaRenderEntity
    }

    override fun getStitchAudioEntity(): SSZStitchAudioEntity? {
        return modelEntity.stitchAudioEntity
    }

    override fun setUserId(value: String) {
        modelEntity.userId = value
    }

    /**
     * Stored in the entity's solviRioType field, which getVoiceEffectType2 reads back.
     */
    override fun setVoiceEffectType2(value: Int) {
        modelEntity.solviRioType = value
    }

    override fun getVoiceEffectType2(): Int {
        return modelEntity.solviRioType
    }

    /**
     * Either the stitch entity or its audio may be null; in both cases the result is 1.
     */
    override fun getStitchVolume2(): Float {
        return modelEntity.stitchAudioEntity?.stitchAudio?.volume ?: 1f
    }

    /**
     * The index is ignored: the entity holds one path, so any index overwrites that path.
     */
    override fun setMediaPath(index: Int, path: String) {
        modelEntity.path = path
    }

    override fun setTransitionEffectList(transitionEffectList: ArrayList<SSZTransitionEffectData>) {
        modelEntity.transitionEffectList = transitionEffectList

    }

    override fun getVolume2(): Float {
        return modelEntity.volume
    }

    override fun setMusicInfo(value: MusicInfo?) {
        modelEntity.musicInfo = value
    }

    override fun getFromSource(): String? {
        return modelEntity.fromSource
    }

    override fun setMagicEffectEntity(magicEffectEntity: SSZMediaMagicEffectEntity?) {
        modelEntity.magicEffectEntity = magicEffectEntity
    }

    override fun getMagicEffectEntity(): SSZMediaMagicEffectEntity? {
        return modelEntity.magicEffectEntity
    }

    override fun getCoverPath(): String {
        return modelEntity.coverPath
    }

    override fun setCoverPath(value: String) {
        modelEntity.coverPath = value
    }

    override fun isMute2(): Boolean {
        return modelEntity.isMute
    }

    override fun getMusicInfo(): MusicInfo? {
        return modelEntity.musicInfo
    }

    override fun setVoiceoverList(value: List<SSZMediaVoiceoverData>) {
        modelEntity.voiceoverList = value
    }

    /**
     * A null user id is returned as an empty string, so callers never get null.
     */
    override fun getUserId(): String {
        return modelEntity.userId ?: ""
    }

    /**
     * Returns the wrapped entity typed as Any; callers must cast it back to
     * MediaEditBottomBarEntity.
     */
    override fun getModelEntity(): Any {
        return modelEntity
    }

    override fun isKeepVideoSound3(): Boolean {
        return modelEntity.isKeepVideoSound
    }

    override fun getTransitionEffectList(): ArrayList<SSZTransitionEffectData> {
        return modelEntity.transitionEffectList
    }

    /**
     * The jobId is unused; the height is taken from the entity's own calculation on each call.
     */
    override fun getVideoHeight(jobId: String): Int {
        return modelEntity.calculateAndGetVideoHeight()
    }

    override fun getMediaDuetEntity(): MediaDuetEntity? {
        return null
    }

    override fun getVideoWidth(jobId: String): Int {
        return modelEntity.calculateAndGetVideoWidth()
    }

    /**
     * The index is ignored; the md5 of the single path is returned for any index.
     */
    override fun getPathMd5(index: Int): String? {
        return modelEntity.pathMd5
    }

    /**
     * Always returns one element; a null path becomes an empty string, not an empty list.
     */
    override fun getMediaPaths(): ArrayList<String> {
        return arrayListOf(modelEntity.path ?: "")
    }
}
