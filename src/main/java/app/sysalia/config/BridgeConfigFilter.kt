/*
 * Checks a global media configuration section by section and corrects it in place. Fields outside
 * the allowed sets or ranges in MediaConfigLimits are logged through MediaLog at debug level and
 * then replaced with a default, usually the first allowed entry. Some fields are cleared or set to
 * fixed values whatever their input. validateGlobalConfig chains the section validators with &&,
 * so they run in order and stop at the first false. Only the camera check can return false, and
 * when it does the album, edit, export, music and magic sections are left untouched.
 */
package app.sysalia.config

import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig
import com.dalveren.sz.sysalia.config.SSZMediaEditConfig
import com.dalveren.sz.sysalia.config.SSZMediaExportConfig
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaMagicConfig
import com.dalveren.sz.sysalia.config.SSZMediaMusicConfig
import app.log3.MediaLog

object BridgeConfigFilter {

    const val TAG = "SSZSysaLiaBridgeConfigFliter"

    fun validateGlobalConfig(config: SSZMediaGlobalConfig): Boolean {
        return validateGeneralConfig(config.generalConfig) &&
                validateCameraConfig(config.cameraConfig) &&
                validateAlbumConfig(config.albumConfig) &&
                validateEditConfig(config.editConfig) &&
                validateExportConfig(config.exportConfig) &&
                validateMusicConfig(config.musicConfig) &&
                validateMagicConfig(config.magicConfig)
    }

    fun validateGeneralConfig(config: SSZMediaGeneralConfig): Boolean {
        with(MediaConfigLimits) {
            if (!integrationTypes.contains(config.integrationType)) {
                MediaLog.logDebug(TAG, "GeneralConfig integrationType: ${config.integrationType}")
                config.integrationType = integrationTypes.first()
            }
            config.itemDetectType = itemDetectType
            if (!trackTypes.contains(config.trackType)) {
                MediaLog.logDebug(TAG, "GeneralConfig trackType: ${config.trackType}")
                config.trackType = trackTypes.first()
            }
        }
        return true
    }

    /**
     * Returns false when videoMode or cameraFacing is outside its allowed set; those two fields
     * are logged but left unchanged, while every other camera field is repaired in place and has
     * no effect on the result.
     */
    fun validateCameraConfig(config: SSZMediaCameraConfig): Boolean {
        var effectParamResult = true
        with(MediaConfigLimits) {
            //CameraType不合法设置默认的值
            if (!cameraTypes.contains(config.cameraType)) {
                MediaLog.logDebug(TAG, "CameraConfig cameraType: ${config.cameraType}")
                // Out-of-set types 5 and 6 map to 1 and 2; any other unknown value falls back to
                // cameraTypes.first(), which is 3.
                when(config.cameraType){
                    5 ->config.cameraType = 1
                    6 ->config.cameraType = 2
                    else->config.cameraType = cameraTypes.first()
                }
            }

            //视频模式，还是图片模式
            if (!cameraSelectedModes.contains(config.cameraSelectedMode)) {
                MediaLog.logDebug(TAG, "CameraConfig cameraSelectedMode: ${config.cameraSelectedMode}")
                config.cameraSelectedMode = cameraSelectedModes.first()
            }

            if (!videoModes.contains(config.videoMode)) {
                effectParamResult = false
                MediaLog.logDebug(TAG, "CameraConfig videoMode: ${config.videoMode}")
            }

            if (!cameraFacings.contains(config.cameraFacing)) {
                effectParamResult = false
                MediaLog.logDebug(TAG, "CameraConfig cameraFacing: ${config.cameraFacing}")
            }

            // The ordering check runs before the range checks, so an inverted pair such as min 10,
            // max 5 becomes 3 and 60; each bound is then checked against 1..600 on its own, so min
            // 0, max 700 also becomes 3 and 60.
            if (config.maxDuration <= config.minDuration) {
                // 设置不正确，置为默认
                config.minDuration = MediaConfigLimits.minDuration
                MediaLog.logDebug(TAG, "CameraConfig minDuration > maxDuration")
                config.maxDuration = MediaConfigLimits.maxDuration
            }

            //假设可拍摄的视频大小最小1s，最大600s
            if (config.minDuration !in durationRange) {
                MediaLog.logDebug(TAG, "CameraConfig minDuration: ${config.minDuration}")
                config.minDuration = MediaConfigLimits.minDuration
            }
            if (config.maxDuration !in durationRange) {
                MediaLog.logDebug(TAG, "CameraConfig maxDuration: ${config.maxDuration}")
                config.maxDuration = MediaConfigLimits.maxDuration
            }

            if (!leftToolTypes.contains(config.leftToolType)) {
                MediaLog.logDebug(TAG, "CameraConfig leftToolType: ${config.leftToolType}")
                config.leftToolType = leftToolTypes.first()
            }

            if (!leftToolSupportModes.contains(config.leftToolSupportMode)) {
                MediaLog.logDebug(TAG, "CameraConfig leftToolSupportMode: ${config.leftToolSupportMode}")
                config.leftToolSupportMode = leftToolSupportModes.first()
            }

            // The null and size test comes first so the indexed access below never reaches a null
            // or shorter toolsSupportModes; if either array is null or their lengths differ, both
            // become the single-entry array [-1].
            if (config.toolArrays?.size != config.toolsSupportModes?.size ||
                    config.toolArrays == null || config.toolsSupportModes == null) {
                config.toolArrays = intArrayOf(-1)
                config.toolsSupportModes = intArrayOf(-1)
            } else {
                config.toolArrays?.let {
                    // Both arrays are changed in place, and an index whose tool or support mode is
                    // not allowed gets -1 in both, so their lengths stay equal, e.g. tools [2, 3]
                    // with modes [1, 1] become [2, -1] and [1, -1].
                    it.forEachIndexed { index, i ->
                        if (!MediaConfigLimits.toolArrays.contains(i) || !MediaConfigLimits.toolsSupportModes.contains(config.toolsSupportModes!![index])) {
                            config.toolArrays!![index] = -1
                            config.toolsSupportModes!![index] = -1
                        }
                    }
                }
            }
        }
        return effectParamResult
    }

    /**
     * Always returns true; album durations are Long, so the Int defaults are widened with toLong
     * and the Int range is tested against Long values.
     */
    fun validateAlbumConfig(config: SSZMediaAlbumConfig): Boolean {
        with(MediaConfigLimits) {
            if (!mediaTypes.contains(config.mediaType)) {
                MediaLog.logDebug(TAG, "AlbumConfig mediaType: ${config.mediaType}")
                config.mediaType = mediaTypes.first()
            }

            // maxCount must lie in 1..15, otherwise it becomes 6.
            if (config.maxCount !in maxCountRange) {
                MediaLog.logDebug(TAG, "AlbumConfig maxCount: ${config.maxCount}")
                config.maxCount = maxCount
            }

            if (config.maxDuration <= config.minDuration) {
                // 设置不正确，置为默认
                MediaLog.logDebug(TAG, "AlbumConfig" + " maxDuration <= minDuration")
                config.minDuration = minDuration.toLong()
                config.maxDuration = maxDuration.toLong()
            }
            //假设可选择的视频大小最小1s，最大600s，单位秒
            if (config.minDuration !in durationRange) {
                MediaLog.logDebug(TAG, "AlbumConfig minDuration: ${config.minDuration}")
                config.minDuration = minDuration.toLong()
            }
            if (config.maxDuration !in durationRange) {
                MediaLog.logDebug(TAG, "AlbumConfig maxDuration: ${config.maxDuration}")
                config.maxDuration = maxDuration.toLong()
            }
        }
        return true
    }

    /**
     * An unknown postButtonTxt becomes "post"; a null videoMenus stays null, otherwise each
     * unknown entry is set to -1 in place, keeping the array length; imageMenus and both sticker
     * URLs are overwritten whatever the input.
     */
    fun validateEditConfig(config: SSZMediaEditConfig): Boolean {
        with(MediaConfigLimits) {
            // 验证按钮
            if (!postButtonTexts.contains(config.postButtonTxt)) {
                config.postButtonTxt = postButtonTexts.first()
            }

            config.videoMenus?.let { menus ->
                menus.forEachIndexed { index, menu ->
                    if (!videoMenus.contains(menu)) {
                        menus[index] = -1
                    }
                }
            }

            config.imageMenus = intArrayOf(-1)
        }

        config.stickerConfigUrl = null
        config.stickerIconUrl = null
        return true
    }

    /**
     * Both widths are set to 0 whatever was configured.
     */
    fun validateExportConfig(config: SSZMediaExportConfig): Boolean {
        config.pictureMaxWidth = 0
        config.videoMaxWidth = 0

        return true
    }

    /**
     * Every field here is overwritten rather than checked: tabs become [1], local music length is
     * bounded to 3 and 3600, and the URLs and sameMusicConfig are cleared.
     */
    fun validateMusicConfig(config: SSZMediaMusicConfig): Boolean {
        config.tabTypes = intArrayOf(1)
        config.isSupportSpliteAudio = false
        config.localMusicMinDuration = MediaConfigLimits.minLocalMusicDuration.toLong()
        config.localMusicMaxDuration = MediaConfigLimits.maxLocalMusicDuration.toLong()
        config.authorizationProtocolUrl = null
        config.communityGuidelinesUrl = null
        config.sameMusicConfig = null

        return true
    }

    fun validateMagicConfig(config: SSZMediaMagicConfig): Boolean {
        config.magicModel = null
        return true
    }
}
