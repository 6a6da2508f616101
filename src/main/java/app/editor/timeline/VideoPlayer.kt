/*
 * Adapts a SolneRixPlayerController to AbstractPlayer and turns the controller's numeric state
 * callbacks into events for the AbstractPlayer listener. prepareAsync builds a fresh controller
 * and attaches a PlayerEventListener, which reads and writes the wrapper's started, seekPending,
 * preparing and autoPlay flags. start, pause, seekTo and setAutoPlay set those flags, so the
 * listener decides whether to play or pause when state 104 arrives. Positions come from the
 * controller in seconds and are returned to callers in milliseconds or microseconds.
 */
package app.editor.timeline

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import app.solnerix.utils.isControllerPlaying
import app.solnerix.utils.logD
import app.solnerix.utils.logIf
import com.dalveren.sz.solnerix.SolneRixPlayerController
import com.dalveren.sz.solnerix.SolneRixPlayerEventListener
import com.dalveren.sz.solnerix.SolneRixPreview
import com.dalveren.sz.solnerix.SolneRixTimeline
import executor.TaskExecutor2
import video.view.AbstractPlayer

/**
 * Wraps one SolneRixPlayerController behind AbstractPlayer. The controller exists only between
 * prepareAsync and release, so other calls made outside that window do nothing through the null
 * checks.
 */
class VideoPlayer constructor(private val context: Context) : AbstractPlayer() {
    private var innerPlayer: SolneRixPlayerController? = null
    /**
     * Set by state 101 and cleared by state 104; isBuffering and the 2014 event both depend on it.
     */
    private var started = false
    /**
     * Set only by prepare and cleared at the first state 104, so onPlayStart fires at most once
     * per prepare.
     */
    private var preparing = false
    /**
     * Set by every seekTo, so the next state 104 sends 2014 even if state 101 was never seen.
     */
    private var seekPending = false
    /**
     * Read by the listener at state 104 to choose play or pause; start, prepareAsync and
     * setAutoPlay(true) set it, pause clears it.
     */
    @Volatile private var autoPlay = true

    override fun setDisplayObject(surface: Any?) {
        logIf("SSPVideoPlayer","player setSurface:${surface}",true)
        (surface as? SolneRixPreview)?.apply{
            innerPlayer?.setEditorPreview(this)
        }
    }

    override fun setDataSource(uri: String) {
    }

    override fun start() {
        logIf("SSPVideoPlayer","player play when start call", true)

        innerPlayer?.play()
        // Keeping autoPlay on makes a later state 104, such as after a seek, play again instead of
        // pausing.
        autoPlay = true
    }

    fun isReadyToPause(): Boolean {
        val player = innerPlayer ?: return false
        val status = player.currentStatus
        logD("SSPVideoPlayer", "isReadyToPause  status:${status}")
        // True for every status from 1003 to 1008 inclusive; false for any other status or when
        // there is no controller.
        return status == 1003 ||
                status == 1004 ||
                status == 1005 ||
                status == 1007 ||
                status == 1008 ||
                status == 1006

    }
    fun notifyOnPause() {
        logIf("SSPVideoPlayer", "notifyOnPause，innerPlayer is not null:${innerPlayer != null}", true)
        innerPlayer?.onPause()
    }

    fun notifyOnResume() {
        logIf("SSPVideoPlayer", "notifyOnResume，innerPlayer is not null:${innerPlayer != null}", true)
        innerPlayer?.onResume()
    }

    override fun prepare() {
        logIf("SSPVideoPlayer", "prepareAsync", true )
        // prepare creates no controller; it only marks that the next state 104 should call
        // onPlayStart.
        preparing = true
    }

    override fun prepareAsync() {
        // The previous controller is freed synchronously here, while release hands free to
        // TaskExecutor2.
        innerPlayer?.free()
        innerPlayer = SolneRixPlayerController(context)
        logIf("SSPVideoPlayer", "initPlayer player:$innerPlayer", true )
        attachListener()
        // Each new controller starts with autoPlay on, so an earlier pause does not carry over.
        autoPlay = true
    }

    fun notifyWindowFocusChanged(hasFocus: Boolean) {
        // Only gaining focus pushes the preview's measured size; with no preview the render size
        // becomes 0 by 0.
        if (hasFocus) {
            val tmpWidth = innerPlayer?.editorPreview?.measuredWidth
            val tmpHeight = innerPlayer?.editorPreview?.measuredHeight
            logIf("SSPVideoPlayer", "notifyWindowFocusChanged width:${tmpWidth}, height:${tmpHeight}", true)
            innerPlayer?.apply {
                setRenderWidthAndHeight(editorPreview?.measuredWidth ?: 0, editorPreview?.measuredHeight ?: 0)
            }
        }
    }

    override fun pause() {
        logIf("SSPVideoPlayer","player pause", true)
        System.currentTimeMillis()
        innerPlayer?.pause()
        // With autoPlay off, the next state 104 calls controller.pause instead of play.
        autoPlay = false
    }

    fun attachListener() {
        if (innerPlayer == null) return
        // The listener keeps this exact controller for its status reads and play or pause calls.
        innerPlayer?.setPlayEventListener(PlayerEventListener(innerPlayer!!, this))
    }

    override fun setLooping(isLooping: Boolean) {
        innerPlayer?.setLoop(isLooping)
        logIf("SSPVideoPlayer", "setLooping:${isLooping}, ${" innerPlayer:$innerPlayer"}", true)
    }

    override fun setVolume(volume: Float) {

    }

    override fun release() {
        logIf("SSPVideoPlayer","player release", true)
        val player = innerPlayer ?: return
        // The listener is detached before free is handed off, so the old controller sends no more
        // events here. The local copy still points at the old controller even if prepareAsync
        // replaces innerPlayer right after.
        player.setPlayEventListener(null)
        TaskExecutor2.execute { player.free() }
        innerPlayer = null
    }

    override fun seekTo(position: Long, isAccurate: Boolean) {
        // Callers pass milliseconds and the controller takes seconds, so 1500 becomes 1.5f.
        val pos = position.toFloat() / 1000.toFloat()
        logD("SSPVideoPlayer", "seekTo:$pos，isAccurate:$isAccurate, innerPlayer is not null:${innerPlayer != null}")
        innerPlayer?.seek(pos, isAccurate)
        // seekPending is set even when there is no controller.
        seekPending = true
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // At status 1004 playback starts at once; otherwise it waits for the next state 104
        // callback.
        if (autoPlay && innerPlayer?.currentStatus == 1004) {
            innerPlayer?.play()
        }
    }

    fun captureFrame(): Bitmap? = innerPlayer?.dumpCurrentFrame()


    override fun getCurrentPosition(): Long {
        // Controller seconds become milliseconds, so 2.5 gives 2500; with no controller the result
        // is 0.
        return ((innerPlayer?.currentPosition ?: 0.0) * 1000).toLong()
    }

    override fun getCurrentPositionUs(): Long {
        val currentPosition = innerPlayer?.currentPosition ?: 0.0
        // Here 2.5 seconds gives 2500000 microseconds.
        return (currentPosition * 1000 * 1000).toLong()
    }

    override fun getDuration(): Long {
        return ((innerPlayer?.duration ?: 0.0) * 1000).toLong()
    }

    override fun isBuffering(): Boolean {
        // True only from state 101 until the next state 104, and only while a controller exists.
        return innerPlayer != null && started
    }

    override fun isPlaying(): Boolean {
        return innerPlayer?.let { isControllerPlaying(it) } ?: false
    }

    fun setMuted(mute: Boolean) {
        innerPlayer?.setMute(mute)
    }

    class PlayerEventListener(
        private val controller : SolneRixPlayerController,
        private val player: VideoPlayer
    ) : SolneRixPlayerEventListener {
        override fun onError(errCode: Int, errMsg: String?) {
            logIf("SSPVideoPlayer", "onError, errCode:$errCode, msg:$errMsg", true)
            // Errors from this callback and state 108 both reach listener.onError.
            player.listener?.onError()
        }

        override fun onPlayerStateChanged(state: Int) {
            // State 107 is dropped before any logging or event.
            if (state == 107) {
                return
            }
            var hasPlayStateChange = false
            // State 109 is still handled, just not logged.
            if (state != 109) {
                logIf(
                    "SSPVideoPlayer", "onPlayerStateChange state:${state}, player status:${controller.currentStatus}, autoPlay:${player.autoPlay}, player:${controller.toString()}" , true)
            }
            val listener = player.listener
            var isPlaying = false
            // States not listed here send no events, not even 3911.
            when (state) {
                101 -> {
                    hasPlayStateChange = true
                    player.started = true
                    listener?.onPlayEvent(2007, null)
                }
                102 -> {
                    hasPlayStateChange = true
                    // isPlaying becomes true only here, when state 102 comes with status 1005.
                    // State 102 with status 1003 still sends 3911, but with KEY_ISPLAYING false.
                    if (controller.currentStatus == 1005) {
                        isPlaying = true
                        listener?.onPlayEvent(2004, null)
                    }
                }
                103 -> {
                    hasPlayStateChange = true
                    listener?.onPlayEvent(3902, null)
                }
                106 -> {
                    listener?.onPlayEnd()
                    hasPlayStateChange = true
                }
                104 -> {
                    // A seek sets seekPending, so the following 104 sends 2014. Both flags are
                    // then cleared, so a repeated 104 sends nothing.
                    if (player.started || player.seekPending) {
                        listener?.onPlayEvent(2014, null)
                    }
                    player.started = false
                    player.seekPending = false

                    if (player.autoPlay) {
                        logIf("SSPVideoPlayer","player play when ready", true)
                        controller.play()
                    } else {
                        logIf("SSPVideoPlayer","player pause when ready", true)
                        controller.pause()
                    }


                    if (player.preparing) {
                        player.listener?.onPlayStart()
                    }
                    // Clearing preparing after the check means only the first 104 after prepare
                    // calls onPlayStart.
                    player.preparing = false
                    hasPlayStateChange = true
                }
                108 -> {
                    hasPlayStateChange = true
                    player.listener?.onError()
                }
            }

            // Every handled state ends with 3911 carrying the playing flag, which is true only in
            // the 102 case above.
            if (hasPlayStateChange) {
                listener?.onPlayEvent(3911, Bundle().apply {
                    this.putBoolean("KEY_ISPLAYING", isPlaying)
                })
            }
        }

        override fun onProgressUpdate(progress: Float) {
            // The progress value is not forwarded; only event 3913 is sent.
            player.listener?.onPlayEvent(3913, null)
        }
    }

    fun updateTimeline(timeline: SolneRixTimeline) {
        logD("SSPVideoPlayer",
            "updateTimeline, player:${innerPlayer}, timeline:${timeline}"
        )
        // Without a controller the timeline is neither applied nor stored.
        innerPlayer?.updateTimeline(timeline)
    }

    companion object

}
