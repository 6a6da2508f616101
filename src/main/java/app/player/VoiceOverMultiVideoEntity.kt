/*
 * Adapts a cached edit-page compose entity into the VoiceOverSource view that voice-over recording
 * reads. The entity is found through the job id in a Bundle's global config. The create factory
 * returns null at the first missing piece: the config, the job id or the cached entity. After
 * that, most properties read the wrapped entity on each access. The playback window runs from 0 to
 * the composed video's millisecond duration, and only the first media item feeds mediaInfo.
 */
package app.player

import android.os.Bundle
import app.log3.MediaLog
import quaderio.EditPageModel
import quaderio.EditPageModelFactory
import app.pageedit.EditPageDataCache
import app.solnerix.utils.SolneRixLogUtils
import app.voiceover.VoiceOverTrimOneVideoInfo
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity

class VoiceOverMultiVideoEntity(
    override val jobId: String,
    private val entity: SSZEditPageComposeEntity,
) : VoiceOverSource {

    companion object {
        private const val LOG_TAG = "VoiceOverMultiVideoEntity"
        private const val KEY_GLOBAL_CONFIG = "global_config"

        fun create(bundle: Bundle): VoiceOverMultiVideoEntity? {
            val config = bundle.getParcelable<SSZMediaGlobalConfig>(KEY_GLOBAL_CONFIG)
            if (config == null) {
                MediaLog.logNotice(LOG_TAG, "create, globalConfig is null")
                return null
            }
            val jobId = config.jobId
            if (jobId.isNullOrEmpty()) {
                MediaLog.logNotice(LOG_TAG, "create, jobId: $jobId, isNullOrEmpty")
                return null
            }
            // The entity comes from a shared cache keyed by job id, so it must have been stored
            // there before create runs; otherwise create yields null.
            val entity = EditPageDataCache.getInstance().getEntity(jobId)
            if (entity == null) {
                MediaLog.logNotice(LOG_TAG, "create, entity is null")
                return null
            }
            return VoiceOverMultiVideoEntity(jobId, entity)
        }

    }

    /**
     * Built once from the entity at construction; when it is null, sourceId is null too.
     */
    private val sourceInfo: EditPageModel? = EditPageModelFactory.createModel(entity)

    override val sourceId: String?
        get() = sourceInfo?.getCoverPath()
    override val mediaInfo: VoiceOverTrimOneVideoInfo?
        get() = entity.medias.getOrNull(0)?.let {
            VoiceOverTrimOneVideoInfo(
                it.path,
                it.pictureType,
                SolneRixLogUtils.secondsToMillis(it.videoStartTime),
                it.videoWidth,
                it.videoHeight,
                true
            )
        }

    override val stitchAudioEntity: SSZStitchAudioEntity?
        get() = entity.stitchAudioEntity

    override val voiceoverList: List<SSZMediaVoiceoverData>
        get() = entity.voiceoverList

    override val startTime: Long
        get() = 0L

    override val endTime: Long
        get() = entity.videoMillisecondDuration

    /**
     * Fixed at 1, while the one-video source derives its position from the bottom-bar index.
     */
    override val position: Int
        get() = 1

    override val isKeepVideoSound2: Boolean
        get() = entity.audioAttribute.isKeepVideoSound

    /**
     * The request is ignored, so isKeepVideoSound2 keeps reporting the flag stored in the entity's
     * audio attribute.
     */
    override fun setKeepVideoSound(value: Boolean) = Unit

    override val isUseVideoSound2: Boolean
        get() = entity.audioAttribute.isUseVideoSound

    /**
     * Same value as endTime, because the window already covers the whole composed duration.
     */
    override val maxDuration: Long
        get() = entity.videoMillisecondDuration

    override val initStartTime: Long
        get() = 0L

    override val volume: Float
        get() = entity.audioAttribute.originalVolume

    val composeEntity: SSZEditPageComposeEntity
        get() = entity
}
