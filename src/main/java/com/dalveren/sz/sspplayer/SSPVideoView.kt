/*
 * SSPVideoView turns playback settings, effect render info and audio segments into typed, tagged
 * clips in a ClipRepository, then pushes that repository's timeline to the media player. Each
 * public setter logs and hands off to a private Internal method, which creates, refreshes or
 * removes clips and, when its update flag is true, calls notifyUpdateTimeline. setupConfiguration
 * applies the render view and then the player with update set to false, so the timeline is pushed
 * later, in startPrepare after prepare, or by the next setter. Effect trees are walked recursively
 * and sent to handlers by kind; the list handlers compare existing clips by tag and drop those no
 * longer present. A main-looper handler emits progress event 2005 every 20 ms while playing, and
 * lastScale lets sticker transforms be rescaled relative to the last applied screen scale.
 */
package com.dalveren.sz.sspplayer

import talberix.ClipTimelineHelper
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.Keep
import app.media3.AudioSegment
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixConfig
import com.dalveren.sz.solnerix.SolneRixTextParameter
import com.dalveren.sz.solnerix.SolneRixTransform
import com.dalveren.videorecorder.videoengine.renderable.SSZCrossPlatformExtraInfo
import player.config.PlaybackConfiguration
import app.dorrano.GenericRules
import app.files.ClipUtils
import editorutils.compEffectKey
import editorutils.isImageOrGifSticker
import editorutils.isMagicEffect
import editorutils.isSpecialType
import editorutils.isTextSticker
import editorutils.isTransitionEffect
import editorutils.logIf
import editorutils.logInfo
import editorutils.millisToSeconds
import editorutils.msToSecondsPrecise
import editorutils.resolveId
import editorutils.stickerKey
import editorutils.stringIdOrNull
import editorutils.toJsonOrNull
import editorutils.voiceoverKey
import player.factory.RenderViewProvider
import player.factory.SspPlayerFactory
import app.featureflags.FeatureFlags
import app.log3.MediaLog
import ui.size.RenderSurface
import renderinfo.CoordinateRenderInfo
import renderinfo.GroupRenderInfo
import renderinfo.ListRenderInfo
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo
import renderinfo.TemplateRenderInfo
import app.editor.timeline.ClipRepository
import app.editor.timeline.VideoPlayer
import video.view.VideoPlayerView
import java.util.Arrays
import java.util.LinkedList

@Keep
public open class SSPVideoView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoPlayerView<VideoPlayer>(context, attr, defStyleAttr) {

    /**
     * Holds every clip this view builds and is created on first use with this view. Clips are
     * looked up by type number and by tag, and all the Internal methods read and write it.
     */
    protected val mRepository: ClipRepository by lazy { ClipRepository(this) }

    /**
     * Bound to the main looper, so the progress runnable always runs on the UI thread. It is only
     * created when first used.
     */
    private val msgHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    // save current screen scale, use for init effect sticker position
    private var lastScale: Float

    /**
     * Sets the player and render view factories, then writes the decoder settings from feature
     * flags. These settings are written again each time a view is constructed.
     */
    init {
        playerFactory = SspPlayerFactory()
        renderViewFactory = RenderViewProvider()
        // Decoder type 2 is chosen when the alternate-decoder flag is on or any generic rule
        // matches; otherwise type 1 is used.
        SolneRixConfig.setVideoPreferredDecoderType(
            if (FeatureFlags.isAlternateDecoderEnabled() || GenericRules.matchesAnyRule()) {
                2
            } else {
                1
            }
        )
        SolneRixConfig.setEnableDecoderOptimStrategy(FeatureFlags.isDecoderOptimStrategyEnabled())
        SolneRixConfig.setEnableMmcAfx(FeatureFlags.isMmcAfxEnabled())
        logInfo(
            TAG,
            "SSPVideoView create " +
                " decodeType:${SolneRixConfig.getVideoPreferredDecoderType()}, " +
                "optiomStrategyOn:${SolneRixConfig.getEnableDecoderOptimStrategy()}, " +
                "isEnableMmcAfx:${SolneRixConfig.getEnableMmcAfx()}",
            true
        )
        // Starting at 1 means the first rescale applies the full screen scale as its delta.
        lastScale = 1f
    }

    /**
     * A TemplateRenderInfo is kept as a leaf, and a TemplateGroupRenderInfo is searched
     * recursively in child order. Any other RenderInfo subtype adds nothing. For example, group[A,
     * group[B, C]] becomes [A, B, C].
     */
    private fun flatTransitionEffectList(effectInfo: RenderInfo): List<TemplateRenderInfo> {
        val result: MutableList<TemplateRenderInfo> = LinkedList()
        when (effectInfo) {
            is TemplateRenderInfo -> {
                result.add(effectInfo)
            }
            is TemplateGroupRenderInfo -> {
                for (item in effectInfo.clips) {
                    result.addAll(flatTransitionEffectList(item))
                }
            }
        }
        return result
    }

    /**
     * Compares the incoming transitions with the type 106 clips by tag. A valid item with a
     * matching tag takes its old clip out of oldClips, so that clip survives. An invalid item
     * keeps its old clip in oldClips, so that clip is removed at the end. Items with no path or
     * not valid create nothing.
     */
    private fun updateTransitionEffectInternal(effectInfo: RenderInfo) {
        val effectList = flatTransitionEffectList(effectInfo)
        val oldClips = mRepository.getClipsOfType(106)
        logIf(TAG, "updateTransitionEffectInternal  effectList.size:${effectList.size}, oldClips.size:${oldClips.size}")

        for (item in effectList) {
            // resolve tag
            val tag = compEffectKey(item)
            val available = item.isValid()
            val oldClip = oldClips.find { it.tag == tag }
            if (oldClip != null && available) {
                oldClips.remove(oldClip)
            }
            // The path check comes after the survival check. A valid item with an empty path
            // therefore still keeps its old clip, but gets no new one.
            val path = stringIdOrNull(item)
            if (path.isNullOrEmpty() ||  !available) {
                continue
            }
            // resolve item record
            val startSec = msToSecondsPrecise(item.clipStartMs)
            val endSec = msToSecondsPrecise(item.clipEndMs)
            // the offset is used as the trim start
            val trimStartSec = msToSecondsPrecise(item.offsetMs)
            // The trim end keeps the trimmed length equal to the display length. For example, if
            // the helper yields start 1.0, end 3.0 and offset 0.5, then trimEnd is 3.0 - 1.0 + 0.5
            // = 2.5.
            val trimEndSec = endSec - startSec + trimStartSec

            mRepository.createClip(
                path,
                106,
                tag,
                startSec,
                endSec,
                trimStartSec,
                trimEndSec,
            )
        }
        // the rest oldClips means data removed, remove these
        mRepository.removeClips(oldClips)
    }

    /**
     * A missing id or tag, or invalid info, clears all type 103 clips. Otherwise the clip sharing
     * the new tag is left out of the removal list. createClip runs before removeClips, so of the
     * earlier type 103 clips only the one with that tag can remain.
     */
    private fun updateMagicInternal(magicInfo: RenderInfo) {
        val id = resolveId(magicInfo)
        val tag = stickerKey(magicInfo)
        // remove
        if (id.isNullOrEmpty() || !magicInfo.isValid() || tag.isNullOrEmpty()) {
            mRepository.removeClipsOfType(103)
            return
        }
        // replace
        val oldClips = mRepository.getClipsOfType(103)
        // Removes matches through the iterator while walking, rather than from inside a for loop
        // over the same list.
        val it = oldClips.iterator()
        while (it.hasNext()) {
           val item = it.next()
            if (item.tag == tag) { it.remove() }
        }
        mRepository.createClip(id, 103, tag)
        mRepository.removeClips(oldClips)
    }

    /**
     * Only a CoordinateRenderInfo with extraInfo set is handled. actionType 1 adds or updates a
     * type 104 clip, 2 removes it, and any other value does nothing.
     */
    private fun updateImageOrGifStickerInternal(baseRenderAbleInfo: RenderInfo) {
        if (baseRenderAbleInfo !is CoordinateRenderInfo) {
            return
        }
        val extraInfo = baseRenderAbleInfo.extraInfo
        if (extraInfo != null) {
            val tag = getTagByExtraInfo(extraInfo)
            val oldClip = mRepository.findClip(tag)
            if (extraInfo.actionType == 1) { // add or update
                val rectInfo = extraInfo.rectInfo
                // Reuses the old clip's transform object and changes it in place, so fields not
                // set from rectInfo keep their earlier values.
                val transform = oldClip?.transform ?: SolneRixTransform()
                // rectInfo holds x at index 0, y at 1, one scale at 2 (used for both axes) and
                // rotation at 3.
                transform.apply {
                    positionX = rectInfo[0]
                    positionY = rectInfo[1]
                    scaleX = rectInfo[2]
                    scaleY = scaleX
                    rotateAngle = rectInfo[3]
                }

                val stickerPath = baseRenderAbleInfo.path
                logIf(
                    TAG, (if (oldClip == null) "添加" else "更新") +
                        "Sticker " +
                        "路径：" + stickerPath +
                        "  位置: " + Arrays.toString(rectInfo) +
                        " start = " + msToSecondsPrecise(baseRenderAbleInfo.startMs) +
                        " end = " + msToSecondsPrecise(baseRenderAbleInfo.endMs) +
                        " hidden = " + extraInfo.hidden
                )

                // An endMs of -1 passes through as -1.0 without padding; any other end gets 0.035
                // s added. The start always has 0.035 s taken off. For example, helper values of
                // 2.0 and 5.0 give a range of 1.965 to 5.035.
                val endTime =
                    if (baseRenderAbleInfo.endMs == -1L) -1.0 else msToSecondsPrecise(baseRenderAbleInfo.endMs) + 0.035

                // pad the display range by 0.035s
                mRepository.createClip(
                    stickerPath,
                    104,
                    tag,
                    msToSecondsPrecise(baseRenderAbleInfo.startMs) - 0.035,
                    endTime,
                    transform = transform,
                    hidden = extraInfo.hidden,
                    zOrder = extraInfo.stickerIndex
                )
            } else if (extraInfo.actionType == 2) { //remove
                logIf(TAG, "移除Image Or Gif Sticker")
                if (oldClip != null) {
                    mRepository.removeClip(oldClip)
                }
            }
        }
    }

    /**
     * Follows the image sticker flow but builds a type 105 clip with an empty path plus a text
     * parameter. extraInfo is used here without a null check.
     */
    private fun updateTextStickerInternal(baseRenderAbleInfo: RenderInfo) {
        if (baseRenderAbleInfo !is CoordinateRenderInfo) {
            return
        }
        val extraInfo = baseRenderAbleInfo.extraInfo
        val tag = getTagByExtraInfo(extraInfo)
        val oldClip = mRepository.findClip(tag)
        if (extraInfo.actionType == 1) { // add or update
            val oldTransform = oldClip?.transform
            val rectInfo = extraInfo.rectInfo
            val transform = oldTransform ?: SolneRixTransform()
            transform.apply {
                positionX = rectInfo[0]
                positionY = rectInfo[1]
                scaleX = rectInfo[2]
                scaleY = scaleX
                rotateAngle = rectInfo[3]
            }
            // The new transform is written back onto the old clip right away, before createClip is
            // called with the same tag.
            oldClip?.transform = transform

            // Reuses the old text parameter object, if there is one, and overwrites every listed
            // field from extraInfo.
            val oldTextParameter = oldClip?.textParameter
            val textParameter = oldTextParameter ?: SolneRixTextParameter()
            textParameter.apply {
                setText(extraInfo.text)
                setTextColorString(extraInfo.textColorString)
                setTextBgColorString(extraInfo.textBgColorString)
                setTextFontSize(extraInfo.textFontSize)
                setTextFontPath(extraInfo.fontPath)
                setHorizontalMargin(extraInfo.horizontalMargin)
                setHorizontalPadding(extraInfo.horizontalPadding)
                setVerticalPadding(extraInfo.verticalPadding)
                setCornerRadius(extraInfo.cornerRadius)
                setShadowRadius(extraInfo.shadowRadius)
                setLimitWidth(extraInfo.limitWidth)
                setShadowColorString(extraInfo.shadowColorString)
                setHighlightShadowWidth(extraInfo.highlightShadowWidth)
                setFakeBold(extraInfo.fakeBold)
            }

            logIf(TAG, "TextSticker的参数：${extraInfo}")
            logIf(
                TAG, (if (oldClip == null) "添加" else "更新 $oldClip") +
                    " TextSticker" +
                    " ：tag = ${extraInfo.id}" +
                    " text = ${extraInfo.text}" +
                    "  位置: " + Arrays.toString(rectInfo) +
                    " start = " + msToSecondsPrecise(baseRenderAbleInfo.startMs) +
                    " end = " + msToSecondsPrecise(baseRenderAbleInfo.endMs) +
                    " hidden = ${extraInfo.hidden}"
            )

            val endTime =
                if (baseRenderAbleInfo.endMs == -1L) -1.0 else msToSecondsPrecise(baseRenderAbleInfo.endMs) + 0.035

            // pad the display range by 0.035s
            mRepository.createClip(
                "",
                105,
                tag,
                msToSecondsPrecise(baseRenderAbleInfo.startMs) - 0.035,
                endTime,
                transform = transform,
                textParameter = textParameter,
                hidden = extraInfo.hidden,
                zOrder = extraInfo.stickerIndex
            )
        } else if (extraInfo.actionType == 2) { //remove
            logIf(TAG, "移除TextSticker")
            if (oldClip != null) {
                mRepository.removeClip(oldClip)
            }
        }
    }

    /**
     * A valid list compares type 104 clips against children of type 12 or 13. A valid child with a
     * matching tag keeps its clip off the removal list, and each child is then passed to
     * updateImageOrGifStickerInternal. Clips for children that are missing or of other types are
     * removed. An invalid list clears all type 104 clips.
     */
    private fun updateImageOrGifStickerListInternal(baseRenderAbleInfo: ListRenderInfo) {
        if (baseRenderAbleInfo.isValid()) {
            val oldClips = mRepository.getClipsOfType(104)
            for (info in baseRenderAbleInfo.children) {
                if (info is CoordinateRenderInfo && (info.type == 13 || info.type == 12)) {
                    val oldClip = oldClips.find {
                        it.tag == getTagByExtraInfo(info.extraInfo)
                    }

                    if (oldClip != null && info.isValid()) {
                        oldClips.remove(oldClip)
                    }

                    updateImageOrGifStickerInternal(info)
                }
            }
            mRepository.removeClips(oldClips)
        } else { //remove
            mRepository.removeClipsOfType(104)
        }
    }

    /**
     * Like the image list, but only type 15 children count, and an old clip is kept when the
     * child's text is non-empty rather than when the child is valid.
     */
    private fun updateTextStickerListInternal(baseRenderAbleInfo: ListRenderInfo) {
        if (baseRenderAbleInfo.isValid()) {
            val oldClips = mRepository.getClipsOfType(105)
            for (info in baseRenderAbleInfo.children) {
                if (info is CoordinateRenderInfo && info.type == 15) {
                    val oldClip = oldClips.find {
                        it.tag == getTagByExtraInfo(info.extraInfo)
                    }
                    if (oldClip != null && !info.extraInfo?.text.isNullOrEmpty()) {
                        oldClips.remove(oldClip)
                    }

                    updateTextStickerInternal(info)
                }
            }
            mRepository.removeClips(oldClips)
        } else { //remove
            mRepository.removeClipsOfType(105)
        }
    }

    /**
     * Handles mixed lists in one pass, comparing type 104 and type 105 clips at the same time.
     * Children that are not CoordinateRenderInfo are skipped, and their tags' clips end up
     * removed.
     */
    private fun updateStickerListInternal(baseRenderAbleInfo: ListRenderInfo) {
        if (baseRenderAbleInfo.isValid()) {
            val oldClipsSticker = mRepository.getClipsOfType(104)
            val oldClipsTextSticker = mRepository.getClipsOfType(105)
            for (info in baseRenderAbleInfo.children) {
                if (info is CoordinateRenderInfo) { // image or gif sticker
                    if (info.type == 13 || info.type == 12) {
                        val oldClip = oldClipsSticker.find {
                            it.tag == getTagByExtraInfo(info.extraInfo)
                        }
                        if (oldClip != null && info.isValid()) {
                            oldClipsSticker.remove(oldClip)
                        }

                        updateImageOrGifStickerInternal(info)
                    }
                    if (info.type == 15) {   // text sticker
                        val oldClip = oldClipsTextSticker.find {
                            it.tag == getTagByExtraInfo(info.extraInfo)
                        }

                        // As in the text-only list, a non-empty text is what keeps an existing
                        // text sticker clip.
                        if (oldClip != null && !info.extraInfo.text.isNullOrEmpty()) {
                            oldClipsTextSticker.remove(oldClip)
                        }

                        updateTextStickerInternal(info)
                    }
                }
            }
            mRepository.removeClips(oldClipsSticker)
            mRepository.removeClips(oldClipsTextSticker)
        } else {
            //remove
            mRepository.removeClipsOfType(104)
            mRepository.removeClipsOfType(105)
        }
    }

    /**
     * Groups are searched recursively. Each leaf goes to the first matching check, in order:
     * magic, transition, special, image/GIF, text. Because isSpecialType is tested before the
     * single-sticker checks, info matching both goes down the list path.
     */
    private fun updateRenderInfoInternal(renderInfo: RenderInfo) {
        renderInfo.apply {
            if (renderInfo is GroupRenderInfo) {
                for (render in renderInfo.children) {
                    updateRenderInfoInternal(render)
                }
            } else {
                if (isMagicEffect(renderInfo)) {
                    updateMagicInternal(renderInfo)
                } else if (isTransitionEffect(renderInfo)) {
                    updateTransitionEffectInternal(renderInfo)
                } else if (isSpecialType(renderInfo)) { // sticker or text-sticker or gif
                    // A special-type info that is not a ListRenderInfo of type 6, 12 or 15 changes
                    // nothing.
                    val listRenderInfo = renderInfo as? ListRenderInfo
                    if (listRenderInfo != null && listRenderInfo.type == 6) { // sticker and text-sticker
                        updateStickerListInternal(listRenderInfo)
                    } else if (listRenderInfo != null && listRenderInfo.type == 12) { // image or gif sticker
                        updateImageOrGifStickerListInternal(listRenderInfo)
                    } else if (listRenderInfo != null && listRenderInfo.type == 15) { // text sticker
                        updateTextStickerListInternal(listRenderInfo)
                    }
                } else if (isImageOrGifSticker(renderInfo)) {
                    updateImageOrGifStickerInternal(renderInfo)
                } else if (isTextSticker(renderInfo)) {
                    updateTextStickerInternal(renderInfo)
                }
            }
        }
    }

    /**
     * A null renderInfo clears clip types 103, 106, 104 and 105, the same set updateEffectClips
     * refreshes. applyRenderView passes update = false so the timeline push waits.
     */
    private fun setEffectInfoInternal(renderInfo: RenderInfo?, update: Boolean = true) {
        logIf(TAG, "setEffectInfoInternal  renderInfo.type:${renderInfo?.type}, update:${update}")
        if (renderInfo == null) {
            mRepository.removeClipsByTypes(
                arrayOf(
                    103,
                    106,
                    104,
                    105
                )
            )
        } else {
            updateRenderInfoInternal(renderInfo)
        }

        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * The fixed tag "media/url" is the one dispatchVideoSizeChange searches for. After a source is
     * set, the effect clips are refreshed. The timeline is not pushed here.
     */
    protected open fun setDataSourceInternal(url: String?) {
        logInfo(TAG, "setDatSourceInternal  url:${url}", true)
        if (url.isNullOrEmpty()) {
            mRepository.removeClipsOfType(100)
        } else {
            mRepository.createClip(url, 100, "media/url")
            updateEffectClips()
        }
    }

    /**
     * BGM always uses the single tag "audio/bgm". data is non-null in the create branch, because a
     * null data gives a null path, which takes the removal branch.
     */
    private fun setBGMInternal(data: AudioSegment?, update: Boolean = true) {
        val path = data?.path
        logIf(TAG, "setBGMInternal  path:${path}, update:${update}")
       if (path.isNullOrEmpty()) {
            mRepository.removeClipsOfType(101)
        } else {
            mRepository.createClip(
                path,
                101,
                "audio/bgm",
                millisToSeconds(data!!.startMicros),
                millisToSeconds(data.endMicros),
                millisToSeconds(data.trimStartMicros),
                millisToSeconds(data.trimEndMicros)
            )
        }
        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * A null or empty list clears all type 102 clips. An entry whose tag already has a clip leaves
     * that clip as it is, without recreating it. Only entries with new tags get clips, and old
     * clips whose tags are absent are removed one by one.
     */
    private fun setVoiceOverListInternal(dataList: List<AudioSegment>?, update: Boolean = true) {
        logIf(TAG, "setVoiceOverListInternal  size:${dataList?.size}")

        if (dataList.isNullOrEmpty()) { // remove all voiceover info
            mRepository.removeClipsOfType(102)
        } else {
            val oldClips = mRepository.getClipsOfType(102)
            for (data in dataList) {
                val tag = voiceoverKey(data)

                val oldClip = oldClips.find { it.tag == tag }
                if (oldClip == null) {
                    val path = data.path
                    mRepository.createClip(
                        path,
                        102,
                        tag,
                        millisToSeconds(data.startMicros),
                        millisToSeconds(data.endMicros),
                        millisToSeconds(data.trimStartMicros),
                        millisToSeconds(data.trimEndMicros)
                    )
                } else {
                    oldClips.remove(oldClip)
                }
            }
            for (oldClip in oldClips) {
                mRepository.removeClip(oldClip)
            }
        }
        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * Only adds. If a clip with this voiceover's tag exists, nothing changes, and no clip is ever
     * removed here.
     */
    private fun addVoiceOverDataInternal(data: AudioSegment, update: Boolean = true) {
        logIf(TAG, "addVoiceOverDataInternal data:$data, update:${update}")
        val oldClips = mRepository.getClipsOfType(102)
        val tag = voiceoverKey(data)
        val oldClip = oldClips.find { it.tag == tag }

        if (oldClip == null) {
            val path = data.path
            mRepository.createClip(
                path,
                102,
                tag,
                millisToSeconds(data.startMicros),
                millisToSeconds(data.endMicros),
                millisToSeconds(data.trimStartMicros),
                millisToSeconds(data.trimEndMicros)
            )
        }
        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * Refreshes the four effect clip types after the main media clip is set.
     */
    protected fun updateEffectClips() {
        mRepository.refreshEffects(103)
        mRepository.refreshEffects(106)
        mRepository.refreshEffects(104)
        mRepository.refreshEffects(105)
    }

    /**
     * Refreshes clip types 100 and 102 only.
     */
    private fun setVoiceEffectInternal(update: Boolean = true) {
        logIf(TAG, "setSolviRioInternal update:${update}")
        mRepository.refreshEffects(100)
        mRepository.refreshEffects(102)

        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * "TRACK_VIDEO", "TRACK_BGM" and "TRACK_MIC" refresh types 100, 101 and 102. Any other or null
     * track refreshes nothing, but still pushes the timeline when update is true.
     */
    private fun setVolumeInternal(track: String?, update: Boolean = true) {
        logIf(TAG, "setVolumeInternal track:${track}, update:${update}")

        when(track) {
            "TRACK_VIDEO" -> {
                mRepository.refreshEffects(100)
            }
            "TRACK_BGM" -> {
                mRepository.refreshEffects(101)
            }
            "TRACK_MIC" -> {
                mRepository.refreshEffects(102)
            }
        }

        if (update) {
            notifyUpdateTimeline()
        }
    }

    /**
     * Every step passes update = false, so applying a configuration never pushes the timeline by
     * itself.
     */
    override fun applyPlayer(player: VideoPlayer, configuration: PlaybackConfiguration) {
        setVolumeInternal("TRACK_VIDEO", false)
        setVolumeInternal("TRACK_BGM", false)
        setVolumeInternal("TRACK_MIC", false)
        setBGMInternal(configuration.mediaInfo, false)
        setVoiceEffectInternal(false)

        setLooping(configuration.isLooping())
        setVoiceOverListInternal(configuration.effects, false)
    }

    /**
     * Sets render mode and rotation before loading the effect clips, again without a timeline
     * push.
     */
    override fun applyRenderView(
        renderView: RenderSurface,
        configuration: PlaybackConfiguration
    ) {
        renderView.setRenderMode(configuration.mode)
        renderView.setRenderRotation(configuration.state)
        setEffectInfoInternal(renderInfo = configuration.effectInfo, update = false)
    }

    /**
     * lastScale is reset because the new configuration carries its own renderSize. The render view
     * is applied before the player, and each step is skipped if that object does not exist yet.
     */
    override fun setupConfiguration(videoViewConfiguration: PlaybackConfiguration) {
        mConfiguration = videoViewConfiguration
        lastScale = 1f

        renderView?.apply {
            applyRenderView(this, videoViewConfiguration)
        }

        mMediaPlayer?.apply {
            applyPlayer(this, videoViewConfiguration)
        }
    }

    /**
     * With no source name, the main clip is cleared and the timeline is pushed. Otherwise the
     * player is prepared, the timeline pushed, the video size reported, and a seek made if needed.
     */
    override fun startPrepare() {
        logInfo(TAG, "startPrepare", true)
        val dataSource = mediaSource?.name
        setDataSourceInternal(dataSource)
        if (dataSource.isNullOrEmpty()) {
            notifyUpdateTimeline()
        } else {
            // If the source has a name, a player must exist, or the !! throws.
            mMediaPlayer!!.prepare()
            setPlayState(1)
            notifyUpdateTimeline()
            dispatchVideoSizeChange()

            val startPosition = mConfiguration.getPosition()
            // Only a positive start position triggers a seek; 0 or less starts from the beginning.
            if (startPosition > 0L) {
                seekTo(startPosition, true)
            }
        }
    }

    /**
     * Does nothing until the "media/url" clip exists. Width and height are passed through
     * fitToAspectRatio with the stream's display aspect ratio, and the result is reported both by
     * onVideoSizeChanged and in event 3912's bundle.
     */
    private fun dispatchVideoSizeChange() {
        val videoClip = mRepository.timeline.findClipByTag("media/url")
        if (videoClip != null) {
            val width = videoClip.mediaStream.width
            val height = videoClip.mediaStream.height
            val rotation = videoClip.mediaStream.rotate
            val wh = ClipUtils.fitToAspectRatio(
                width,
                height,
                videoClip.mediaStream.displayAspectRatio
            )
            onVideoSizeChanged(wh[0], wh[1], rotation)

            val bundle = Bundle()
            bundle.putInt("KEY_WIDTH", wh[0])
            bundle.putInt("KEY_HEIGHT", wh[1])
            bundle.putInt("KEY_ROTATION", rotation)
            onPlayEvent(3912, bundle)
        }
    }

    /**
     * Stops pending progress ticks before seeking. The loop only restarts when event 3911 reports
     * KEY_ISPLAYING true.
     */
    override fun seekTo(pos: Long, isAccurate: Boolean) {
        msgHandler.removeCallbacks(mProgressRunnable)
        return super.seekTo(pos, isAccurate)
    }

    /**
     * The base class is notified first, then the player if one exists; the next two overrides use
     * the same order.
     */
    override fun notifyOnResume() {
        super.notifyOnResume()
        mMediaPlayer?.notifyOnResume()
    }

    override fun notifyOnPause() {
        super.notifyOnPause()
        mMediaPlayer?.notifyOnPause()
    }

    override fun notifyWindowFocusChanged(hasFocus: Boolean) {
        super.notifyWindowFocusChanged(hasFocus)
        mMediaPlayer?.notifyWindowFocusChanged(hasFocus)
    }

    /**
     * A new render size can change the screen scale, so sticker transforms are rescaled.
     */
    override fun onRenderSizeChange(width: Int, height: Int) {
        super.onRenderSizeChange(width, height)
        setStickerScaleWhenStart()
    }

    /**
     * Returns null when there is no player.
     */
    override fun snapshot(): Bitmap? = mMediaPlayer?.captureFrame()

    /**
     * The engine is ready on a newly prepared source: besides 2016, event 3914 tells the listener
     * (onCompleted) that the preparation has completed.
     */
    override fun onPlayStart() {
        super.onPlayStart()
        onPlayEvent(3914, null)
    }

    /**
     * Event 3911 always removes the pending runnable before posting it again. This keeps two
     * progress loops from running at once, and a non-playing state leaves the loop stopped.
     */
    override fun dealPlayEvent(event: Int, param: Bundle?) {
        super.dealPlayEvent(event, param)
        if (event == 3911) {
            msgHandler.removeCallbacks(mProgressRunnable)
            if (param?.getBoolean("KEY_ISPLAYING", false) == true) {
                msgHandler.post(mProgressRunnable)
            }
        }
    }

    override fun exeCommand(command: Int, vararg args: Any?): Any? {
        // Command 101 returns the repository's render info, 102 its timeline; every other command
        // goes to the superclass.
        if (command == 101) {
            return mRepository.collectRenderInfo()
        }
        if (command == ClipTimelineHelper.CMD_GET_TIMELINE) {
            return mRepository.timeline
        }
        return super.exeCommand(command, *args)
    }

    /**
     * Reposts itself every PROGRESS_INTERVAL milliseconds no matter the state, but only emits 2005
     * while in playback state. The loop ends only through removeCallbacks in seekTo, pause,
     * release or event 3911.
     */
    private val mProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isInPlaybackState()) {
                onPlayEvent(2005, null)
            }
            msgHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    /**
     * Stops progress ticks before the base class pauses; release stops them after the base
     * release.
     */
    override fun pause(): Boolean {
        msgHandler.removeCallbacks(mProgressRunnable)
        return super.pause()
    }

    override fun release() {
        super.release()
        msgHandler.removeCallbacks(mProgressRunnable)
    }

    override fun setMute(mute: Boolean) {
        logInfo(TAG, "setMute:${mute}", true)
        mMediaPlayer?.setMuted(mute)
    }

    /**
     * Reports false when there is no player.
     */
    override fun isReadyToPause(): Boolean {
        return mMediaPlayer?.isReadyToPause() ?: false
    }

    override fun setVoiceOverList(dataList: List<AudioSegment>?) {
        logInfo(TAG, "setVoiceOverList  size:${dataList?.size}", true)
        setVoiceOverListInternal(dataList)
    }

    /**
     * A null voiceover is only logged and ignored.
     */
    override fun addVoiceOverData(data: AudioSegment?) {
        logInfo(TAG, "addVoiceOverData: data:${toJsonOrNull(data)}", true)
        if (data == null) {
            return
        }
        addVoiceOverDataInternal(data)
    }

    /**
     * The type argument is only logged; the call refreshes clip types 100 and 102.
     */
    override fun setVoiceEffect(type: Int) {
        logInfo(TAG, "setSolviRio type:${type}", true)
        setVoiceEffectInternal()
    }

    override fun setBGM(data: AudioSegment?) {
        logInfo(TAG, "SetBGM, bgm:${toJsonOrNull(data)}", true)
        setBGMInternal(data)
    }

    /**
     * The volume value is only logged; the track name chooses which clip type to refresh.
     */
    override fun setVolume(track: String?, volume: Float) {
        logIf(TAG, "setVolume  track:${track}, volume:${volume}")
        setVolumeInternal(track)
    }

    /**
     * Always reports the source as prepared.
     */
    override fun preparedSource(): Boolean = true

    override fun setEffectInfo(renderInfo: RenderInfo?) {
        logInfo(TAG, "setEffectInfo  magicType:${renderInfo?.type}", true)
        setEffectInfoInternal(renderInfo)
    }

    /**
     * transform rect by screen scale: current screen scale / config screen scale
     * */
    private fun setStickerScaleWhenStart() {
        // Runs only when both render sizes and both measured sizes are positive and the scale has
        // changed. deltaScale is taken against the last applied scale, so repeated calls add up to
        // the full scale. For example, with a renderSize height of 1000, a measured height of 500
        // gives scale 0.5 and delta 0.5; a later height of 750 gives scale 0.75 and delta 1.5, and
        // 0.5 × 1.5 = 0.75.
        val renderView = this.renderView?.getView()
        renderView?.apply {
            val renderSize = mConfiguration.renderSize
            if (renderSize[0] > 0 && renderSize[1] > 0 && measuredWidth > 0 && measuredHeight > 0) {
                val scale = measuredHeight.toFloat() / renderSize[1].toFloat()
                if (scale == lastScale) {
                    return
                }
                val deltaScale = scale / lastScale
                lastScale = scale

                var modified = false
                // handle clips for text sticker
                val oldClipsTextSticker = mRepository.getClipsOfType(105)
                if (oldClipsTextSticker.isNotEmpty())
                {
                    modified = true
                    // A text sticker with no transform gets a default one, which is then scaled,
                    // so every type 105 clip ends up with a transform.
                    for (item in oldClipsTextSticker) {
                        var transform = item.transform
                        if (transform == null) {
                            transform = SolneRixTransform()
                        }

                        transform!!.scaleX *= deltaScale.toDouble()
                        transform!!.scaleY *= deltaScale.toDouble()
                        item.transform = transform

                        // Calls createClip again with the clip's own path, tag, range, text and z
                        // order, so only the scale changes. The end is rebuilt as start plus
                        // duration.
                        mRepository.createClip(
                            item.path,
                            105,
                            item.tag,
                            item.displayRange.start,
                            item.displayRange.start + item.displayRange.duration,
                            transform = transform,
                            textParameter = item.textParameter,
                            hidden = item.hidden,
                            zOrder = item.zOrder,
                        )
                    }
                }

                // handle clips for image or gif sticker
                val oldClipsSticker =
                    mRepository.getClipsOfType(104)
                if (oldClipsSticker.isNotEmpty())
                {
                    modified = true
                    // Unlike text stickers, an image sticker with no transform keeps a null
                    // transform and is recreated unscaled.
                    for (item in oldClipsSticker) {
                        var transform = item.transform
                        if (transform != null) {
                            transform!!.scaleX *= deltaScale.toDouble()
                            transform!!.scaleY *= deltaScale.toDouble()
                            item.transform = transform
                        }

                        mRepository.createClip(
                            item.path,
                            104,
                            item.tag,
                            item.displayRange.start,
                            item.displayRange.start + item.displayRange.duration,
                            transform = item.transform,
                            hidden = item.hidden,
                            zOrder = item.zOrder,
                        )
                    }
                }
                // modified is true whenever either list had clips, so the timeline is pushed once
                // after both loops.
                if (modified) {
                    notifyUpdateTimeline()
                }
            }
        }
    }

    /**
     * Builds the tag used to match sticker clips. For example, id 7 and stickerType 2 give
     * "7sticker/sticker/2".
     */
    private fun getTagByExtraInfo(extraInfo: SSZCrossPlatformExtraInfo?) =
        extraInfo?.let { "${it.id}sticker/sticker/${it.stickerType}" } ?: ""

    /**
     * Does nothing when there is no player; otherwise the repository writes its clips to that
     * player.
     */
    private fun notifyUpdateTimeline() {
        mRepository.updateTimeline(mMediaPlayer ?: return)
    }

    /**
     * Gives read-only access to the current configuration inside this module.
     */
    internal val configuration: PlaybackConfiguration
        get() = mConfiguration

    /**
     * The companion init runs once, when the class is first loaded. It sends engine log messages
     * to MediaLog under "ssp_c++" and ignores the level.
     */
    public companion object {
        private const val TAG = "SSPVideoView"
        /**
         * The delay between progress ticks, in milliseconds, as taken by postDelayed.
         */
        private const val PROGRESS_INTERVAL: Long = 20
        init {
            logIf(TAG, "register log callback")
            SolneRixConfig.registerLogCallback(1, { level, message, _ ->
                MediaLog.logDebug("ssp_c++", message)
            }, null)
        }
    }
}
