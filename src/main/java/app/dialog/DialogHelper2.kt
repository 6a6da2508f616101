package app.dialog

import android.app.Activity
import app.dialog3.CommonDialog
import com.dalveren.foody.driver.my.R

/**
 * The check-in guide: a title and message dialog telling the driver how to start working.
 */
object DialogHelper2 {
    fun showGuide(activity: Activity) {
        CommonDialog.Builder.TitleMessageBuilder()
            .setTitle(activity.getString(R.string.check_in_guide_title))
            .setMessage(activity.getString(R.string.check_in_guide_message))
            .setPositiveButton(activity.getString(R.string.check_in_guide_ok), null)
            .show(activity)
    }
}
