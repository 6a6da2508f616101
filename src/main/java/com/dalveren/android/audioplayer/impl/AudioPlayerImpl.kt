/*
 * Plays one short sound at a time through a lazily built single-stream SoundPool, from a raw
 * resource, an asset file descriptor or a local path. Each working play entry point runs on the
 * main thread and refuses to start while a sound is preparing or playing. It records the AudioData
 * and hands it to prepareAndPlay, which sets PREPARE and then validates, builds the pool, loads,
 * measures duration, raises volume and plays, all inside one background job. SoundPool does not
 * report when a sound finishes, so the job waits playTimes times the duration and then reports
 * COMPLETE. Status, load id and play id are shared with stop() and reset(), which unload the
 * sample and return the status to INIT so another play can start; pause, resume and Uri playback
 * only throw in debug builds or log otherwise.
 */
package com.dalveren.android.audioplayer.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import app.AppContextHolder
import audio.AudioData
import audio.AudioLoadResult
import audio.dispatchPlayEvent
import audio.fromAssets
import audio.fromLocalPath
import audio.fromResource
import audioplayer.AudioPlayerConfig
import audioplayer.AudioPlayerListener
import app.audio2.AudioUtils
import com.dalveren.android.audioplayer.impl.data.FileType
import com.dalveren.android.audioplayer.impl.data.PlayEvent
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.spear.SpearImpl
import dispatch.AppDispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.debug
import app.log.error
import logging.info
import logging.warn
import kotlin.coroutines.resumeWithException

@SpearImpl
class AudioPlayerImpl : IAudioPlayerService {

    companion object {
        private const val TAG = "AudioPlayerImpl"

        /**
         * One stream means the pool can sound only one sample at once, matching the one-at-a-time
         * rule enforced through isPlaying().
         */
        private const val DEFAULT_MAX_STREAMS = 1

        private const val PLAY_PRIORITY = 0

        private const val PLAY_RATE = 1.0f

        private const val VOLUME_RATION = 1.0F

        // 无效的 sound/stream ID
        private const val DEFAULT_INVALID_SOUND_ID = 0
    }

    private val context: Context = AppContextHolder.getAppContext()

    private var mPlayerListener: AudioPlayerListener? = null

    /**
     * Holds the job started by prepareAndPlay, which spans loading through the final delay; stop()
     * cancels it so the waiting job does not also report COMPLETE and reset.
     */
    private var delayJob: Job? = null

    /**
     * mPlayStatus 可能被处于不同线程（main/bg）的方法修改。
     */
    @Volatile
    private var mPlayStatus: PlayEvent = PlayEvent.PLAY_EVENT_INIT

    /**
     * Stream id from SoundPool.play, needed by stop(); SoundPool returns 0 when play fails.
     */
    private var mCurrentPlayId: Int = 0

    /**
     * Sample id from SoundPool.load, written on the background thread; reset() unloads it when it
     * is not 0.
     */
    @Volatile
    private var mCurrentLoadId: Int = 0

    /**
     * Built on the first successful checkPlayerOrInit and then reused, so its audio attributes
     * follow the streamType of that first config only.
     */
    private var mPlayer: SoundPool? = null

    /**
     * 当前正在播放的音效信息。
     */
    @Volatile
    private var mAudioData: AudioData? = null

    /**
     * @param audioResId Must be res/raw audio resId.
     */
    override fun play(audioResId: Int, audioPlayerConfig: AudioPlayerConfig) {
        AudioUtils.assertMainThread()

        // PREPARE and PLAYING both count as busy, so a request made during loading is dropped, not
        // queued.
        if (isPlaying()) {
            info(TAG) { "is playing" }
            return
        }

        info(TAG) { "play sound" }

        val audioData = audioPlayerConfig.fromResource(audioResId)

        // Stored before preparing so getPlayingAudioConfig can return it while the status is still
        // PREPARE.
        mAudioData = audioData

        prepareAndPlay(audioData)
    }

    /**
     * @param assetsName assets 中的音频文件名
     * @param audioPlayerConfig
     */
    override fun playAssets(
        assetsName: String,
        audioPlayerConfig: AudioPlayerConfig
    ) {
        AudioUtils.assertMainThread()

        if (isPlaying()) {
            info(TAG) { "is playing" }
            return
        }

        // If the asset cannot be opened, this returns without changing status, so the listener
        // receives no event.
        val afd = runCatching { context.assets.openFd(assetsName) }
            .getOrElse {
                warn(TAG) { "openFd failed $it" }
                return
            }

        info(TAG) { "play sound" }

        // The descriptor is closed when the prepare job completes; see prepareAndPlay.
        val audioData = audioPlayerConfig.fromAssets(afd).also { mAudioData = it }

        prepareAndPlay(audioData)
    }

    override fun play(
        uri: Uri,
        audioPlayerConfig: AudioPlayerConfig
    ) {
        throwOrLog("void play(${Uri::class.java.canonicalName}, ${AudioPlayerConfig::class.java.canonicalName} ) ONLY available under VN!!")
    }

    /**
     * @param path 文件路径
     */
    override fun play(
        path: String,
        audioPlayerConfig: AudioPlayerConfig
    ) {
        AudioUtils.assertMainThread()

        if (isPlaying()) {
            info(TAG) { "is playing" }
            return
        }

        info(TAG) { "play sound" }

        val audioData = audioPlayerConfig.fromLocalPath(path)

        mAudioData = audioData

        prepareAndPlay(audioData)
    }

    override fun pause() {
        throwOrLog("void pause() ONLY available under VN!!!")
    }

    override fun stop() {
        AudioUtils.assertMainThread()

        if (!isPlaying()) {
            return
        }

        // Cancelling stops both a pending load and realPlay's delay, so the COMPLETE below is the
        // only one reported for this sound.
        if (delayJob != null && (delayJob as Job).isActive) {
            delayJob?.cancel()
        }

        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(AppDispatchers.background()) {
            // The status stays PREPARE or PLAYING until this block runs, so isPlaying() can still
            // be true just after stop() returns.
            mPlayer?.setOnLoadCompleteListener(null)
            mPlayer?.stop(mCurrentPlayId)
            // A stop is reported as COMPLETE, not as its own event; reset then unloads the sample
            // and returns the status to INIT.
            notifyListener(PlayEvent.PLAY_EVENT_COMPLETE)
            reset()
        }
    }

    override fun resume() {
        throwOrLog("void resume() ONLY available under VN!!!")
    }

    /**
     * Always true; it does not consider whether a sound is playing.
     */
    override fun canPlay(): Boolean {
        return true
    }

    override fun isPlaying(): Boolean {
        AudioUtils.assertMainThread()
        return mPlayStatus == PlayEvent.PLAY_EVENT_PREPARE || mPlayStatus == PlayEvent.PLAY_EVENT_PLAYING
    }

    override fun getPlayingAudioConfig(): AudioPlayerConfig? {
        AudioUtils.assertMainThread()
        // Returns null once the status is back to INIT, even though mAudioData still holds the
        // last data because it is never cleared.
        return if (isPlaying()) mAudioData?.audioConfig else null
    }

    override fun setPlayListener(listener: AudioPlayerListener) {
        mPlayerListener = listener
    }

    override fun resetPlayListener() {
        mPlayerListener = null
    }

    private fun prepareAndPlay(audioData: AudioData) {
        // Set synchronously on the main thread before launching, so an immediate second play call
        // is already rejected by isPlaying().
        mPlayStatus = PlayEvent.PLAY_EVENT_PREPARE
        // Each failing step calls notifyPlayError, which emits ERROR and resets, and then ends the
        // job. PREPARE is reported only after the config passes. invokeOnCompletion closes the
        // asset descriptor, when there is one, on success, error or cancellation.
        delayJob = GlobalScope.launch(AppDispatchers.background()) {
            if (!checkAudioConfig(audioData.audioConfig)) {
                warn(TAG) { "prepareAndPlay() >>> invalid config ${audioData.audioConfig}" }
                notifyPlayError()
                return@launch
            }

            notifyListener(PlayEvent.PLAY_EVENT_PREPARE)

            if (!checkPlayerOrInit(audioData.audioConfig)) {
                error(TAG) { "prepareAndPlay() >>> create sound pool failed" }
                notifyPlayError()
                return@launch
            }

            // Cancellation is rethrown so that cancelling from stop() ends the job without an
            // ERROR; any other load failure becomes ERROR.
            val (soundPool, soundId, status) = try {
                awaitLoadComplete(audioData)
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                warn(TAG) { "prepareAndPlay() >>> failed to load by $t msg=${t.message}" }
                notifyPlayError()
                return@launch
            }

            // Cleared so that a later load on the reused pool does not call back into this
            // finished continuation.
            soundPool.setOnLoadCompleteListener(null)

            // status 为 0 表示加载成功
            if (status != 0) {
                warn(TAG) { "prepareAndPlay() >>> SoundPool.load return illegal status=$status" }
                notifyPlayError()
                return@launch
            }

            // The duration is required because completion is timed with delay rather than
            // signalled by SoundPool.
            val audioDuration = AudioUtils.getAudioDuration(context, audioData)

            if (audioDuration <= 0) {
                warn(TAG) { "prepareAndPlay() >>> illegal audioDuration=$audioDuration" }
                notifyPlayError()
                return@launch
            }

            if (!adjustVolume(audioData.audioConfig)) {
                warn(TAG) { "prepareAndPlay() >>> adjustVolume failed" }
                notifyPlayError()
                return@launch
            }

            realPlay(soundPool, soundId, audioData.audioConfig.playTimes, audioDuration)
        }.also { job -> job.invokeOnCompletion { audioData.afd?.close() } }
    }

    // 加载音频并挂起，直到 SoundPool 回调加载完成
    private suspend fun awaitLoadComplete(
        audioData: AudioData
    ): AudioLoadResult = suspendCancellableCoroutine { continuation ->

        if (audioData.fileType !in
            setOf(FileType.FILE_TYPE_LOCAL_PATH, FileType.FILE_TYPE_RES, FileType.FILE_TYPE_ASSETS)
        ) {
            // Checking the type first ensures the when below always reaches a load call; its
            // fallback branch only logs and would never resume the continuation.
            if (continuation.isActive) {
                continuation.resumeWithException(IllegalArgumentException("unknown file type ${audioData.fileType}"))
            }
            return@suspendCancellableCoroutine
        }

        if (mPlayer == null) {
            if (continuation.isActive) {
                continuation.resumeWithException(IllegalArgumentException("mPlayer == null"))
            }
            return@suspendCancellableCoroutine
        }

        // Registered before load so a fast callback is not missed; it passes on whatever status
        // SoundPool reports, and the caller rejects a non-zero status.
        mPlayer!!.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (continuation.isActive) {
                continuation.resumeWith(
                    Result.success(AudioLoadResult(soundPool, sampleId, status))
                )
            }
        }

        // The RES branch uses resId!!, so a resource entry without an id throws here, which
        // prepareAndPlay catches and reports as ERROR.
        when (audioData.fileType) {
            FileType.FILE_TYPE_LOCAL_PATH ->
                mCurrentLoadId = (mPlayer as SoundPool).load(audioData.path, PLAY_PRIORITY)
            FileType.FILE_TYPE_RES -> mCurrentLoadId =
                (mPlayer as SoundPool).load(context, audioData.resId!!, PLAY_PRIORITY)
            FileType.FILE_TYPE_ASSETS ->
                mCurrentLoadId = (mPlayer as SoundPool).load(audioData.afd, PLAY_PRIORITY)
            else -> error(TAG) { "Unexpected branching" }
        }
    }

    private fun checkPlayerOrInit(audioConfig: AudioPlayerConfig): Boolean {
        if (mPlayer != null) {
            return true
        }

        val builder: SoundPool.Builder = SoundPool.Builder().setMaxStreams(DEFAULT_MAX_STREAMS)

        // 通过 legacy stream type 构建 AudioAttributes
        val attributes = AudioAttributes.Builder()

        // Any exception from setLegacyStreamType makes this return false, leaving mPlayer null so
        // the next play tries again.
        runCatching {
            attributes.setLegacyStreamType(audioConfig.streamType)
        }.onFailure {
            return false
        }

        builder.setAudioAttributes(attributes.build())

        mPlayer = builder.build()

        return true
    }

    /**
     * 调整音量
     */
    private fun adjustVolume(audioConfig: AudioPlayerConfig): Boolean {
        // volume is treated as a percentage of the stream maximum, e.g. 60 with a maximum of 15
        // requests 9.
        val volumeType = audioConfig.streamType
        val config = audioConfig.volume
        val audioUtils = AudioUtils

        val currentVolume: Int = audioUtils.getCurrentStreamVolume(context, volumeType)
        val maxVolume = audioUtils.getStreamMaxVolume(context, volumeType)
        val requestedVolume = (config * maxVolume / 100)

        info(TAG) {
            "currentVolume=$currentVolume, maxVolume=$maxVolume, requestVolume=$requestedVolume"
        }

        // A negative current volume or a non-positive maximum aborts playback with ERROR.
        if (currentVolume < 0) {
            return false
        }

        if (maxVolume <= 0) {
            return false
        }

        // The device volume is only raised, never lowered: at 12 with 9 requested, it stays at 12.
        if (requestedVolume > currentVolume) {
            audioUtils.setStreamVolume(context, volumeType, requestedVolume)
        }
        return true
    }

    /**
     * SoundPool's loop argument counts extra repeats, so playTimes 3 becomes loop 2 (three plays)
     * and any negative playTimes becomes -1 (loop forever); checkAudioConfig has already rejected
     * 0.
     */
    private suspend fun realPlay(
        pool: SoundPool,
        soundId: Int,
        playTimes: Int,
        duration: Long
    ) {
        // play(soundID, leftVolume, rightVolume, priority, loop, rate)
        mCurrentPlayId =
            pool.play(soundId, VOLUME_RATION, VOLUME_RATION, PLAY_PRIORITY, if (playTimes < 0) -1 else playTimes - 1, PLAY_RATE)
        if (mCurrentPlayId == DEFAULT_INVALID_SOUND_ID) {
            error(TAG) { "realPlay error:$mCurrentPlayId" }
            notifyPlayError()
        } else {
            // Guards against dispatching PLAYING twice when the status already says PLAYING.
            if (mPlayStatus != PlayEvent.PLAY_EVENT_PLAYING) {
                notifyListener(PlayEvent.PLAY_EVENT_PLAYING)
            }

            // 无限循环播放时不等待完成
            if (playTimes < 0) {
                // Endless playback sets no completion timer; the status stays PLAYING until
                // stop().
                return
            }

            // 等待音效播放时长后视为播放完成
            delay(playTimes * duration)
            // 当播放状态为PLAY_EVENT_ERROR 时，不执行此回调
            if (mPlayStatus != PlayEvent.PLAY_EVENT_ERROR) {
                // The wait above is playTimes times duration, e.g. 3 plays with duration 500 delay
                // 1500 ms; the ERROR check keeps an error seen during the wait from being followed
                // by COMPLETE.
                notifyListener(PlayEvent.PLAY_EVENT_COMPLETE)
            }
            reset()
        }
    }

    /**
     * ERROR is dispatched before reset, so listeners see ERROR first and the status then returns
     * to INIT.
     */
    private fun notifyPlayError() {
        error(TAG) { "playing error" }
        notifyListener(PlayEvent.PLAY_EVENT_ERROR)
        reset()
    }

    /**
     * The status is written before dispatch; every caller runs on the background dispatcher, so
     * listeners are invoked off the main thread.
     */
    private fun notifyListener(playEvent: PlayEvent) {
        debug(TAG) { "notifyListener() >>> playEvent=$playEvent" }
        mPlayStatus = playEvent
        mPlayerListener?.dispatchPlayEvent(playEvent)
    }

    /**
     * A negative playTimes is accepted and means loop forever; a volume above 100 is not rejected
     * here.
     */
    private fun checkAudioConfig(audioConfig: AudioPlayerConfig): Boolean {
        if (audioConfig.volume < 0) {
            warn(TAG) { "checkAudioConfig() >>> invalid config field volume ${audioConfig.volume}" }
            return false
        }

        if (audioConfig.playTimes == 0) {
            warn(TAG) { "checkAudioConfig() >>> invalid config field playTimes ${audioConfig.playTimes}" }
            return false
        }

        return true
    }

    /**
     * Unloads only when a sample id is held, and keeps the pool, listener and mAudioData for
     * reuse.
     */
    private fun reset() {
        if (mCurrentLoadId != DEFAULT_INVALID_SOUND_ID) {
            mPlayer?.unload(mCurrentLoadId)
        }
        mCurrentLoadId = DEFAULT_INVALID_SOUND_ID
        mCurrentPlayId = DEFAULT_INVALID_SOUND_ID

        mPlayStatus = PlayEvent.PLAY_EVENT_INIT
    }

    /**
     * Unsupported calls crash debug builds and only log in other builds.
     */
    private fun throwOrLog(msg: String) {
        if (AppContextHolder.isDebug()) {
            throw IllegalStateException(msg)
        } else {
            error(TAG) { msg }
        }
    }
}
