package deeplink

import android.net.Uri
import app.AppContextHolder
import app.deeplink.base.H5DeepLinkProcessor
import app.deeplink.base.HttpUrlProcessor
import app.deeplink.base.NativePageProcessor
import app.deeplink.base.RnEventProcessor
import app.deeplink.base.RnPageProcessor
import app.deeplink3.BenefitDetailProcessor
import app.deeplink3.BenefitUseProcessor
import app.deeplink3.UniversalLinkProcessor
import com.dalveren.android.react.impl.activity.stubs.RNStubs1
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.init.RouterInitTask
import com.dalveren.web.host.awaitStartedActivity

/** App links (foody://<deeplink_host>/...) handled as DeepLinkInitTask configures them, the router started. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppContextHolder.init(app)
        RouterInitTask().run()
        DeepLinkManager.registerConfig(
            DeepLinkConfig.DeepLinkConfigBuilder()
                .setHost("driver")
                .setPath("/main/hybrid")
                .setProcessors(listOf(
                    H5DeepLinkProcessor(), RnPageProcessor(), BenefitDetailProcessor(), BenefitUseProcessor(),
                    NativePageProcessor(), RnEventProcessor(), UniversalLinkProcessor(), HttpUrlProcessor(),
                ))
                .build()
        )
    }

    @Test
    fun aNativePageLinkOpensItsScreenWithTheLinksParameters() {
        val link = Uri.parse("foody://driver/n/react/REACT_STUB_1?moduleName=%40shopee-rn%2Fmain%2FWALLET")
        assertTrue(DeepLinkManager.verifyUri(link))

        DeepLinkManager.handleDeepLink(app, link)

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(RNStubs1::class.java.name, started.component?.className)
        assertEquals("@shopee-rn/main/WALLET", started.getStringExtra("moduleName"))
    }

    @Test
    fun aNativePageLinksTrueOrFalseParameterReachesTheScreenAsABoolean() {
        val link = Uri.parse("foody://driver/n/react/REACT_STUB_1?moduleName=%40shopee-rn%2Fmain%2FWALLET&fullScreen=true")

        DeepLinkManager.handleDeepLink(app, link)

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(true, started.extras?.get("fullScreen"))
    }

    @Test
    fun anH5LinkOpensItsWebPageInTheHybridScreen() {
        val link = Uri.parse("foody://driver/h5?url=https%3A%2F%2Fhelp.examplemart.my%2Ffaq")

        DeepLinkManager.handleDeepLink(app, link)

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(DriverHybridActivity::class.java.name, started.component?.className)
        assertEquals("https://help.examplemart.my/faq", started.getStringExtra("url"))
    }
}
