/*
 * A volume panel with two IndicatorSeekBars: the top one for original sound and the bottom one for
 * music. Each maps progress 0–100 to a 0–1 rate and reports it through VolumeListener together
 * with businessType. bgmVolume remembers the last music rate that was set in code or chosen by the
 * user. Programmatic changes to the bottom slider, such as zeroing it on disable, therefore report
 * that remembered rate rather than the slider position. The view consumes touch events that reach
 * it.
 */
package app.music.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ids.DrawableRes2
import app.ids.ResourceIds
import app.ids.StringRes2
import app.ids.ViewIds
import app.ui2.ViewGestureUtils
import com.dalveren.sz.sysalia.widget.IndicatorSeekBar
import util.ResourceUtils

/**
 * 音量调节面板
 */
@SuppressLint("ViewConstructor")
class MusicVolumeView(
    context: Context,
    val businessType: Int = 0,
    private val callback: VolumeListener
) : FrameLayout(context) {

    private val tvOriMusic: TextView
    private val tvMusic: TextView
    private val seekOriMusic: IndicatorSeekBar
    private val seekMusic: IndicatorSeekBar
    private val tag: String = "SSZMusicVolumeView"
    /**
     * Slider scale: a progress of 60 gives a rate of 60 / 100 = 0.6.
     */
    private val MAX_PROGRESS: Int = 100
    /**
     * Last music rate, starting at full volume. It survives the slider being zeroed by
     * setBottomSeekBarState(false).
     */
    private var bgmVolume: Float = 1.0f

    init {
        LayoutInflater.from(context)
            .inflate(ResourceIds.musicVolumeLayout, this)

        tvOriMusic = findViewById(ViewIds.tv_original)
        tvMusic = findViewById(ViewIds.tv_music)
        seekOriMusic = findViewById(ViewIds.seek_original_sound)
        seekMusic = findViewById(ViewIds.seek_music_sound)

        tvOriMusic.setText(
            ResourceUtils.getString(StringRes2.originalSoundTitle)
        )
        tvMusic.setText(
            ResourceUtils.getString(StringRes2.musicSoundTitle)
        )

        // Both sliders start full. This happens before the listeners exist, so it is not reported.
        seekOriMusic.progress = 100
        seekMusic.progress = 100

        ViewGestureUtils.postGestureExclusion(findViewById<ConstraintLayout>(ViewIds.cl_container), false)
        // 初始化时，bgm进度为0
        setBottomSeekBarState(false)

        // Attached last, so the initial progress and the disable above trigger no callbacks.
        setupSeekBarListeners()
    }

    private fun setupSeekBarListeners() {
        seekOriMusic.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: android.widget.SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Reports only while enabled. setTopSeekBarState(false) disables the bar before
                // zeroing it, so that zero is never reported.
                if (seekOriMusic.isEnabled) {
                    val volume = progress / MAX_PROGRESS.toFloat()

                    callback.onBusinessVolumeAdjusted(businessType, volume, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
            }
        })

        seekMusic.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: android.widget.SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags update bgmVolume. A programmatic change, such as a disable
                // setting progress to 0, still reports the stored rate, for example 0.8. This
                // listener reports even while the bar is disabled.
                val volume = progress / MAX_PROGRESS.toFloat()
                if(fromUser) {
                    bgmVolume = volume
                }
                callback.onBusinessVolumeChanged(businessType, bgmVolume, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
            }
        })
    }

    /**
     * bgmVolume is set before progress, so the resulting non-user progress callback reports the
     * new rate. The conversion truncates: a rate of 0.555 gives a progress of 55.
     */
    fun setBottomSeekBarProgress(rate: Float) {
        bgmVolume = rate
        seekMusic.progress = (rate * 100).toInt()
    }

    /**
     * Disabling swaps the drawables and then zeros the slider, but keeps bgmVolume. Re-enabling
     * does not restore the position, so callers set the progress as well.
     */
    fun setBottomSeekBarState(enable: Boolean) {
        seekMusic.isEnabled = enable
        seekMusic.thumb = if (enable) {
            ContextCompat.getDrawable(context, DrawableRes2.seekThumbEnabled)
        } else {
            ContextCompat.getDrawable(context, DrawableRes2.seekThumbDisabled)
        }
        seekMusic.progressDrawable = if (enable) {
            ContextCompat.getDrawable(context, DrawableRes2.seekProgressEnabled)
        } else {
            ContextCompat.getDrawable(context, DrawableRes2.seekProgressDisabled)
        }
        if (!enable) {
            seekMusic.progress = 0
        }
    }

    /**
     * The top slider stores no rate. After a disable zeros it, the level must be restored with
     * setTopSeekBarProgress.
     */
    fun setTopSeekBarState(enable: Boolean) {
        seekOriMusic.isEnabled = enable
        seekOriMusic.thumb = if (enable) {
            ContextCompat.getDrawable(context, DrawableRes2.seekThumbEnabled)
        } else {
            ContextCompat.getDrawable(context, DrawableRes2.seekThumbDisabled)
        }
        seekOriMusic.progressDrawable = if (enable) {
            ContextCompat.getDrawable(context, DrawableRes2.seekProgressEnabled)
        } else {
            ContextCompat.getDrawable(context, DrawableRes2.seekProgressDisabled)
        }
        if (!enable) {
            seekOriMusic.progress = 0
        }
    }

    fun setBottomSeekBarTitle(text: String) {
        tvMusic.setText(text)
    }

    fun setTopSeekBarTitle(text: String) {
        tvOriMusic.setText(text)
    }

    /**
     * Same truncating conversion as the bottom slider. A listener report follows only if the bar
     * is enabled.
     */
    fun setTopSeekBarProgress(rate: Float) {
        seekOriMusic.progress = (rate * 100).toInt()
    }

    // 获取底部SeekBar的进度值（0-100）
    fun getBottomSeekBarProgress(): Int {
        return seekMusic.progress
    }

    // 获取底部SeekBar要改变成的进度值（0-1）
    fun getChangeBottomSeekBarProgress(): Float {
        return bgmVolume
    }

    // 获取顶部SeekBar的进度值（0-100）
    fun getTopSeekBarProgress(): Int {
        return seekOriMusic.progress
    }

    /**
     * Returning true consumes every touch that reaches this view, so it does not pass through to
     * views behind the panel.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 空处理，不传递触摸事件
        return true
    }

    companion object
}
