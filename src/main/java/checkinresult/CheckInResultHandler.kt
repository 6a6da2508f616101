package checkinresult

import android.content.Intent
import app.log.LoggerFacade
import com.dalveren.foody.driver.MainActivity
import drawer.DrawerContentSync

/**
 * What the home screen does with the end of a check-in (its tasks and the check-in request): a
 * successful one brings the drawer's driver status up to date; pages opened after check-in
 * ([REQUEST_CODE_CHECK_IN_AFTER]) do the same when they return.
 */
object CheckInResultHandler {
    private const val TAG = "CheckInResultHandler"
    const val REQUEST_CODE_CHECK_IN_AFTER = 2336

    fun onCheckInResult(activity: MainActivity, result: Boolean?) {
        LoggerFacade.info(TAG) { "onCheckInResult() >>> $result" }
        if (result == true) {
            DrawerContentSync.sync(activity)
        }
    }

    /** True when [requestCode] is a page opened after check-in; its result is then taken here. */
    fun handleActivityResult(activity: MainActivity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_CHECK_IN_AFTER) return false
        DrawerContentSync.sync(activity)
        return true
    }
}
