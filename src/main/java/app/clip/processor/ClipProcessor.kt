package app.clip.processor

import com.dalveren.sz.solnerix.SolneRixAudioParameter
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTimeline
import player.config.PlaybackConfiguration
import renderinfo.RenderInfo
import renderinfo.TemplateRenderInfo
import renderinfo.TextRenderInfo

/**
 * Handles the clips of one kind on the player's timeline (ClipRepository's HANDLE_TYPE_*): finds
 * them, says whether a clip can be kept for a new path, and applies the player's configuration.
 * Kinds that share an engine track type are told apart by their tags (see SSPVideoView's keys).
 */
interface ClipProcessor {
    fun findClips(timeline: SolneRixTimeline): List<SolneRixClip>

    fun matchesPath(clip: SolneRixClip, path: String, tag: String): Boolean

    fun applyConfig(clip: SolneRixClip, configuration: PlaybackConfiguration, timeline: SolneRixTimeline)
}

/** A processor whose clips also make up a render track (SSPVideoView's command 101). */
interface TrackProvider {
    fun createTrack(timeline: SolneRixTimeline): RenderInfo?
}

abstract class BaseClipProcessor(private val trackType: Int) : ClipProcessor {

    protected open fun accepts(clip: SolneRixClip): Boolean = true

    override fun findClips(timeline: SolneRixTimeline): List<SolneRixClip> =
        timeline.getClipsByType(trackType)?.filter { accepts(it) } ?: emptyList() // none without the engine

    /** A clip is kept when it holds the same file under the same tag. */
    override fun matchesPath(clip: SolneRixClip, path: String, tag: String): Boolean =
        clip.path == path && clip.tag == tag

    override fun applyConfig(clip: SolneRixClip, configuration: PlaybackConfiguration, timeline: SolneRixTimeline) {
    }
}

/** Audio clips: their volume follows the track's volume in the configuration. */
abstract class VolumeClipProcessor(trackType: Int, private val audioType: Int, private val track: String) :
    BaseClipProcessor(trackType) {
    override fun applyConfig(clip: SolneRixClip, configuration: PlaybackConfiguration, timeline: SolneRixTimeline) {
        val parameter = clip.audioParameter ?: SolneRixAudioParameter()
        parameter.type = audioType
        parameter.volume = configuration.getTrackVolume(track).toDouble()
        clip.audioParameter = parameter
    }
}

/** The edited video itself ("media/url"). */
class AudioClipProcessor : VolumeClipProcessor(0, 0, "TRACK_VIDEO")

/** The background music ("audio/bgm"). */
class BgmClipProcessor : VolumeClipProcessor(4, 1, "TRACK_BGM") {
    override fun accepts(clip: SolneRixClip): Boolean = clip.tag == "audio/bgm"
}

/** The voice-overs (tags "<path>voiceover/<start>"). */
class AudioClipProcessor2 : VolumeClipProcessor(4, 2, "TRACK_MIC") {
    override fun accepts(clip: SolneRixClip): Boolean = clip.tag?.contains("voiceover/") == true
}

/** The magic effect (tag "<path>magic/magic"); its track is the effect's path. */
class MagicClipProcessor : BaseClipProcessor(1), TrackProvider {
    override fun accepts(clip: SolneRixClip): Boolean = clip.tag?.endsWith("magic/magic") == true

    override fun createTrack(timeline: SolneRixTimeline): RenderInfo? =
        findClips(timeline).firstOrNull()?.let { TextRenderInfo(it.path) }
}

/** Image and GIF stickers (tags "<id>sticker/sticker/<type>"). */
class StickerClipProcessor : BaseClipProcessor(1) {
    override fun accepts(clip: SolneRixClip): Boolean = clip.tag?.contains("sticker/sticker/") == true
}

/** Text stickers. */
class TextStickerClipProcessor : BaseClipProcessor(2)

/** Transition effects; each clip is a template placed on the timeline. */
class EffectClipProcessor : BaseClipProcessor(5), TrackProvider {
    override fun createTrack(timeline: SolneRixTimeline): RenderInfo? {
        val clip = findClips(timeline).firstOrNull() ?: return null
        val range = clip.displayRange ?: return null
        val startMs = (range.start * 1000).toLong()
        return TemplateRenderInfo(clip.tag, clip.path, startMs, startMs + (range.duration * 1000).toLong())
    }
}
