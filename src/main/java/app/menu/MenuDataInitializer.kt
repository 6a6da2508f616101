/*
 * Builds the ordered list of edit-page menu entries and maps menu ids to display entities.
 * buildMenuList first collects the ids this layer allows, using feature flags and the cached job
 * state for the config's jobId (stitch, duet, music and trimmer usage). It then keeps only the ids
 * that also appear in the outer menu config, appends the volume entry when needed, and removes
 * add-video whenever an audio menu or volume is shown. createMenuEntity turns each surviving id
 * into an SSZMenuEntity.
 */
package app.menu

import app.featureflags.FeatureFlags
import app.files.StringUtils
import app.ids.DrawableRes2
import app.ids.StringRes2
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.pageedit.EditPageDataCache
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZMenuEntity

object MenuDataInitializer {

    /**
     * buildMenuList 构建当前页面的菜单列表
     * @param globalConfig 中台下发配置
     */
    fun buildMenuList(globalConfig: SSZMediaGlobalConfig): List<SSZMenuEntity> {
        // 中台放开的菜单列表
        val configSet = mutableListOf<Int>()
        // 1: 添加视频
        configSet.add(1)
        // 根据公式添加对应的 menu
        // 是否使用拼接
        var isStitched = false
        // 是否来自合拍
        var isFromDuet = false
        // 是否使用music的场景
        var hasAddMusic = false
        // 是否使用过trimmer
        var hasTrimming = false
        // With no jobId, or no cached entity for it, all four job flags stay false, so trim and
        // music depend only on their feature flags and volume is never shown.
        globalConfig.jobId?.let {
            EditPageDataCache.getInstanceLazy().getEntity(it)?.let { jobInfo ->
                val stitchAudioEntity = jobInfo.stitchAudioEntity
                // Stitched means the stitch entity has a non-empty stitchId; a missing stitch
                // entity counts as not stitched.
                isStitched = !StringUtils.isNullOrEmpty(stitchAudioEntity?.stitchId)
                val mediaDuetEntity = jobInfo.mediaDuetEntity
                isFromDuet = !StringUtils.isNullOrEmpty(mediaDuetEntity?.videoId)

                // Any null along this chain leaves music and trimming marked as unused.
                val magicConfig = jobInfo.mediaToolUsage?.camera?.magicInfo?.magicConfig
                magicConfig?.editConfig?.let { editConfig ->
                    // 状态 3 表示已使用
                    hasAddMusic = editConfig.musicBtnState == 3
                    // Only state 3 counts as used; any other value leaves the button available.
                    hasTrimming = editConfig.trimmerBtnState == 3
                }
            }
        }
        // 获取是否显示 volume
        val isShowMenuVolume = isStitched || isFromDuet
        // Volume (id 100) is shown exactly when the job is stitched or from a duet, and it never
        // passes through the feature flags or the outer config.
        MediaLog.logDebug(TAG, "menu volume add =  (stitch ${isStitched}) || (duet ${isFromDuet})")
        // Trim (id 2) needs its flag, no stitching and no earlier trimming, so a job with
        // trimmerBtnState 3 never gets trim again.
        if (FeatureFlags.isTrimMenuEnabled()) {
            // 使用拼接的时候，不可以使用 trim
            if (!isStitched && !hasTrimming) {
                MediaLog.logDebug(TAG, "menu trim add = true")
                configSet.add(2)
            }
        }
        if (FeatureFlags.isMagicMenuEnabled()) {
            MediaLog.logDebug(TAG, "menu magic add = true")
            configSet.add(3)
        }
        if (FeatureFlags.isStickerMenuEnabled()) {
            MediaLog.logDebug(TAG, "menu sticker add = true")
            configSet.add(5)
        }
        if (FeatureFlags.isTextMenuEnabled()) {
            MediaLog.logDebug(TAG, "menu text add = true")
            configSet.add(6)
        }
        // Music (id 7) is blocked by stitching, by duet and by music already added, even when its
        // flag is on.
        if (FeatureFlags.isMusicMenuEnabled()) {
            // 已经使用拼接，合拍功能的时候，不可以使用 music
            // 已经使用 music，不可以使用 music
            if (!isStitched && !isFromDuet && !hasAddMusic) {
                MediaLog.logDebug(TAG, "menu music add = true")
                configSet.add(7)
            }
        }
        if (FeatureFlags.isVoiceOverMenuEnabled()) {
            MediaLog.logDebug(TAG, "menu voice over add = true")
            configSet.add(8)
        }
        // Effects and voice effects each need both an enabled flag and a supported flag.
        if (FeatureFlags.isEffectsMenuEnabled() && FeatureFlags.isEffectsSupported()) {
            MediaLog.logDebug(TAG, "menu effect add = true")
            configSet.add(9)
        }
        if (FeatureFlags.isVoiceEffectsSupported() && FeatureFlags.isVoiceEffectsMenuEnabled()) {
            MediaLog.logDebug(TAG, "menu voice effect add = true")
            configSet.add(10)
        }


        // 外层配置传入的菜单
        val menuArray = MediaConfigUtil.getMenuArrays2(globalConfig.jobId)
        // toSet drops repeated ids while keeping first-seen order, so config [1, 7, 6, 7] is
        // walked as 1, 7, 6.
        val menuConfigSet = menuArray.toSet()
        MediaLog.logDebug(TAG, "config menu data =  ${menuArray.toList()}")
        // 获取最终菜单列表
        val result = mutableListOf<SSZMenuEntity>()
        // 是否添加了 music 或 voice over 菜单
        var hasAudioMenu = false
        // An id appears only when it is in both lists, so config ids without a matching flag and
        // allowed ids absent from config are both dropped.
        menuConfigSet.forEach {
            // 在中台放开的菜单列表中，同时外层添加了对应的菜单项
            if (configSet.contains(it)) {
                // Only music and voice over count as audio menus, and only when they actually made
                // it into the result.
                if (it == 7 || it == 8) {
                    hasAudioMenu = true
                }
                result.add(createMenuEntity(it))
            }
        }
        // Volume is appended after every config-ordered entry, so it is always last.
        if (isShowMenuVolume) {
            result.add(createMenuEntity(100))
        }
        // 添加背景音后 原声/配音可编辑 不能再添加视频编辑功能
        if (hasAudioMenu || isShowMenuVolume){
            val iterator = result.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Add-video appears at most once because the config was deduplicated, so stopping
                // at the first match removes it fully.
                if (item.id == 1) {
                    iterator.remove()
                    break // 找到目标元素后就可以退出循环
                }
            }
        }
        MediaLog.logDebug(TAG, "result menu data =  $result")
        return result
    }

    /**
     * createMenuEntity 生成 menu 项数据
     * @param menuId 菜单 id
     */
    fun createMenuEntity(menuId: Int): SSZMenuEntity {
        // Each known id gets its own icon, title and string key; any other id yields an entity
        // with id -1 and zero resources.
        return when (menuId) {
            // 添加视频
            1 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuAddVideoIcon,
                StringRes2.menuAddVideoTitle,
                "",
                ""
            )
            // 贴纸
            5 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuStickerIcon,
                StringRes2.menuStickerTitle,
                "",
                "stickers"
            )
            // 文字
            6 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuTextIcon,
                StringRes2.menuTextTitle,
                "",
                "text"
            )
            // magic
            3 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuMagicIcon,
                StringRes2.menuMagicTitle,
                "",
                "magic"
            )
            // 音量
            100 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuVolumeIcon,
                StringRes2.menuVolumeTitle,
                "",
                "volume"
            )
            // 添加音乐
            7 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuMusicIcon,
                StringRes2.menuMusicTitle,
                "",
                "add_music"
            )
            // 裁剪
            2 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuTrimIcon,
                StringRes2.menuTrimTitle,
                "",
                "trimmer"
            )
            // 配音
            8 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuVoiceOverIcon,
                StringRes2.menuVoiceOverTitle,
                "",
                "voiceover"
            )
            // 特效
            9 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuEffectsIcon,
                StringRes2.menuEffectsTitle,
                "",
                "effects"
            )
            // 变声
            10 -> SSZMenuEntity(
                menuId,
                DrawableRes2.menuVoiceEffectsIcon,
                StringRes2.menuVoiceEffectsTitle,
                "",
                "voice_effects"
            )
            else -> SSZMenuEntity(-1, 0, 0,  "", "")
        }
    }

    private const val TAG = "SSZMenuDataInitializer"
}
