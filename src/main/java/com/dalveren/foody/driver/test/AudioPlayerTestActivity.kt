/*
 * A manual test screen for the audio player service found through ServiceLoader. Its buttons play
 * a bundled asset, stop playback and print the playing config. Volume and repeat count come from
 * two text fields. A logging-only PlayerListener is registered in init, and onDestroy resets it
 * and stops playback.
 */
package com.dalveren.foody.driver.test

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import audioplayer.AudioPlayerConfig
import audioplayer.AudioPlayerListener
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import app.common.LazyFactory
import app.databinding.AudioPlayerTestBinding
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader

class AudioPlayerTestActivity : AppCompatActivity() {

    private lateinit var binding: AudioPlayerTestBinding

    /**
     * This must run after binding is assigned in onCreate, since every listener reads views from
     * it.
     */
    @SuppressLint("SetTextI18n")
    private fun init() {
        getPlayerService()?.setPlayListener(PlayerListener())

        binding.testAssetPlayButton?.setOnClickListener {
            val playerService = ServiceLoader.getService(IAudioPlayerService::class.java)
            if (playerService != null) {
                // Text that is empty or not a number falls back to a default. For example, "abc"
                // gives a volume of 50 and "80" gives 80.
                val volume = parseIntOrDefault(binding.volumeEt, 50)
                val repeatCount = parseIntOrDefault(binding.repeatCountEt, 1)
                playerService.playAssets(
                    "new_order_noti.mp3",
                    AudioPlayerConfig(volume = volume, playTimes = repeatCount, tag = "test_tag")
                )
            }
        }
        binding.stopButton?.setOnClickListener {
            getPlayerService()?.stop()
        }
        binding.getAudioConfigButton?.setOnClickListener {
            // If no service or no config exists, each field prints as null.
            val info = getPlayerService()?.playingAudioConfig
            binding.audioConfigText.text =
                ("getPlayingAudioConfig() >>> tag=${info?.tag}, volume=${info?.volume}, playTimes=${info?.playTimes}")
        }
    }

    /**
     * runCatching swallows the NumberFormatException, so result keeps the default. Text outside
     * the Int range, such as "99999999999", also yields the default.
     */
    private fun parseIntOrDefault(text: EditText, default: Int): Int {
        var result = default
        val editStr = text.text.toString()
        if (editStr.isNotEmpty()) {
            runCatching {
                result = editStr.toInt()
            }
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AudioPlayerTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is reset before stopping, so a sound can't outlast the screen.
        getPlayerService()?.resetPlayListener()
        getPlayerService()?.stop()
    }

    /**
     * Wraps the service lookup in a LazyFactory, and getPlayerService reads its value. That value
     * is null when no IAudioPlayerService is registered, and every caller checks for this.
     */
    private val playerServiceLazy = LazyFactory {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    private fun getPlayerService(): IAudioPlayerService? {
        return playerServiceLazy.value
    }

    /**
     * Each callback only writes a log line under the activity's name, and errors are logged at
     * error level.
     */
    class PlayerListener : AudioPlayerListener {

        override fun onInit() {
            LoggerFacade.debug("AudioPlayerTestActivity") { "onPlayerIdle" }
        }

        override fun onPrepare() {
            LoggerFacade.debug("AudioPlayerTestActivity") { "onPrepare" }
        }

        override fun onPlaying() {
            LoggerFacade.debug("AudioPlayerTestActivity") { "onPlayerPlaying" }
        }

        override fun onComplete() {
            LoggerFacade.debug("AudioPlayerTestActivity") { "onComplete" }
        }

        override fun onError(e: Exception) {
            LoggerFacade.error("AudioPlayerTestActivity") { "onPlayEvent:$e" }
        }
    }

    companion object
}
