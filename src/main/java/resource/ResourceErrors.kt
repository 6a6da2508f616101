package resource

import android.app.Activity
import app.log.LoggerFacade

/**
 * A screen whose layout can't be loaded (Resources.NotFoundException) logs it and closes.
 */
fun Throwable.logException2() {
    LoggerFacade.error("Resources") { "resource not found: $this" }
}

fun onResourcesNotFound(activity: Activity) {
    activity.finish()
}
