package com.dalveren.react.host

import feature.FeatureReactPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import splitinstall.SplitInstallManager
import splitinstall.StoreSplitInstallService

/** DynamicFeatures (FeatureReactPackage) over the store's split-install service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DynamicFeaturesModuleTest {
    private val host = ReactJsHost(RuntimeEnvironment.getApplication(), listOf(FeatureReactPackage()))

    private fun call(method: String, json: String?) = host.call("DynamicFeatures", method, json).resolved

    @Test
    fun aModuleTheStoreServesInstallsAndReportsItsSession() {
        val modules = """{"moduleNames":["wallet"]}"""
        assertEquals("""{"error":0,"data":{"wallet":"UNAVAILABLE"}}""", call("getDFModuleStatus", modules))
        assertEquals("""{"error":2,"errorMessage":"module unavailable: wallet"}""", call("downloadDFModules", modules))

        (SplitInstallManager.provider as StoreSplitInstallService).publish("wallet")
        assertEquals("""{"error":2,"errorMessage":"not installed: wallet"}""", call("initDFModules", modules))
        assertEquals("""{"error":0,"data":{"sessionId":1}}""", call("downloadDFModules", modules))
        assertEquals("""{"error":0,"data":{"sessionId":1,"status":"INSTALLED"}}""", call("getSessionStatus", """{"sessionId":1}"""))
        assertEquals("""{"error":0,"data":{"wallet":"INSTALLED"}}""", call("getDFModuleStatus", modules))
        assertEquals("""{"error":0}""", call("initDFModules", modules))

        assertEquals("""{"error":0}""", call("deferredUninstall", modules))
        assertEquals("""{"error":0,"data":{"wallet":"NOT_INSTALLED"}}""", call("checkInstalledModules", modules))
    }

    @Test
    fun badRequestsResolveWithAnErrorResult() {
        assertEquals("""{"error":1,"errorMessage":"no install session 7"}""", call("cancelInstall", """{"sessionId":7}"""))
        assertEquals("""{"error":2,"errorMessage":"no install session 7"}""", call("getSessionStatus", """{"sessionId":7}"""))
        // An empty request is read as Gson gives it (null), and reading its fields fails.
        assertTrue((call("initDFModules", "") as String).startsWith("""{"error":1"""))
    }
}
