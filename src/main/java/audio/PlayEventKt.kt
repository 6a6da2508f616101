/*
 * Maps each PlayEvent to the matching listener callback, so callers raise one event value instead
 * of picking a method.
 */
package audio

import audioplayer.AudioPlayerListener
import com.dalveren.android.audioplayer.impl.data.PlayEvent

fun AudioPlayerListener.dispatchPlayEvent(event: PlayEvent, e: Exception? = null) {
    when (event) {
        PlayEvent.PLAY_EVENT_INIT -> onInit()
        PlayEvent.PLAY_EVENT_PREPARE -> onPrepare()
        PlayEvent.PLAY_EVENT_PLAYING -> onPlaying()
        PlayEvent.PLAY_EVENT_COMPLETE -> onComplete()
        // A missing exception is replaced with a generic one, so onError never gets null.
        PlayEvent.PLAY_EVENT_ERROR -> onError(e ?: Exception("Unknown Exception"))
        else -> {}
    }
}
