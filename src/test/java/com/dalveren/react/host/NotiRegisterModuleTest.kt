package com.dalveren.react.host

import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class NotiRegisterModuleTest {
    @Test
    fun gaNotiRegisterTakesTheServerEventsJsWants() {
        // As AppReactPackage registers it.
        val host = ReactJsHost(RuntimeEnvironment.getApplication(), listOf(object : ReactPackage {
            override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
                listOf(NotiRegisterModule(context))

            override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
        }))

        assertEquals("""{"error":0}""",
            host.call("GANotiRegister", "registerNotiTaskNames", """{"notiTaskNames":["friends_event_push"]}""").resolved)
        // Codes come without an answer; a payload JS can't parse is logged, never thrown.
        assertEquals(null, host.call("GANotiRegister", "registerNotiCodes", """{"notiCodes":[1203]}""").resolved)
        assertEquals(null, host.call("GANotiRegister", "registerNotiCodes", "[").resolved)
    }
}
