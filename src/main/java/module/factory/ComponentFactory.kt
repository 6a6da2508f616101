/*
 * Keeps the application context and builds a new info object on it at each call. Only storage is
 * created once, from the context as passed in.
 */
package module.factory

import android.content.Context
import info.AppInfo
import info.HardwareInfo
import info.MemoryInfo
import storage.StorageInfo

class ComponentFactory(context: Context) {
    private val applicationContext: Context = context.applicationContext

    val storage = StorageInfo(context)

    fun newAppInfo() = AppInfo(applicationContext)

    fun newReporter() = MemoryInfo(applicationContext)

    fun newProvider() = HardwareInfo(applicationContext)
}
