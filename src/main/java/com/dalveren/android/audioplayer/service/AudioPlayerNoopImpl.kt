/*
 * Implements IAudioPlayerService without behavior: every play variant, listener method, pause,
 * stop and resume does nothing and no state is kept.
 */
package com.dalveren.android.audioplayer.service

import android.net.Uri
import audioplayer.AudioPlayerConfig
import audioplayer.AudioPlayerListener
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class AudioPlayerNoopImpl : IAudioPlayerService {

    override fun play(path: String, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun play(resId: Int, audioPlayerConfig: AudioPlayerConfig) {
    }

    override fun play(uri: Uri, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun playAssets(assetsName: String, audioPlayerConfig: AudioPlayerConfig) {

    }

    override fun setPlayListener(listener: AudioPlayerListener) {

    }

    override fun resetPlayListener() {

    }

    /**
     * Answers true although nothing will sound, so callers gating on canPlay still reach the no-op
     * play calls.
     */
    override fun canPlay(): Boolean {
        return true
    }

    /**
     * Nothing ever plays, so there is no current config.
     */
    override fun getPlayingAudioConfig(): AudioPlayerConfig? {
        return null
    }

    override fun pause() {

    }

    override fun stop() {

    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun resume() {

    }

}
