/*
 * Adapts a single edited video, taken from a Bundle's bottom-bar media entity, into a
 * VoiceOverSource whose window is the chosen trim range. create reuses the trimmer's
 * TrimVideoParams, or builds new ones, and resets their normalized range to the full 0 to 1 span.
 * It then lets TrimParamsUtils initialise the params and rejects the video when the chosen left
 * time is not before the right time. After that, properties read the entity or the trim params on
 * each access, and setKeepVideoSound writes back into the entity.
 */
package app.player

import android.os.Bundle
import app.log3.MediaLog
import quaderio.EditPageModel
import quaderio.EditPageModelFactory
import app.video3.TrimParamsUtils
import app.voiceover.VoiceOverTrimOneVideoInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

class VoiceOverOneVideoEntity private constructor(val entity: MediaEditBottomBarEntity,
                              val trimParams: TrimVideoParams): VoiceOverSource {

    companion object {
        private const val LOG_TAG = "VoiceOverOneVideoEntity"

        fun create(bundle: Bundle): VoiceOverOneVideoEntity? {
            val entity =
                bundle.get("media_entity") as? MediaEditBottomBarEntity
            if (entity == null) {
                MediaLog.logDebug(LOG_TAG, "create, entity is null!!")
                return null
            }
            val trimParams = createTrimParams(entity)
            if (trimParams == null) {
                return null
            }
            return VoiceOverOneVideoEntity(entity, trimParams)
        }

        fun createTrimParams(entity: MediaEditBottomBarEntity): TrimVideoParams? {
            val trimmerEntity = entity.trimmerEntity
            var trimVideoParams = trimmerEntity?.trimVideoParams
            // With no existing params, new ones are made for the entity's path and attached to the
            // trimmer when there is one, so later reads through the trimmer see the same object.
            if (trimVideoParams == null) {
                trimVideoParams = TrimVideoParams()
                trimmerEntity?.let { it.setTrimVideoParams(trimVideoParams) }
                trimVideoParams.videoPath = entity.path
            }
            // Both new and existing params get their normalized bounds reset to the full range
            // before initialisation.
            trimVideoParams.setNormalizedMinValue(0.0)
            trimVideoParams.setNormalizedMaxValue(1.0)
            TrimParamsUtils.initTrimParams(trimVideoParams)
            // A range such as 2000 to 2000 or 3000 to 1000 is rejected, and create then returns
            // null.
            if (trimVideoParams.chooseLeftTime < trimVideoParams.chooseRightTime) {
                return trimVideoParams
            } else {
                MediaLog.logDebug(LOG_TAG, "setupTrimmerEntity  " +
                        "trimVideoParams illegal range: ${trimVideoParams.chooseLeftTime}-${trimVideoParams.chooseRightTime}" +
                        " return!!")
                return null
            }
        }

    }

    /**
     * Built once from the entity; a null model makes sourceId null.
     */
    private val sourceInfo: EditPageModel? = EditPageModelFactory.createModel(entity)

    override val sourceId: String?
        get() = sourceInfo?.getCoverPath()

    /**
     * A missing job id becomes an empty string.
     */
    override val jobId: String
        get() = entity.jobId ?: ""

    override val mediaInfo: VoiceOverTrimOneVideoInfo
        get() = VoiceOverTrimOneVideoInfo(
            trimParams.videoPath,
            null,
            trimParams.chooseLeftTime,
            trimParams.width,
            trimParams.height
        )

    override val stitchAudioEntity: SSZStitchAudioEntity?
        get() = entity.stitchAudioEntity

    override val voiceoverList: List<SSZMediaVoiceoverData>
        get() = entity.voiceoverList

    override val startTime: Long
        get() = trimParams.chooseLeftTime

    override val endTime: Long
        get() = trimParams.chooseRightTime

    /**
     * Bottom-bar position plus one, so position 0 is reported as 1.
     */
    override val position: Int
        get() = entity.getPosition() + 1

    override val isKeepVideoSound2: Boolean
        get() = entity.isKeepVideoSound

    override fun setKeepVideoSound(value: Boolean) {
        entity.isKeepVideoSound = value
    }

    override val isUseVideoSound2: Boolean
        get() = entity.isUseVideoSound

    override val volume: Float
        get() = entity.volume

    override val maxDuration: Long
        get() {
            val videoInitDuration = entity.videoInitDuration
            // Reads the trimmer's params again instead of using trimParams, so when the entity has
            // no trimmer the cap is simply the initial duration.
            val trimParams = entity.trimmerEntity?.trimVideoParams
            // The right range is capped by the initial video duration; for example, a right range
            // of 9000 with a duration of 7000 gives 7000.
            return (trimParams?.rightRange ?: Long.MAX_VALUE).coerceAtMost(videoInitDuration)
        }

    override val initStartTime: Long
        get() = entity.videoInitChooseLeftTime
}
