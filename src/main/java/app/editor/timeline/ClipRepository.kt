/*
 * Keeps one timeline of media clips for an editor video view and routes each resource type to its
 * own processor. createClip either reuses the clip with the same tag, if its processor accepts the
 * path, or replaces it with a new one. It then sets the clip's display and source ranges and lets
 * the processor apply the view's configuration. Removal, lookup and refresh all find clips through
 * the processors' findClips. collectRenderInfo gathers tracks from processors that also provide
 * them, and updateTimeline passes the timeline to a player.
 */
package app.editor.timeline

import app.clip.processor.AudioClipProcessor
import app.clip.processor.AudioClipProcessor2
import app.clip.processor.BgmClipProcessor
import app.clip.processor.ClipProcessor
import app.clip.processor.EffectClipProcessor
import app.clip.processor.MagicClipProcessor
import app.clip.processor.StickerClipProcessor
import app.clip.processor.TextStickerClipProcessor
import app.clip.processor.TrackProvider
import renderinfo.GroupRenderInfo
import renderinfo.RenderInfo
import app.solnerix.utils.logClip
import app.solnerix.utils.logIf
import app.files.maxDuration
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTextParameter
import com.dalveren.sz.solnerix.SolneRixTimeRange
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.solnerix.SolneRixTransform
import com.dalveren.sz.sspplayer.SSPVideoView
import java.util.LinkedList

class ClipRepository(private val videoView: SSPVideoView) {

    /**
     * Keyed by the HANDLE_TYPE constants below. A type missing from this map finds no clips on
     * lookup, removal or refresh, and createClip still adds its clip but skips applyConfig.
     */
    val handlers = hashMapOf<Int, ClipProcessor>(
        HANDLE_TYPE_AUDIO to AudioClipProcessor(),
        HANDLE_TYPE_BGM to BgmClipProcessor(),
        HANDLE_TYPE_AUDIO2 to AudioClipProcessor2(),
        HANDLE_TYPE_FILTER to MagicClipProcessor(),
        HANDLE_TYPE_EFFECT to EffectClipProcessor(),
        HANDLE_TYPE_SIRKER to StickerClipProcessor(),
        HANDLE_TYPE_TEXT_STICKER to TextStickerClipProcessor(),
    )

    /**
     * Created on first access and shared by every method here, so all lookups, additions and
     * removals act on this one instance.
     */
    val timeline: SolneRixTimeline by lazy { SolneRixTimeline() }

    /**
     * Returns null when no processor yields a track. Otherwise it wraps every non-null track in
     * one GroupRenderInfo, in the map's iteration order rather than the order of the type numbers.
     */
    fun collectRenderInfo(): RenderInfo? {
        val list = LinkedList<RenderInfo>()
        for (value in handlers.values) {
            if (value is TrackProvider) {
                val track=value.createTrack(timeline) ?: continue
                list.add(track)
            }
        }
        return if (list.isNotEmpty()) GroupRenderInfo(list) else null
    }


    /**
     * An unknown type falls back to an empty list, so removeClips is still called, with nothing to
     * remove.
     */
    fun removeClipsOfType(type: Int) {
        val handler = handlers[type]
        val clips = handler?.findClips(timeline) ?: LinkedList()
        timeline.removeClips(ArrayList(clips))
    }

    /**
     * Gathers clips of every listed type into one batch so the timeline receives a single
     * removeClips call. Unknown types and empty results are skipped, and a type listed twice adds
     * its clips twice.
     */
    fun removeClipsByTypes(types: Array<Int>) {
        val clips = LinkedList<SolneRixClip>()
        types.forEach {
            val handler = handlers[it]
            val value = handler?.findClips(timeline)
            if (!value.isNullOrEmpty()) {
                clips.addAll(value)
            }
        }
        timeline.removeClips(ArrayList(clips))
    }

    /**
     * @param type 资源类型id
     * @param tag 每个素材的唯一标识
     * @param end 为-1时取素材时长,素材时长为0时取时间线时长
     * @param clipEnd 为-1时取素材时长
     */
    fun createClip(
        path: String,
        type: Int,
        tag: String,
        start: Double = 0.0,
        end: Double = -1.0,
        clipStart: Double = start,
        clipEnd: Double = end,
        transform: SolneRixTransform? = null,
        textParameter: SolneRixTextParameter? = null,
        hidden: Boolean = false,
        zOrder: Int = -1
    ) {
        logIf(TAG,"createClip path:$path, type:$type, tag:$tag, start:$start, end:$end, clipStart:$clipStart, clipEnd:$clipEnd")
        //是否有clip已经存在
        val handler = handlers[type]
        // Clips are identified by tag. An existing clip is kept only when its processor's
        // matchesPath accepts the new path. Otherwise it is removed from the timeline first, so
        // this call does not leave the tag on two clips.
        val oldClip = findClip(tag)
        var isReusable = false
        val clip = if (oldClip == null) {
            logIf(TAG,"createClip oldClip is null")
            newClip(type, path)
        } else {
            if (handler?.matchesPath(oldClip, path, tag) == true) {
                logIf(TAG,"createClip isReusable")
                // A reused clip is already on the timeline, so the add step further down is
                // skipped for it, but its ranges and properties are still overwritten.
                isReusable = true
                oldClip
            } else {
                logIf(TAG,"createClip removeOldClip")
                removeClip(oldClip)
                newClip(type, path)
            }
        }

        clip.tag = tag

        // Example: with end -1 and a 4.0 s media stream the end is 4.0, and a start of 1.0 then
        // gives a display range starting at 1.0 with length 3.0.
        val actualEndTime = resolveEndTime(clip, end)

        clip.displayRange = SolneRixTimeRange(start, actualEndTime - start)

        // clipEnd defaults to end, so passing only end also trims the source. A clipEnd of -1 uses
        // the media duration even when that is 0, with no timeline fallback. Example: clipStart
        // 0.5, clipEnd -1 and 4.0 s of media give a source range starting at 0.5 with length 3.5.
        val actualClipEnd = if (clipEnd == -1.0) {
            clip.mediaStream.maxDuration()
        } else {
            clipEnd
        }
        clip.clipRange = SolneRixTimeRange(clipStart, actualClipEnd - clipStart)

        clip.transform = transform
        clip.textParameter = textParameter
        clip.hidden = hidden
        // Only a positive zOrder is applied; the default of -1, or 0, keeps whatever zOrder the
        // clip already has.
        if (zOrder > 0) {
            clip.zOrder = zOrder
        }

        if (handler != null) {
            // Runs after both ranges are set and before the clip is added, so the processor sees
            // the final ranges along with the timeline.
            handler.applyConfig(clip, videoView.configuration, timeline)
        }
        if(!isReusable){
            timeline.addClip(clip)
        }


        logIf(
            TAG,
            "createClipInternal path:${clip.path}, type:${clip.type}, effectType:${clip.effectType}, displayRange:${clip.displayRange}, clipRange:${clip.clipRange}"
        )

    }

    /**
     * -1 means the media length is used. A stream reporting 0 duration falls back to the whole
     * timeline's duration, so on a 10.0 s timeline it yields 10.0.
     */
    private fun resolveEndTime(clip: SolneRixClip, passedEnd: Double): Double {
        return if (passedEnd == -1.0) {
            val mediaDuration = clip.mediaStream.maxDuration()
            if (mediaDuration != 0.0) {
                mediaDuration
            } else {
                timeline.duration()
            }
        } else {
            passedEnd
        }
    }

    /**
     * Only effect clips receive an effect type; every other type uses the two-argument
     * constructor.
     */
    private fun newClip(resType: Int, path: String): SolneRixClip {
        return when (resType) {
            HANDLE_TYPE_EFFECT -> SolneRixClip(path, getTrackType(resType), getEffectType(resType))
            else -> SolneRixClip(path, getTrackType(resType))
        }
    }


    fun removeClip(clip: SolneRixClip) {
        logIf(TAG,"startRemoveClip  curSize:${timeline.allClips.size}  clip type:${clip.type}, tag:${clip.tag}")
        timeline.removeClip(clip)
        logIf(TAG,"removeClip done curSize:${timeline.allClips.size}")
    }

    fun removeClips(clips: List<SolneRixClip>) {
        logIf(TAG,"startRemoveClipList  curSize:${timeline.allClips.size} clips size:${clips.size}")
        timeline.removeClips(ArrayList(clips))
        logIf(TAG,"removeClip done curSize:${timeline.allClips.size}")
    }

    /**
     * Re-applies the view's current configuration to every clip of one type. For a type with no
     * processor the clip list is empty and nothing happens.
     */
    fun refreshEffects(resType: Int) {
        val clips = getClipsOfType(resType)
        val handler = handlers[resType]
        val configuration = videoView.configuration
        for (clip in clips) {
            if (handler != null) {
                handler.applyConfig(clip, configuration, timeline)
            }
        }
    }

    /**
     * Logs every clip, then hands the whole timeline to the player; the player call happens even
     * when the timeline is empty.
     */
    fun updateTimeline(player: VideoPlayer) {
        val allClips = timeline.allClips
        logIf(TAG,"start updateTimeline clipSize:${allClips.size}, duration:${timeline.duration()}", true)
        allClips.forEach { logClip(it,TAG) }
        logIf(TAG,"updateTimeline done", true)
        player.updateTimeline(timeline)
    }


    fun findClip(tag: String): SolneRixClip? {
        return timeline.findClipByTag(tag)
    }

    /**
     * Maps a resource type to the track type passed to SolneRixClip. Filters and stickers share
     * track 1, audio2 and BGM share 4, and unknown types get -1.
     */
    private fun getTrackType(type: Int): Int {
        return when (type) {
            HANDLE_TYPE_FILTER -> 1
            HANDLE_TYPE_AUDIO -> 0
            HANDLE_TYPE_EFFECT -> 5
            HANDLE_TYPE_SIRKER -> 1
            HANDLE_TYPE_TEXT_STICKER -> 2
            HANDLE_TYPE_AUDIO2 -> 4
            HANDLE_TYPE_BGM -> 4
            else -> -1

        }
    }

    /**
     * Returns a new mutable list, so callers can change it without affecting the processor's
     * result. An unknown type gives an empty LinkedList.
     */
    fun getClipsOfType(type: Int): MutableList<SolneRixClip> {
        val handler = handlers[type]
        return handler?.findClips(timeline)?.toMutableList() ?: LinkedList()
    }



    private fun getEffectType(resType: Int): Int {
        return when (resType) {
            HANDLE_TYPE_EFFECT -> 1
            else -> -1
        }
    }

    /**
     * The ids run from 100 to 106; each one is a key in handlers and a case in getTrackType.
     */
    companion object {
        private const val TAG = "SSPClipRepository"
        const val HANDLE_TYPE_AUDIO=100
        const val HANDLE_TYPE_AUDIO2 = 102
        const val HANDLE_TYPE_BGM = 101
        const val HANDLE_TYPE_FILTER = 103
        const val HANDLE_TYPE_EFFECT = 106
        const val HANDLE_TYPE_SIRKER = 104
        const val HANDLE_TYPE_TEXT_STICKER = 105
    }
}
