package com.dalveren.react.host

import app.AppContextHolder
import app.eventbus.EventBus
import com.dalveren.foody.driver.react.module.BadgeModule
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
import org.robolectric.shadows.ShadowLooper

/** DrawerSideBar and Badge, named as DriverRNModuleMap names them: JS opens the home screen's drawer and sets its avatar badge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DrawerSideBarModuleTest {
    private fun host(module: (ReactApplicationContext) -> NativeModule): ReactJsHost {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        return ReactJsHost(app, listOf(object : ReactPackage {
            override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(module(context))

            override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
        }))
    }

    @Test
    fun openDrawerSideBarBroadcastsTheDrawerEventTheHomeScreenListensFor() {
        val host = host { DrawerSideBarModule(it).apply { setName("DrawerSideBar") } }
        // MainActivity subscribes to the app's event channel and opens the drawer on this event.
        val subscription = EventBus.getEventChannel().openSubscription()

        host.call("DrawerSideBar", "openDrawerSideBar")

        val event = runBlocking { withTimeout(5000) { subscription.receive() } }
        assertEquals(DrawerSideBarModule.K_DRAWER_EVENT, event.key)
        assertEquals(true, event.data)
    }

    @Test
    fun badgeKeepsTheHomeBadgeCountJsSetsAndReadsBack() {
        val host = host { BadgeModule(it).apply { setName("Badge") } }

        host.call("Badge", "setAvatarBadgeInfo", 5)
        ShadowLooper.idleMainLooper()

        assertEquals("""{"badgeName":"home_badge","count":5}""", host.call("Badge", "getBadgeInfo", """{"badgeName":"home_badge"}""").resolved)
        assertEquals(null, host.call("Badge", "getBadgeInfo", """{"badgeName":"other"}""").resolved)
    }
}
