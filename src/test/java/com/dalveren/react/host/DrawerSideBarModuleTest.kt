package com.dalveren.react.host

import app.AppContextHolder
import app.eventbus.EventBus
import com.dalveren.foody.driver.react.module.DrawerSideBarModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** DrawerSideBar, named as DriverRNModuleMap names it: JS opens the home screen's drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DrawerSideBarModuleTest {
    @Test
    fun openDrawerSideBarBroadcastsTheDrawerEventTheHomeScreenListensFor() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val host = ReactJsHost(app, listOf(object : ReactPackage {
            override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
                listOf(DrawerSideBarModule(context).apply { setName("DrawerSideBar") })

            override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
        }))
        // MainActivity subscribes to the app's event channel and opens the drawer on this event.
        val subscription = EventBus.getEventChannel().openSubscription()

        host.call("DrawerSideBar", "openDrawerSideBar")

        val event = runBlocking { withTimeout(5000) { subscription.receive() } }
        assertEquals(DrawerSideBarModule.K_DRAWER_EVENT, event.key)
        assertEquals(true, event.data)
    }
}
