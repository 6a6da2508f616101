package process

import app.AppContextHolder
import app.ProcessUtils2

/**
 * Name of the process this code runs in (AbstractTask stamps each task with it).
 */
object ProcessNameProvider {
    @JvmStatic
    fun currentName(): String? = ProcessUtils2.getCurrentProcessName(AppContextHolder.getContext())
}
