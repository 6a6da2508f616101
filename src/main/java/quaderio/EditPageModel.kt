/*
 * A common view over the two edit-page entity kinds, so editing and export code can read
 * durations, volumes, media paths, effects and sizes without knowing which entity backs them. The
 * implementations forward most calls to their entity, and EditPageModelFactory chooses the
 * implementation. Whether an index or jobId argument is used depends on the implementation.
 */
package quaderio

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity

interface EditPageModel {

    fun getDuration(): Long

    fun getBgmVolume2(): Float

    fun setStitchAudioEntity(value: SSZStitchAudioEntity?)

    fun getVoiceoverList(): List<SSZMediaVoiceoverData>

    fun getEndTime(): Long

    fun getDuetVolume2(): Float

    fun isAudioEnabled(): Boolean

    /**
     * Returns one entry per media; the single-path implementation returns one element.
     */
    fun getMediaPaths(): ArrayList<String>

    fun getRenderSize(): IntArray

    fun getStartClipTime(): Long

    fun getMediaRenderEntity(): MediaRenderEntity?

    fun getStitchAudioEntity(): SSZStitchAudioEntity?

    fun setUserId(value: String)

    fun setVoiceEffectType2(value: Int)

    fun getVoiceEffectType2(): Int

    fun getStitchVolume2(): Float

    /**
     * Implementations with one path ignore the index; list-backed ones require it to be within
     * range.
     */
    fun setMediaPath(index: Int, path: String)

    fun setTransitionEffectList(transitionEffectList: ArrayList<SSZTransitionEffectData>)

    fun getVolume2(): Float

    fun setMusicInfo(value: MusicInfo?)

    fun getFromSource(): String?

    fun setMagicEffectEntity(magicEffectEntity: SSZMediaMagicEffectEntity?)

    fun getMagicEffectEntity(): SSZMediaMagicEffectEntity?

    fun getCoverPath(): String

    fun setCoverPath(value: String)

    fun isMute2(): Boolean

    fun getMusicInfo(): MusicInfo?

    fun setVoiceoverList(value: List<SSZMediaVoiceoverData>)

    fun getUserId(): String

    /**
     * Returns the backing entity untyped; callers cast it to the concrete entity type.
     */
    fun getModelEntity(): Any

    fun isKeepVideoSound3(): Boolean

    fun getTransitionEffectList(): ArrayList<SSZTransitionEffectData>

    /**
     * The jobId may feed a size computation whose first result is cached and reused.
     */
    fun getVideoHeight(jobId: String): Int

    fun getMediaDuetEntity(): MediaDuetEntity?

    fun getVideoWidth(jobId: String): Int

    fun getPathMd5(index: Int): String?


}
