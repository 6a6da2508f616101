package portal

import task.CrashRuntime
import task.TaskProperty

/** A task whose reports go to the APM portal, at the portal's sample rate (percent). */
abstract class BasePortalTask(property: TaskProperty) : CrashRuntime(property) {
    /** The module's sample rate (percent), as its config gave it. */
    fun taskConfig(): Int = property.sampleRate

    /** The module's name: its task's name. */
    fun moduleName(): String = property.name

    /** Whether the task's collection is switched on. */
    open fun isEnabled(): Boolean = property.isToggleOn()

    /** Reports what the module kept on disk, for [scene]. */
    open suspend fun reportScene(scene: String) {}

    /** Runs the task when it is switched on. */
    open suspend fun executeTask() {
        if (isEnabled()) run()
    }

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
