/*
 * Provides entry points to the driver profile screens: a router path for the profile, and React
 * Native page names for the license and vehicle updates. Each is looked up through ServiceLoader
 * and quietly skipped when that service is absent.
 */
package checkin

import android.content.Context
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import app.user.remote.RemoteDriverDataSource
import app.servicelocator.ServiceLoader

object DriverProfileNavigator {

    /**
     * Returns a new data source on every call; nothing is cached.
     */
    fun createHelper(): RemoteDriverDataSource {
        return RemoteDriverDataSource()
    }

    fun openDriverProfile() {
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/profile")
            ?.build()
    }

    fun openDriverLicenseUpdate(context: Context) {
        ServiceLoader.getService(IReactService::class.java)
            ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_DRIVER_LICENSE", null, null, context)
    }

    fun openVehicleInfoUpdate(context: Context) {
        ServiceLoader.getService(IReactService::class.java)
            ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_VEHICLE_INFO", null, null, context)
    }
}
