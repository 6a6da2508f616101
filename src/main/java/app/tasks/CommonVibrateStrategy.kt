/*
 * Runs a single one-second vibration at default amplitude when executed, using VibrationEffect on
 * Android O and later and the duration-only call on older releases.
 */
package app.tasks

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.log.LoggerFacade
import app.AppContextHolder

object CommonVibrateStrategy : BaseTask2() {
    override fun onExecute() {
        LoggerFacade.debug("CommonVibrateStrategy") { "vibrateInternal() >>> " }
        val appContext = AppContextHolder.accessor.getAppContext()
        // A null Vibrator turns both vibrate calls into no-ops through the safe calls, and
        // exceptions thrown inside runCatching are logged rather than rethrown.
        val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(
                    1000L,
                    VibrationEffect.DEFAULT_AMPLITUDE
                ))
            } else {
                vibrator?.vibrate(1000L)
            }
        }.exceptionOrNull()?.let {
            LoggerFacade.error("CommonVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
