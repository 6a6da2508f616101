package app.init4

import com.dalveren.android.base.common.gson.Gsons
import inittask.BaseInitTask

/**
 * Builds the shared Gson instances at start, so the first JSON call does not pay for it.
 */
class GsonInitTask : BaseInitTask("GsonInitTask") {
    override fun run() {
        Gsons.DEFAULT.value
        Gsons.CUSTOM.value
    }
}
