package com.dalveren.web.host

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.deeplink.CombinedClickHandler
import app.init4.DeepLinkInitTask
import app.login.LoginRepository
import app.support2.GlobalConfig
import com.dalveren.android.react.impl.activity.BusinessReactActivity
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

/**
 * The app's navigator (ReactImpl's, built at start by ReactTask): web links and native paths by their routes;
 * and tapped links as MainActivity hands them on (dispatchUri) to the deep link processors DeepLinkInitTask registers.
 */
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
            DeepLinkConfig.DeepLinkConfigBuilder().setHost("driver")
                .setProcessors(listOf(NativePageProcessor())).build()
        )

        navigator().push(activity, NavigationPath.parse("react/REACT_STUB_1", NavigationPath.TYPE_NATIVE), JsonObject())

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
    }

    /** A tapped link, as MainActivity dispatches its intent once the driver is logged in. */
    private fun tap(link: String): Intent {
        // The session as a login stores it: the device's client id, then the driver's token.
        LoginRepository.logout("client-1")
        LoginRepository.saveLoginToken("tob-1", 42L)
        RouterInitTask().run()
        DeepLinkInitTask().run()
        clearStartedActivities()
        CombinedClickHandler().handleClick(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        return checkNotNull(awaitStartedActivity()) { "nothing opened for $link" }
    }

    @Test
    fun h5AndWebLinksOpenTheHybridPage() {
        val h5 = tap("foody://driver/h5?url=https%3A%2F%2Fhelp.examplemart.my%2Ffaq")
        assertEquals(DriverHybridActivity::class.java.name, h5.component?.className)
        assertEquals("https://help.examplemart.my/faq", h5.getStringExtra("url"))

        val web = tap("https://help.examplemart.my/contact")
        assertEquals(DriverHybridActivity::class.java.name, web.component?.className)
        assertEquals("https://help.examplemart.my/contact", web.getStringExtra("url"))
    }

    @Test
    fun rnPageAndUniversalLinksOpenTheirReactScreens() {
        val rn = tap("foody://driver/rn/@shopee-rn/main/WALLET?tab=2")
        assertEquals(BusinessReactActivity::class.java.name, rn.component?.className)
        assertEquals("@shopee-rn/main/WALLET", rn.getStringExtra("moduleName"))

        val inner = Uri.encode("foody://driver/n/react/REACT_STUB_1")
        val universal = tap("https://food-driver.marketplace.${GlobalConfig.getRegionDomain()}/driver/universal-link/?url=$inner")
        assertEquals(RNStubs1::class.java.name, universal.component?.className)
    }
}
