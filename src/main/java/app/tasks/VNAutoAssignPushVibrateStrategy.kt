/*
 * Vibrates in one continuous minute-long pulse when executed. It uses a one-shot VibrationEffect
 * on Android O and later and the duration-only call otherwise, and any exception from vibrating is
 * caught and logged.
 */
package app.tasks

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresPermission
import app.log.LoggerFacade
import app.AppContextHolder

object VNAutoAssignPushVibrateStrategy : BaseTask2() {

    @RequiresPermission(Manifest.permission.VIBRATE)
    override fun onExecute() {
        LoggerFacade.debug("VNAutoAssignPushVibrateStrategy") { "vibrateInternal() >>> " }
        val appContext = AppContextHolder.accessor.getAppContext()
        val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        kotlin.runCatching {
            // 60 * 1000 gives 60000 ms, and the same duration is used on both API paths.
            val ms = 60 * 1000L
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // -1 is the value of VibrationEffect.DEFAULT_AMPLITUDE, so the device uses its
                // default strength.
                vibrator?.vibrate(VibrationEffect.createOneShot(ms, -1))
            } else {
                vibrator?.vibrate(ms)
            }
        }.exceptionOrNull()?.let {
            LoggerFacade.error("VNAutoAssignPushVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
