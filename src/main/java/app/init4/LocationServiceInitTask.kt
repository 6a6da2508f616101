package app.init4

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.AppContextHolder
import com.dalveren.foody.driver.location.LocationMonitorService
import inittask.BaseInitTask
import driver.location.api.LocationUploadListener

/**
 * Binds LocationMonitorService once the main activity is created, hands its fixes to the location
 * upload and starts its monitor.
 */
object LocationServiceInitTask : BaseInitTask("LocationServiceInitTask") {

    /** The bound service's binder (GpsEnableDetector starts its monitor again when GPS comes back); null until bound. */
    @Volatile
    var locationService: LocationMonitorService.LocationBinder? = null
        private set

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            locationService = service as? LocationMonitorService.LocationBinder
            locationService?.addListener(LocationUploadListener)
            locationService?.start()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            locationService = null
        }
    }

    override fun run() {
        val context = AppContextHolder.accessor.appContext
        context.bindService(Intent(context, LocationMonitorService::class.java), connection, Context.BIND_AUTO_CREATE)
    }
}
