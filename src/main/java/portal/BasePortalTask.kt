package portal

import task.CrashRuntime
import task.TaskProperty

/** A task whose reports go to the APM portal, at the portal's sample rate (percent). */
abstract class BasePortalTask(property: TaskProperty) : CrashRuntime(property) {
    companion object {
        @Volatile
        var sampleRate: Int = 100
            private set

        @JvmStatic
        fun setSampleRate(rate: Int) {
            sampleRate = rate
        }
    }
}
