package spear

import anr.AnrModuleImpl
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.anr.AnrModuleApi
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleSpearTest {

    @Test
    fun registeredSpearGivesTheLocalModuleOnceWhenNoSdkModuleIsDeployed() {
        // As ModuleRegistry.registerSpearApis does it.
        ServiceRegistry.register(AnrModuleApi::class.java, AnrModuleSpear::class.spear())

        val module = ServiceRegistry.getSpear<AnrModuleApi>()

        // com.dalveren.luban.module.anr.business.AnrModule is not in the app, so the spear's own
        // module stands in, and every later lookup gives the same instance.
        assertTrue(module is AnrModuleImpl)
        assertSame(module, ServiceLocator.locate(AnrModuleApi::class.java))
        assertSame(module, ServiceRegistry.getSpear<AnrModuleApi>())
    }
}
