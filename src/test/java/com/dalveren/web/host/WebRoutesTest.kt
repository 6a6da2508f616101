package com.dalveren.web.host

import android.app.Activity
import app.deeplink.base.NativePageProcessor
import app.redirect.NavigateHelper2
import com.dalveren.android.react.impl.activity.stubs.RNStubs1
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import deeplink.DeepLinkConfig
import deeplink.DeepLinkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import router.init.RouterInitTask
import routing.NavigationPath

/** The app's navigator (ReactImpl's, built at start by VelmeLinTask): web links and native paths by their routes. */
@RunWith(RobolectricTestRunner::class)
class WebRoutesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun navigator() = checkNotNull(NavigateHelper2.navigator)

    @Test
    fun aWebLinkOpensTheDriversHybridPageWithItsTitle() {
        val message = """{"url":"https://help.examplemart.my/contact","navbar":{"title":"Contact"}}"""

        navigator().push(activity, NavigationPath.parse("https://help.examplemart.my/contact"), JsonParser.parseString(message).asJsonObject)

        val started = checkNotNull(shadowOf(activity).nextStartedActivity)
        assertEquals(DriverHybridActivity::class.java.name, started.component?.className)
        assertEquals("https://help.examplemart.my/contact", started.getStringExtra("url"))
        assertEquals("Contact", started.getStringExtra("tt"))
    }

    @Test
    fun aWebLinkPushedWithoutAUrlInItsDataOpensTheLinkItself() {
        navigator().push(activity, NavigationPath.parse("https://help.examplemart.my/faq"), JsonObject())

        val started = checkNotNull(shadowOf(activity).nextStartedActivity)
        assertEquals(DriverHybridActivity::class.java.name, started.component?.className)
        assertEquals("https://help.examplemart.my/faq", started.getStringExtra("url"))
        assertEquals(null, started.getStringExtra("tt"))
    }

    @Test
    fun aNativePathOpensItsScreenThroughItsDeepLink() {
        RouterInitTask().run()
        DeepLinkManager.registerConfig(
            DeepLinkConfig.DeepLinkConfigBuilder().setHost("foody.examplemart.my")
                .setProcessors(listOf(NativePageProcessor())).build()
        )

        navigator().push(activity, NavigationPath.parse("react/REACT_STUB_1", NavigationPath.TYPE_NATIVE), JsonObject())

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
    }
}
