package imagemonitor

import android.view.View

/** Remembers which context (page) an image url was requested from, until the load reports it. */
interface ImageMonitor {
    fun registerContext(url: String, baseContextId: String, view: View)

    fun removeContextId(url: String): String?
}
