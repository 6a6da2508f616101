package editorutils

import app.log3.MediaLog
import app.media3.AudioSegment
import app.solnerix.utils.ClipLogUtils
import renderinfo.CoordinateRenderInfo
import renderinfo.FlaggedTextRenderInfo
import renderinfo.ListRenderInfo
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo
import renderinfo.TemplateRenderInfo
import renderinfo.TextRenderInfo

/** SSPVideoView's helpers: logging, time units, the kinds of render info and the timeline tags of its clips. */

fun logIf(tag: String, msg: String, enabled: Boolean = true) {
    if (enabled) MediaLog.logDebug(tag, msg)
}

fun logInfo(tag: String, msg: String, enabled: Boolean = true) {
    if (enabled) MediaLog.logInfo(tag, msg)
}

fun millisToSeconds(micros: Long): Double = ClipLogUtils.millisToSeconds(micros)

fun msToSecondsPrecise(ms: Long): Double = ClipLogUtils.msToSecondsPrecise(ms)

fun toJsonOrNull(value: Any?): String? = ClipLogUtils.toJsonOrNull(value)

/** A magic effect: the path-carrying (Flagged)TextRenderInfo that MagicApplier builds. */
fun isMagicEffect(info: RenderInfo): Boolean = info is TextRenderInfo || info is FlaggedTextRenderInfo

/** A transition effect: a template clip or a group of them. */
fun isTransitionEffect(info: RenderInfo): Boolean = info is TemplateRenderInfo || info is TemplateGroupRenderInfo

/** A list of stickers (6), image or GIF stickers (12) or text stickers (15). */
fun isSpecialType(info: RenderInfo): Boolean = info is ListRenderInfo

fun isImageOrGifSticker(info: RenderInfo): Boolean = info is CoordinateRenderInfo && (info.type == 12 || info.type == 13)

fun isTextSticker(info: RenderInfo): Boolean = info is CoordinateRenderInfo && info.type == 15

/** The magic effect's path, or null for other infos. */
fun resolveId(info: RenderInfo): String? = (info as? TextRenderInfo)?.text ?: (info as? FlaggedTextRenderInfo)?.text

/** The timeline tag of a magic effect clip. */
fun stickerKey(info: RenderInfo): String? = resolveId(info)?.let { "${it}magic/magic" }

/** The template (JSON) path of a transition clip. */
fun stringIdOrNull(info: TemplateRenderInfo): String? = info.jsonPath

/** The timeline tag of a transition clip: its template and place. */
fun compEffectKey(info: TemplateRenderInfo): String = "${info.jsonPath}transition/${info.clipStartMs}-${info.clipEndMs}"

/** The timeline tag of a voice-over clip: its file and place. */
fun voiceoverKey(data: AudioSegment): String = "${data.path}voiceover/${data.startMicros}"
