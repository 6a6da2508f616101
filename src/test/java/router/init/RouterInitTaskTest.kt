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

@RunWith(RobolectricTestRunner::class)
class RouterInitTaskTest {

    @Test
    fun afterTheTaskARoutePathResolvesThroughTheAppsRouterService() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())

        RouterInitTask().run()
        val router = checkNotNull(ServiceLoader.getService(IRouterService::class.java))

        assertTrue(router.build("/arouter/service/autowired").build() is AutowiredService)
    }
}
