package com.dalveren.sz.sspplayer.multiple

import android.content.Context
import androidx.annotation.Keep
import clip.ClipParams
import com.dalveren.sz.solnerix.SolneRixTimeRange
import com.dalveren.sz.sspplayer.SSPVideoView

/**
 * The multiple-video pages' player ("SSP_MULT/" tags): the single video's player, with its effects,
 * BGM and voice-overs, over the configuration's play list, whose clips play one after another on
 * the engine's timeline.
 */
@Keep
public class SSPMultiVideoView(context: Context) : SSPVideoView(context) {

    /**
     * Each clip of the play list plays its trim (startTime to endTime, in seconds; the whole file
     * without an end) from where the clip before it ends. The first clip is the single video's
     * "media/url", the others "media/url/<index>"; clips left from a longer list are removed.
     * Effect clips are refreshed once all clips are on the timeline.
     */
    override fun setDataSourceInternal(url: String?) {
        if (url.isNullOrEmpty()) return super.setDataSourceInternal(url)
        val items = mConfiguration.getItems()
        val tags = items.indices.map { if (it == 0) "media/url" else "media/url/$it" }
        mRepository.removeClips(mRepository.getClipsOfType(100).filter { it.tag !in tags })
        var start = 0.0
        items.forEachIndexed { index, item ->
            mRepository.createClip(item.name, 100, tags[index], clipStart = item.startTime, clipEnd = item.endTime)
            val clip = mRepository.findClip(tags[index])!!
            clip.displayRange = SolneRixTimeRange(start, clip.clipRange.duration)
            start += clip.clipRange.duration
        }
        updateEffectClips()
    }

    /**
     * Command 103, a trim (ClipParams, seconds): the clip with its id plays from its start time for its clip
     * duration and lasts its duration, and the clips after it move to follow it. Other commands are the single
     * player's.
     */
    override fun exeCommand(command: Int, vararg args: Any?): Any? {
        val params = args.firstOrNull() as? ClipParams
        if (command != 103 || params == null) return super.exeCommand(command, *args)
        var start = 0.0
        mRepository.getClipsOfType(100).sortedBy { it.displayRange.start }.forEach {
            val trimmed = it.clipId == params.clipId
            if (trimmed) it.clipRange = SolneRixTimeRange(params.getStartTime(), params.getClipDuration())
            it.displayRange = SolneRixTimeRange(start, if (trimmed) params.getDuration() else it.displayRange.duration)
            start += it.displayRange.duration
        }
        mRepository.updateTimeline(mMediaPlayer ?: return null)
        return null
    }
}
