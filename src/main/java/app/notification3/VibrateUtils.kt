/*
 * Starts and cancels device vibration through the system vibrator service taken from the app
 * context. Both calls catch and log any Throwable instead of throwing, and a missing vibrator
 * makes them do nothing.
 */
package app.notification3

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.AppContextHolder
import app.log.LoggerFacade

object VibrateUtils {

    fun vibrate(millis: Long) {
        try {
            val vibrator = AppContextHolder.accessor.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later take a one-shot VibrationEffect at the default amplitude.
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else {
                // Older releases take the duration in milliseconds directly.
                vibrator?.vibrate(millis)
            }
        } catch (e: Throwable) {
            LoggerFacade.error("VibrateUtils") {
                "vibrateInternal error:$e"
            }
        }
    }

    fun cancelVibrate() {
        try {
            val vibrator = AppContextHolder.accessor.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.cancel()

        } catch (e: Throwable) {
            LoggerFacade.error("VibrateUtils") {
                "cancelVibrateIfExist() >>> failed $e"
            }
        }
    }
}
