package progress

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import player.container.PlayerItem
import player.container.PlayerWrapper

/**
 * A player item without a view: while the player plays it reads the position every frame interval and
 * reports it; at the end of the trimmed range it hands the position on and returns to the range start.
 */
class ProgressTracker(private val trimParams: TrimVideoParams?) : PlayerItem {

    interface ProgressCallback {
        fun interruptProgressUpdate(): Boolean
        fun onInterrupt(currentPosUs: Long)
        fun onSeek(progress: Long)
    }

    private var player: PlayerWrapper? = null
    private var callback: ProgressCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private var tracking = false

    private val tick = object : Runnable {
        override fun run() {
            if (!tracking) return
            update()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    fun setCallback(callback: ProgressCallback?) {
        this.callback = callback
    }

    fun update() {
        val player = player ?: return
        val cb = callback
        if (cb != null && cb.interruptProgressUpdate()) return
        val position = player.currentPosition
        val end = trimParams?.chooseRightTime ?: 0L
        if (end > 0 && position >= end) {
            cb?.onInterrupt(position * 1000)
            player.seekTo(trimParams?.chooseLeftTime ?: 0L)
            return
        }
        cb?.onSeek(position)
    }

    private fun start() {
        if (tracking) return
        tracking = true
        handler.post(tick)
    }

    private fun stop() {
        tracking = false
        handler.removeCallbacks(tick)
    }

    override fun setController(controller: PlayerWrapper?) {
        player = controller
    }

    override fun getView(): View? = null

    override fun onPlayStateChanged(playState: Int) {
        if (playState == 3) start() else if (playState != 5 && playState != 6 && playState != 7) stop()
    }

    override fun onPlayEvent(event: Int, bundle: Bundle?) {
    }

    override fun onPause() {
        stop()
    }

    override fun onResume() {
        if (player?.isPlaying == true) start()
    }

    override fun onLifecycleEvent(event: Lifecycle.Event?) {
        if (event == Lifecycle.Event.ON_DESTROY) stop()
    }

    override fun shouldAddView(): Boolean = false

    companion object {
        private const val INTERVAL_MS = 30L
    }
}
