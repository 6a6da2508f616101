/*
 * Turns one compose entity into a single EditPageData export item. Most fields are copied straight
 * from the entity. Audio, transition and sticker render data are built through MultDataConverter.
 * Render size and state come from EditPageDataCache for this jobId. buildEffectFlags records in a
 * JsonArray which edit features the entity used.
 */
package app.editjob2

import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import app.sysalia.convert.MultDataConverter
import app.editor2.BaseEditItem
import app.editor2.EditPageData
import app.export2.ExportJob
import app.media3.AudioSegment
import app.pageedit.EditPageDataCache
import com.google.gson.JsonArray
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo
import export.timeline.EditBarConverter
import edit.enableFeature

/**合成流程任务
 *
 * */
class ComposeEditJob(
    jobId: String, val composeEntity: SSZEditPageComposeEntity,
    sourcePage :String = "editpage"): ExportJob(jobId, true, sourcePage) {

    override fun createExportItems(): List<BaseEditItem> {
        val medias = composeEntity.medias
        val audioAttribute = composeEntity.audioAttribute
        val musicInfo = composeEntity.musicInfo
        val stGaAudioSeg = buildStitchAudio()
        val magicEffectEntity = composeEntity.magicEffectEntity
        val mediaDuetEntity = composeEntity.mediaDuetEntity
        val voiceoverList = composeEntity.voiceoverList
        val transitionGroupRenderInfo = buildTransitionInfo()
        val effectInfo = buildRenderEffects()
        val editTemplateEntity = composeEntity.stitchAudioEntity
        // Both this and the state lookup below are keyed by jobId, so the cache must already hold
        // entries for this job.
        val renderSize = EditPageDataCache.getInstance().getRenderSize(jobId)
        val mustSmartRender = EditBarConverter.needsComposeEdit(composeEntity)
        val fromSource = composeEntity.fromSource?:""
        // Passed as a two-element range: start 0 and end at the entity's duration in milliseconds.
        val videoDuration = longArrayOf(0L, composeEntity.videoMillisecondDuration)
        val state = EditPageDataCache.getInstance().getState(jobId)
        val voiceoverList2 = composeEntity.voiceoverList
        val mediaRenderEntity = composeEntity.mediaRenderEntity

        //开关特性内容存储
        val editTools = buildEffectFlags()

        // Arguments are positional, so their order must match EditPageData's constructor exactly;
        // the leading and trailing 0 are passed as literals.
        val data = EditPageData(
            0, medias, audioAttribute, musicInfo, stGaAudioSeg,
            magicEffectEntity, mediaDuetEntity, voiceoverList, transitionGroupRenderInfo,
            effectInfo, editTemplateEntity, renderSize,
            mustSmartRender,
            fromSource, videoDuration, state, voiceoverList2, mediaRenderEntity, 0, editTools)
        return listOf(data)
    }

    fun buildRenderEffects(): List<RenderInfo>? {
        // With no render entity there are no sticker effects, and null is returned instead of an
        // empty list.
        val mediaRenderEntity = composeEntity.mediaRenderEntity ?: return null
        return MultDataConverter.buildStickerEffects(mediaRenderEntity, false)
    }

    /**
     * Each check below enables one numeric feature id in the array, with the id chosen by the
     * labelled condition.
     */
    fun buildEffectFlags(): JsonArray {
        val editTools = JsonArray()

        //静音开关
        if (composeEntity.audioAttribute.isMute){
            editTools.enableFeature(1)
        }

        //裁剪开关
        if (composeEntity.isTrim || composeEntity.isAutoTrim){
            editTools.enableFeature(2)
        }

        //特效开关
        if (composeEntity.magicEffectEntity?.uuid?.isNotEmpty() == true){
            editTools.enableFeature(3)
        }

        //音乐编辑
        if (composeEntity.musicInfo?.fromSource == "media_edit"){
            editTools.enableFeature(7)
        }

        //文本编辑 贴图编辑
        val mediaRenderEntity = composeEntity.mediaRenderEntity
        if (mediaRenderEntity != null) {
            //每种开关只记录一次
            var hasSticker = false
            var hasText = false
            // Example: entries with text "a", no text and text "b" enable 6 once and 5 once,
            // because each flag stops repeats.
            mediaRenderEntity.stickerCompressEntityList.forEach {
                //如果有text字段 说明是文本
                if (it.text != null && it.text.isNotEmpty()){
                    if (!hasText) {
                        editTools.enableFeature(6)
                    }
                    hasText = true
                } else if (!hasSticker) {
                    editTools.enableFeature(5)
                    hasSticker = true
                }
            }
        }

        return editTools
    }

    /**stitchAudio数据*/
    fun buildStitchAudio(): AudioSegment? {
         return MultDataConverter.buildBgmData(composeEntity.stitchAudioEntity, composeEntity.musicInfo)
    }


    fun buildTransitionInfo(): TemplateGroupRenderInfo {
        return MultDataConverter.buildTransitionData(composeEntity.transitionEffectList, composeEntity.renderSize)
    }
}
