package com.dalveren.react.host

import app.AppContextHolder
import app.bundle.BundleInfoManager
import app.react2.ShopeeReactPackage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class BundleInfoModuleTest {
    @Test
    fun bundleInfoRegistersThePagesTheMainBundleHas() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))

        host.call("BundleInfo", "registerModules", """{"moduleNames":["@shopee-rn/main/HOME","@shopee-rn/main/WALLET"]}""")

        // ReactImpl.openRNPage asks this before opening a main-bundle page.
        assertTrue(BundleInfoManager.isModuleAvailable("@shopee-rn/main/WALLET"))
        assertFalse(BundleInfoManager.isModuleAvailable("@shopee-rn/main/UNKNOWN"))
    }
}
