/*
 * These are null-safe extensions that read flags from a magic effect's camera configuration. Each
 * returns a fixed default when the entity, its magicConfig or its cameraConfig is null. That
 * default is false for all of them except isAutoFinishRecord, which defaults to true and otherwise
 * negates isIgnoreOriginDuration.
 */
package app.magic3

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity

/**
 * True only for a non-null model whose magicEffectType is 2, the same type buildInConfig builds a
 * configuration for.
 */
fun SSZMediaMagicModel?.is99CoinGame(): Boolean {
    return this?.magicEffectType == 2
}
val SSZMediaMagicEffectEntity?.isForbidUseWhenDuet: Boolean
    get() = if (this != null && magicConfig?.cameraConfig != null) {
        magicConfig!!.cameraConfig!!.isForbidUseWhenDuet
    } else {
        false
    }


val SSZMediaMagicEffectEntity?.isForbidUseWhenStitch: Boolean
    get() = if (this != null && magicConfig?.cameraConfig != null) {
        magicConfig!!.cameraConfig!!.isForbidUseWhenStitch
    } else {
        false
    }


/**
 * For example, isIgnoreOriginDuration true gives false, and false gives true.
 */
val SSZMediaMagicEffectEntity?.isAutoFinishRecord: Boolean
    get() = if (this != null && magicConfig?.cameraConfig != null) {
        !magicConfig!!.cameraConfig!!.isIgnoreOriginDuration
    } else {
        true
    }


val SSZMediaMagicEffectEntity?.isClearRecordedDataBeforeRecord: Boolean
    get() = this != null && magicConfig?.cameraConfig != null && magicConfig!!.cameraConfig!!.isClearRecordedDataBeforeRecord


val SSZMediaMagicEffectEntity?.isAlwaysUsePelroLix: Boolean
    get() = this != null && magicConfig?.cameraConfig != null && magicConfig!!.cameraConfig!!.isAlwaysUsePelroLix


val SSZMediaMagicEffectEntity?.isRecordResetWhenPause: Boolean
    get() = this?.magicConfig?.cameraConfig?.isRecordResetWhenPause ?: false

/**
 * cameraFacing 1 means front and 0 means back. Any other value makes both this and isUseBackCamera
 * false.
 */
val SSZMediaMagicEffectEntity?.isUseFrontCamera: Boolean
    get() = this != null && magicConfig?.cameraConfig != null && magicConfig!!.cameraConfig!!.cameraFacing == 1


val SSZMediaMagicEffectEntity?.isUseBackCamera: Boolean
    get() = this != null && magicConfig?.cameraConfig != null && magicConfig!!.cameraConfig!!.cameraFacing == 0


/**
 * 魔法特效在录制时，是否要隐藏音乐按钮
 */
val SSZMediaMagicEffectEntity?.isHideMusicWhenUseThisMagic: Boolean
    get() = this?.magicConfig?.cameraConfig?.musicBtnState == 3

/**
 * 魔法特效，录制时，是否隐藏录制view
 */
val SSZMediaMagicEffectEntity?.isHideRecordViewWhenRecording: Boolean
    get() = this?.magicConfig?.cameraConfig?.recordBtnStateWhenRecording == 3
