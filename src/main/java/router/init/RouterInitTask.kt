/*
 * Init task that configures the router service and then initializes it with the application
 * context. It returns early, doing nothing, when no router service is registered.
 */
package router.init

import android.app.Application
import app.servicelocator.ServiceLoader
import app.AppContextHolder
import com.dalveren.android.router.service.IRouterService
import app.thread.IoExecutor
import inittask.BaseInitTask
import java.util.concurrent.ThreadPoolExecutor

class RouterInitTask : BaseInitTask() {

    override fun run() {
        val routerService = ServiceLoader.getService(IRouterService::class.java) ?: return
        routerService.setLogger(RouterLogger())
        val accessor = AppContextHolder.accessor
        // Logging and debug mode are switched on only in debug builds.
        if (accessor.isDebug()) {
            routerService.openLog()
            routerService.openDebug()
        }
        (IoExecutor.getExecutor() as? ThreadPoolExecutor)?.let {
            routerService.setExecutor(it)
        }
        // init runs last, after the logger, debug flags and executor are configured.
        routerService.init(accessor.getContext().applicationContext as Application)
    }
}
