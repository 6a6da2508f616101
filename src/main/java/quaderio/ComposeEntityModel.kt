/*
 * Exposes a multi-media compose entity through EditPageModel. Audio values are read from and
 * written to the entity's audioAttribute. Media paths, the cover and md5 values come from its
 * medias list. The output size is computed by ExportHelper.computeOutputSize the first time it is
 * requested and then kept in renderSizeCache, which is never cleared. Width and height both read
 * that cached array.
 */
package quaderio

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import export.timeline.ExportHelper

class ComposeEntityModel constructor(val modelEntity: SSZEditPageComposeEntity) : EditPageModel {

    /**
     * This is null until getVideoWidth or getVideoHeight first runs; after that it is set once and
     * reused.
     */
    private var renderSizeCache: IntArray? = null

    override fun getDuration(): Long {
        return modelEntity.videoMillisecondDuration
    }

    override fun getBgmVolume2(): Float {
        return modelEntity.audioAttribute.bgmVolume
    }

    override fun setStitchAudioEntity(value: SSZStitchAudioEntity?) {
        modelEntity.stitchAudioEntity = value
    }

    override fun getVoiceoverList(): List<SSZMediaVoiceoverData> {
        return modelEntity.voiceoverList
    }

    /**
     * The end time equals the full duration because the start offset is always 0.
     */
    override fun getEndTime(): Long {
        return modelEntity.videoMillisecondDuration
    }

    override fun getDuetVolume2(): Float {
        return modelEntity.audioAttribute.duetVolume
    }

    override fun isAudioEnabled(): Boolean {
        // Returns true here, false in BottomBarEntityModel.
        return true
    }

    override fun getRenderSize(): IntArray {
        return modelEntity.renderSize
    }

    override fun getStartClipTime(): Long {
        // No start clip offset for compose entities
        return 0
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

    override fun setVoiceEffectType2(value: Int) {
        modelEntity.audioAttribute.voiceEffectType = value
    }

    override fun getVoiceEffectType2(): Int {
        return modelEntity.audioAttribute.voiceEffectType
    }

    override fun getStitchVolume2(): Float {
        return modelEntity.audioAttribute.stitchVolume
    }

    /**
     * The index must be within medias; the ?. only skips a null entry at a valid index.
     */
    override fun setMediaPath(index: Int, path: String) {
        modelEntity.medias[index]?.path = path
    }

    override fun setTransitionEffectList(transitionEffectList: ArrayList<SSZTransitionEffectData>) {
        modelEntity.transitionEffectList = transitionEffectList
    }

    override fun getVolume2(): Float {
        return modelEntity.audioAttribute.originalVolume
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

    /**
     * Only the first media is used; with an empty list this returns an empty string.
     */
    override fun getCoverPath(): String {
        return modelEntity.medias.getOrNull(0)?.coverPath ?: ""
    }

    /**
     * With an empty medias list nothing is stored.
     */
    override fun setCoverPath(value: String) {
        modelEntity.medias.getOrNull(0)?.coverPath = value
    }

    override fun isMute2(): Boolean {
        return modelEntity.audioAttribute.isMute
    }

    override fun getMusicInfo(): MusicInfo? {
        return modelEntity.musicInfo
    }

    override fun setVoiceoverList(value: List<SSZMediaVoiceoverData>) {
        modelEntity.voiceoverList = value
    }

    override fun getUserId(): String {
        return modelEntity.userId ?: ""
    }

    /**
     * Callers must cast the result back to SSZEditPageComposeEntity.
     */
    override fun getModelEntity(): Any {
        return modelEntity
    }

    override fun isKeepVideoSound3(): Boolean {
        return modelEntity.audioAttribute.isKeepVideoSound
    }

    override fun getTransitionEffectList(): ArrayList<SSZTransitionEffectData> {
        return modelEntity.transitionEffectList
    }

    override fun getVideoHeight(jobId: String): Int {
        val size = resolveRenderSize(jobId)
        // A computed size of [1080, 1920] gives 1920; an array with fewer than two entries falls
        // back to 1280.
        return if (size.size >= 2) size[1] else 1280
    }

    override fun getMediaDuetEntity(): MediaDuetEntity? {
        return modelEntity.mediaDuetEntity
    }

    override fun getVideoWidth(jobId: String): Int {
        val size = resolveRenderSize(jobId)
        // A computed size of [1080, 1920] gives 1080; a shorter array falls back to 720.
        return if (size.size >= 2) size[0] else 720
    }

    override fun getPathMd5(index: Int): String? {
        // The same bounds rule as setMediaPath applies: the index must be within medias.
        return modelEntity.medias[index]?.pathMd5
    }

    override fun getMediaPaths(): ArrayList<String> {
        // Returns one path per media, in list order.
        return modelEntity.medias.map {
            it.path
        } as ArrayList<String>
    }

    // Computed once and reused for later calls
    private fun resolveRenderSize(jobId: String): IntArray {
        // The jobId matters only on the first call; after that the cached array is returned
        // whatever jobId is passed.
        if (renderSizeCache == null) {
            renderSizeCache = ExportHelper.computeOutputSize(jobId, modelEntity)
        }
        return renderSizeCache!!
    }
}
