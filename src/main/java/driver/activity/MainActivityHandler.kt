/*
 * Holds the main activity's result and focus hooks.
 */
package driver.activity

import android.content.Intent
import com.dalveren.foody.driver.MainActivity

object MainActivityHandler {

    fun handleActivityResult(
        mainActivity: MainActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Returning false reports that no activity result was handled here.
        return false
    }

    fun handleWindowFocus(activity: MainActivity, hasFocus: Boolean) {
    }
}
