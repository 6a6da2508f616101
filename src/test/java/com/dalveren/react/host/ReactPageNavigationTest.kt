package com.dalveren.react.host

import android.app.Activity
import animators.DefaultAnimators
import android.content.Intent
import app.bundle.BundleInfoManager
import app.react2.ReactActivityLauncher
import app.react3.ReactExitlessActivity
import com.dalveren.android.react.impl.activity.stubs.RNStubs5
import app.servicelocator.ServiceLoader
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.react.module.RnEventListener
import com.dalveren.react.sdk.ReactSDK
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import navigation.Navigator
import navigationconfig.NavigatorConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routes.ReactRoute
import routes.RouterRegistry
import routing.NavigationPath

/**
 * ReactImpl's navigator (route type 1 is React Native, whose launcher opens BusinessReactActivity), its
 * openRNPage, the /react routes of the page containers, and the events the app sends to JS.
 */
@RunWith(RobolectricTestRunner::class)
class ReactPageNavigationTest {
    @Test
    fun anRnModulePathOpensTheReactScreenWithItsModuleAndBundle() {
        // Wired as ReactImpl.init wires it.
        val registry = RouterRegistry.getInstance()
        registry.register(1, ReactRoute("React-Native").addLauncher(ReactActivityLauncher()))
        val navigator = Navigator.initNew(
            registry,
            NavigatorConfig.Builder().putAnimator(1, DefaultAnimators.fragmentAnimation()).build(),
            null
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var opened = false

        navigator.navigate(activity, NavigationPath.parse("@shopee-rn/main/WALLET?tab=2"), { opened = true }, { _, _ -> })

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(true, opened)
        assertEquals(BusinessReactActivity::class.java.name, started.component?.className)
        assertEquals("@shopee-rn/main/WALLET", started.getStringExtra("moduleName"))
        assertEquals("index.bundle", started.getStringExtra("bundleName"))
    }

    @Test
    fun openRnPageOpensARegisteredModuleWithItsProps() {
        BundleInfoManager.moduleNames = listOf("@shopee-rn/main/WALLET")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        checkNotNull(ServiceLoader.getService(IReactService::class.java)).openRNPage("@shopee-rn/main/WALLET", "tab=2", null, activity)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BusinessReactActivity::class.java.name, started.component?.className)
        assertEquals("@shopee-rn/main/WALLET", started.getStringExtra("moduleName"))
        assertTrue(started.getStringExtra("propsString")!!, started.getStringExtra("propsString")!!.startsWith("tab=2&navStartTimestamp="))
    }

    @Test
    fun eachReactRouteOpensItsContainer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val routes = mapOf("/react/react_activity" to BusinessReactActivity::class.java.name) +
            (1..10).associate { "/react/REACT_STUB_$it" to "com.dalveren.android.react.impl.activity.stubs.RNStubs$it" }

        for ((path, container) in routes) {
            ARouter.getInstance().build(path).navigation(activity)
            assertEquals(path, container, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun anExitlessPageRelaunchesFreshOnANewIntent() {
        // Route stub 5 is one of the exitless containers.
        val page: ReactExitlessActivity = Robolectric.buildActivity(RNStubs5::class.java).setup().get()

        page.onNewIntent(Intent(page, RNStubs5::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))

        val relaunched = shadowOf(page).nextStartedActivity
        assertEquals(RNStubs5::class.java.name, relaunched.component?.className)
        assertEquals(0, relaunched.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        assertTrue(page.isFinishing)
    }

    @Test
    fun rnEventListenerEventsReachTheJsOfTheMainApp() {
        val js = JsEvents(RuntimeEnvironment.getApplication())
        js.attachTo(checkNotNull(ReactSDK.forkReactRuntime("main")))

        RnEventListener.notifyOrderAccepted(3)

        assertEquals(listOf("orderAcceptEvent" to """{"type":3}"""), js.events)
    }
}
