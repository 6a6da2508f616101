/*
 * Bundles what an edit page carries for one item: media list, audio attributes, music, magic,
 * duet, voiceover, effect, sticker and stitch data, render size and video range. index, detectTask
 * and toolsUsed are passed up to BaseEditItem, and toolsUsed is required here although the base
 * allows null.
 */
package app.editor2

import app.detect.task.BaseDetectTask
import app.media3.AudioSegment
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZAudioAttributeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import com.google.gson.JsonArray
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo

/**
 * Nullable properties may be absent. mediaList, audioAttr, hasEdit, fromSource, videoRange and
 * initLeftTime must always be given.
 */
class EditPageData(
    index: Int,
    val mediaList: List<SSZEditPageMediaEntity>,
    val audioAttr: SSZAudioAttributeEntity,
    val musicInfo: MusicInfo?,
    val musicData: AudioSegment?,
    val magicInfo: SSZMediaMagicEffectEntity?,
    val duetEntity: MediaDuetEntity?,
    val voiceOverInfo: List<SSZMediaVoiceoverData>?,
    val effectInfo: TemplateGroupRenderInfo?,
    val stickerInfo: List<RenderInfo>?,
    val stitchInfo: SSZStitchAudioEntity?,
    val renderSize: IntArray?,
    val hasEdit: Boolean,
    val fromSource: String,
    val videoRange: LongArray,
    detectTask: BaseDetectTask<*>?,
    val originVoiceOverInfo: List<SSZMediaVoiceoverData>?,
    val mediaRenderEntity: MediaRenderEntity?,
    val initLeftTime: Long,
    toolsUsed: JsonArray,
) :
    BaseEditItem(index, detectTask, toolsUsed)
