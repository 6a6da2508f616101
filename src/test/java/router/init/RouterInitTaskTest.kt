package router.init

import app.AppContextHolder
import app.servicelocator.ServiceLoader
import com.alibaba.android.arouter.facade.service.AutowiredService
import com.dalveren.android.router.service.IRouterService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterInitTaskTest {

    @Test
    fun afterTheTaskARoutePathResolvesThroughTheAppsRouterService() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // The installed app's version, as a phone has it (ARouter keys its route cache on it).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "6.52.1"

        RouterInitTask().run()
        val router = checkNotNull(ServiceLoader.getService(IRouterService::class.java))

        assertTrue(router.build("/arouter/service/autowired").build() is AutowiredService)
    }
}
