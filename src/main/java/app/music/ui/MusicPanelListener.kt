/*
 * Receives panel events: cancel, item clicks, selection changes with position, background music
 * volume and seek bar enabling.
 */
package app.music.ui

import com.dalveren.sz.sysalia.data.MusicInfo

interface MusicPanelListener {
  fun onCancel()

  fun onMusicClicked(musicInfo: MusicInfo)

  fun onSelectChanged(select: Boolean, musicInfo: MusicInfo?, position: Int)

  fun setBgmVolume(rate: Float)

  fun setSeekBarState(enable: Boolean)
}
