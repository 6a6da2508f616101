package appcontext

import android.app.Activity
import app.ForegroundTracker

/** The activity on top, as ForegroundTracker follows it; null when none is started. */
object ActivityTracker {
    @JvmStatic
    fun topActivity(): Activity? = ForegroundTracker.getCurrentActivity()
}
