/*
 * Mixes named AudioProducer tracks through an AudioStream2 from one background HandlerThread.
 * Public calls post Runnables to that thread, setup blocks until setupTask has run, and progress
 * goes to the listener on the main thread. The producers map and playState are changed from tasks
 * on the audio thread, so the looper queue puts requests in order. Pause, play and seek tasks log
 * and return while the state is still idle. After release the handler is null, so the posting
 * methods do nothing, while setup starts a fresh thread.
 */
package app.audio

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Pair
import app.log3.MediaLog
import app.media3.AudioProducer
import app.media3.AudioSegment
import app.media3.AudioStream2
import concurrent.ThreadUtils
import java.util.concurrent.TimeUnit

class AudioComposePlayer(
    private val audioComposer: AudioStream2,
    private var autoPlay: Boolean,
    private var repeatMode: Boolean,
    private var progressListener: ProgressListener?,
) {
    private var audioThreadHandler: Handler? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The states are ordered numbers. Checks written as playState < STATE_INITIALIZE reject only
     * STATE_IDLE, so both PLAYING and PAUSE allow pause, resume and seek.
     */
    private var playState = STATE_IDLE
    /**
     * Keyed by track name. Each producer's index picks its track in audioComposer for flush,
     * volume and voice effect calls.
     */
    private val producers = HashMap<String, AudioProducer>()
    /**
     * Written on the caller's thread by seekTo and read later by seekTask, so a burst of seeks
     * applies only the last value.
     */
    private var seekPosition: Long = 0
    /**
     * Runs at construction, so the audio handler exists before any public method posts to it.
     */
    init {
        initAudioThread()
    }

    private val pauseTask = Runnable {
        if (playState < STATE_INITIALIZE) {
            MediaLog.logVerbose(TAG, "pause error state, currentState = $playState")
            return@Runnable
        }
        stopProgressTicker()
    }

    private val resumeTask = Runnable {
        if (playState < STATE_INITIALIZE) {
            MediaLog.logVerbose(TAG, "resume error state, currentState = $playState")
            return@Runnable
        }
        // Clearing any pending tick first keeps a single 5 ms chain. Calling play twice would
        // otherwise start two chains and double the tick rate.
        stopProgressTicker()
        progressTask.run()
    }

    /**
     * Runs once per idle period. A second setup is logged and ignored, because the state is no
     * longer STATE_IDLE.
     */
    private val setupTask = Runnable {
        if (playState != STATE_IDLE) {
            MediaLog.logVerbose(TAG, "setup error state, currentState = $playState")
            return@Runnable
        }
        playState = STATE_INITIALIZE
        audioComposer.setup(repeatMode)
        if (autoPlay) {
            MediaLog.logInfo(TAG, "autoPlay run")
            stopProgressTicker()
            progressTask.run()
        }
    }

    // Re-posts itself every 5 ms while playing and reports progress on the main thread.
    private val progressTask = object : Runnable {
        override fun run() {
            // Scheduling the next tick before doing the work keeps the chain going.
            // stopProgressTicker breaks it by removing this runnable.
            audioThreadHandler?.postDelayed(this, 5)
            playState = STATE_PLAYING
            audioComposer.presentationTime
            // Progress is copied into a local, so the main-thread lambda reports this tick's value
            // even if the next tick runs first.
            val progress = audioComposer.progress
            mainHandler.post { dispatchProgress(progress) }
        }

        private fun dispatchProgress(progress: Float) {
            // Checked on the main thread at each dispatch, so a null listener just drops the
            // progress value.
            if (progressListener != null) {
                progressListener!!.onProgress(progress)
            }
        }
    }

    private val seekTask = Runnable {
        if (playState < STATE_INITIALIZE) {
            MediaLog.logVerbose(TAG, "seek error state, currentState = $playState")
            return@Runnable
        }
        ThreadUtils.runOnThreadAndWait(
            audioThreadHandler
        ) {
            for ((_, value) in producers) {
                val index = value.index
                audioComposer.flush(index)
            }
        }
        // seekPosition is in milliseconds but the composer takes microseconds: seekTo(1500) seeks
        // to 1,500,000.
        audioComposer.seekTo(TimeUnit.MILLISECONDS.toMicros(seekPosition))
    }

    private fun initAudioThread() {
        val thread = HandlerThread("AudioComposePlayer")
        thread.start()
        audioThreadHandler = Handler(thread.looper)
    }

    fun setup() {
        MediaLog.logDebug(TAG, "notify setup")
        if (null == audioThreadHandler) {
            MediaLog.logDebug(TAG, "setup, audioThreadHandler is null")
            initAudioThread()
        }
        ThreadUtils.runOnThreadAndWait(audioThreadHandler, setupTask)
    }

    fun play() {
        MediaLog.logDebug(TAG, "notify play")
        if (audioThreadHandler == null) return
        audioThreadHandler!!.post(resumeTask)
    }

    fun pause() {
        MediaLog.logDebug(TAG, "notify pause")
        audioThreadHandler?.post(pauseTask)
    }

    fun seekTo(timeMs: Long) {
        MediaLog.logDebug(TAG, "notify seekTo:$timeMs")
        seekPosition = timeMs
        if (audioThreadHandler == null) return
        // Removing a pending seek before posting at the front means at most one seek waits in the
        // queue, and it runs ahead of queued ticks.
        audioThreadHandler?.removeCallbacks(seekTask)
        audioThreadHandler?.postAtFrontOfQueue(seekTask)
    }

    fun muteProducer(producerName: String, mute: Boolean) {
        // An unknown name flushes index -1, the fallback in flushProducer. The enable flag is then
        // set only if the name is registered.
        ThreadUtils.runOnThreadAndWait(audioThreadHandler) { flushProducer(producerName) }
        val audioProducer = producers[producerName]
        audioProducer?.setEnabled(mute)
    }

    fun setProducerMute(producerName: String, mute: Boolean) {
        MediaLog.logDebug(TAG, "notify mute producerName:$producerName, mute:$mute")
        // Posted at the front of the queue, so the mute change runs before pending ticks and other
        // queued tasks.
        audioThreadHandler?.postAtFrontOfQueue {
            muteProducer(producerName, mute)
        }
    }

    fun setData(producerName: String, dataList: List<AudioSegment>) {
        audioThreadHandler?.postAtFrontOfQueue {
            ThreadUtils.runOnThreadAndWait(
                audioThreadHandler
            ) {
                for ((_, value) in producers) {
                    val index = value.index
                    audioComposer.flush(index)
                }
            }
            // An unknown name still flushes every track before returning.
            val producer = producers[producerName] ?: return@postAtFrontOfQueue
            producer.setFilters(dataList)
            audioComposer.applyLoudness(producer)
        }
    }

    fun setVoiceEffect(type: Int) {
        MediaLog.logDebug(TAG, "setSolviRioType type:$type")
        if (audioThreadHandler == null) return
        audioThreadHandler?.post {
            for ((_, value) in producers) {
                // Track index 1 is skipped, so every other registered producer gets the effect
                // type.
                if (value.index == TRACK_BGM_INDEX) continue
                audioComposer.setVoiceEffectType(value.index, type)
            }
        }
    }

    fun addProducers(producerList: List<Pair<String, AudioProducer>>) {
        if (producerList.isEmpty()) {
            return
        }

        audioThreadHandler?.postAtFrontOfQueue {
            // Skips producers whose name or instance is already registered.
            for (pair in producerList) {
                // A pair is skipped if either its name or its producer instance is already
                // registered, so one producer can't sit under two names.
                if (producers.containsKey(pair.first) || producers.containsValue(pair.second)) continue
                producers[pair.first] = pair.second
                audioComposer.addProducer(pair.second)
            }
        }
    }

    fun setVolume(producerName: String, volume: Int) {
        MediaLog.logDebug(TAG, "setVolume  producerName:$producerName, volume:$volume")
        if (audioThreadHandler == null) return
        audioThreadHandler?.post {
            val audioProducer = producers[producerName] ?: return@post
            // The same volume value goes to the producer and to the composer for that producer's
            // track index.
            audioProducer.setOutputIndex(volume)
            audioComposer.setVolume(audioProducer.index, volume)
        }
    }

    fun release() {
        MediaLog.logDebug(TAG, "notify release")
        // The handler is kept in a local because the field is cleared right after posting, and the
        // teardown lambda still needs it.
        val handler = audioThreadHandler
        if (handler != null) {
            handler.postAtFrontOfQueue {
                audioComposer.release()
                playState = STATE_IDLE
                // Drops every task still queued, including the next progress tick, before the
                // looper quits.
                handler.removeCallbacksAndMessages(null)
                MediaLog.logInfo(TAG, "quiting compose player $this ")
                handler.looper.quit()
            }
        }
        audioThreadHandler = null
    }

    fun setMute(mute: Boolean) {
        MediaLog.logDebug(TAG, "notify mute:$mute")
        audioThreadHandler?.postAtFrontOfQueue {
            // Each setProducerMute call posts at the front again, so the mutes run after this loop
            // ends, in reverse order of iteration.
            for ((key, _) in producers) {
                setProducerMute(key, mute)
            }
        }
    }

    private fun flushProducer(producerName: String) {
        audioComposer.flush(producers[producerName]?.index ?: -1)
    }

    private fun stopProgressTicker() {
        if (audioThreadHandler != null) {
            audioThreadHandler!!.removeCallbacks(progressTask)
        }
        // Always leaves the state at PAUSE, even when called from resumeTask or setupTask just
        // before progressTask sets PLAYING.
        playState = STATE_PAUSE
    }

    fun getProducer(producerName: String) = producers[producerName]

    fun isPlaying(): Boolean {
        return STATE_PLAYING == playState
    }

    interface ProgressListener {
        fun onProgress(progress: Float)
    }

    companion object {
        private const val TAG = "SSZAudioComposePlayer"
        private const val STATE_IDLE = 1
        private const val STATE_INITIALIZE = 2
        private const val STATE_PLAYING = 3
        private const val STATE_PAUSE = 4

        private const val TRACK_BGM_INDEX = 1
    }
}
