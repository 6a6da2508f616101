package app.mediapicker

import android.app.Activity
import app.language.LanguageManager

object MediaPickerHelper {

    /**
     * True while the activity's resources are not in the language the driver chose, so the
     * lifecycle callbacks put that language into them before the screen reads its strings.
     */
    fun shouldRefreshLocale(activity: Activity): Boolean =
        activity.resources.configuration.locales.get(0) != LanguageManager.instance.getCurrentLocale()
}
