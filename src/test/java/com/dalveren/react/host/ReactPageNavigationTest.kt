package com.dalveren.react.host

import android.app.Activity
import animators.DefaultAnimators
import app.react2.ReactActivityLauncher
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

/** ReactImpl's navigator: route type 1 is React Native, whose launcher opens BusinessReactActivity. */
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
}
