/*
 * Exposes the current Application by asking ActivityThread for it on every access.
 */
package app.driver.context

import android.app.ActivityThread
import android.app.Application

object AppContextHolder {

    val application: Application
        get() = ActivityThread.currentApplication()

}
