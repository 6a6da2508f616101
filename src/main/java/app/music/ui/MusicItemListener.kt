/*
 * Receives music item events: prepared, selected or deselected, playback stopped, position changed
 * and volume changed.
 */
package app.music.ui

import com.dalveren.sz.sysalia.data.MusicInfo

interface MusicItemListener {
  fun onMusicPrepared(musicInfo: MusicInfo)

  fun onMusicSelected(select: Boolean, musicInfo: MusicInfo?)

  fun onPlaybackStopped()

  fun onPositionChanged(position: Int)

  fun onVolumeChanged(original: Boolean, rate: Float, fromUser: Boolean)
}
