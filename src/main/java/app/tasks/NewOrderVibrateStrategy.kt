/*
 * Plays a fixed on/off vibration pattern once when executed. It builds a waveform effect on
 * Android O and later and passes the raw timings array on older releases, and failures inside
 * runCatching are logged instead of thrown.
 */
package app.tasks

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.log.LoggerFacade
import app.AppContextHolder

object NewOrderVibrateStrategy : BaseTask2() {
    override fun onExecute() {
        LoggerFacade.debug("NewOrderVibrateStrategy") { "vibrateInternal() >>> " }
        // The safe cast yields null for anything that is not a Vibrator, and the later safe calls
        // then skip vibrating.
        val vibrator: Vibrator? =
            AppContextHolder.accessor.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        kotlin.runCatching {
            // Timings alternate off and on, starting with off: 0 ms off, then three 2000 ms buzzes
            // separated by 3000 ms pauses, 15000 ms in all.
            val pattern2 = longArrayOf(0, 2000, 3000, 2000, 3000, 2000, 3000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of -1 plays the pattern once without looping.
                val vibrationEffect2 = VibrationEffect.createWaveform(pattern2, -1)
                vibrator?.vibrate(vibrationEffect2)
            } else {
                vibrator?.vibrate(pattern2, -1)
            }
        }.exceptionOrNull()?.let {
            LoggerFacade.error("NewOrderVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
