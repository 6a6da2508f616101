/*
 * Vibrates continuously for twenty seconds when executed. It chooses a one-shot VibrationEffect on
 * Android O and later and the plain duration call before that, and errors from vibrating are
 * logged instead of propagating.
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

object VNManualAssignPushVibrateStrategy : BaseTask2(){
    @RequiresPermission(Manifest.permission.VIBRATE)
    override fun onExecute() {
        LoggerFacade.debug("VNManualAssignPushVibrateStrategy") {"vibrateInternal() >>> "}
        val appContext = AppContextHolder.accessor.getAppContext()
        val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        kotlin.runCatching {
            // 20 * 1000 gives 20000 ms, and the -1 amplitude below equals
            // VibrationEffect.DEFAULT_AMPLITUDE.
            val ms = 20*1000L
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(ms, -1))
            } else {
                vibrator?.vibrate(ms)
            }
        }.exceptionOrNull()?.let {
            LoggerFacade.error("VNManualAssignPushVibrateStrategy") {"vibrateInternal error:$it" }
        }
    }
}
