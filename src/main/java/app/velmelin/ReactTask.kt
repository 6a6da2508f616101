package app.velmelin

import app.AppContextHolder
import app.quarevan.ReactInterfaceImpl
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import inittask.BaseInitTask

/**
 * Start-up task that sets the React SDK going: the React service (ReactImpl) gets the app's
 * ReactInterface (ReactInterfaceImpl) and ReactInitializer as its listener. Once React is ready,
 * ReactInitializer calls start(), which asks for newer bundles.
 */
object ReactTask : BaseInitTask("VelmeLinTask") {
    override fun run() {
        ServiceLoader.getService(IReactService::class.java)
            ?.init(AppContextHolder.accessor.app, ReactInterfaceImpl, ReactInitializer.INSTANCE)
    }

    @JvmStatic
    fun start() {
        ServiceLoader.getService(IReactService::class.java)?.updateToNewestVersion()
    }
}
