package deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.push.processor.RnEvents
import app.login.LoginRepository
import app.support2.GlobalConfig
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.impl.activity.stubs.RNStubs1
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.livechat.chatcore.view.ProxyActivity
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.host.clearStartedActivities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.StartExample

/**
 * Each kind of link, tapped as a phone hands it over: an ACTION_VIEW intent that the manifest resolves (MainActivity,
 * the driver logged in), which dispatches it to the deep link processors DeepLinkInitTask registered at the start.
 */
@RunWith(RobolectricTestRunner::class)
class LinkTapTest {
    private companion object {
        val START = setOf(SplashActivity::class.java.name, MainActivity::class.java.name)
    }

    private val app = RuntimeEnvironment.getApplication()
    private val start = StartExample()

    @Before
    fun loggedIn() {
        // The device's client id as the core server gives it, then a driver's session as the start example logs in.
        LoginRepository.logout("client-1")
        start.login(42L)
    }

    /**
     * Taps [link] and starts the screens of the app's own start as Android would (the home the link resolves to
     * relaunches the splash with it, which opens the home again); returns the first screen [opened] accepts, or
     * null once [done].
     */
    private fun tap(link: String, done: () -> Boolean = { false }, opened: (Intent) -> Boolean = { false }): Intent? {
        clearStartedActivities()
        val shown = start.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName))
        assertTrue(shown is MainActivity)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return null
            val next = shadowOf(app).nextStartedActivity
            when {
                next == null -> Thread.sleep(20)
                opened(next) -> return next
                next.component?.className in START -> start.launch(next)
            }
        }
        throw AssertionError("$link: nothing came of it")
    }

    private fun tap(link: String, target: Class<out Activity>): Intent =
        checkNotNull(tap(link) { it.component?.className == target.name })

    @Test
    fun anH5LinkOpensItsPageInTheHybridScreen() {
        val page = tap("foody://driver/h5?url=https%3A%2F%2Fhelp.examplemart.my%2Ffaq", DriverHybridActivity::class.java)
        assertEquals("https://help.examplemart.my/faq", page.getStringExtra("url"))
    }

    @Test
    fun anRnLinkOpensItsReactModule() {
        val screen = tap("foody://driver/rn/@shopee-rn/main/WALLET?tab=2", BusinessReactActivity::class.java)
        assertEquals("@shopee-rn/main/WALLET", screen.getStringExtra("moduleName"))
    }

    @Test
    fun aNativePageLinkOpensItsRouteWithTheLinksParameters() {
        val screen = tap("foody://driver/n/react/REACT_STUB_1?moduleName=HELP", RNStubs1::class.java)
        assertEquals("HELP", screen.getStringExtra("moduleName"))
    }

    @Test
    fun anRnEventLinkSendsItsEventToReactNative() {
        val rn = RnEvents()

        tap("foody://driver/a/rn_event/refreshWallet?data=%7B%22tab%22%3A2%7D", done = { rn.named("refreshWallet").isNotEmpty() })

        assertEquals(listOf("""{"tab":2}"""), rn.named("refreshWallet"))
    }

    @Test
    fun aUniversalLinkOpensTheAppLinkItCarries() {
        val inner = Uri.encode("foody://driver/n/react/REACT_STUB_1?moduleName=HELP")
        val screen = tap("https://food-driver.marketplace.${GlobalConfig.getRegionDomain()}/driver/universal-link/?url=$inner", RNStubs1::class.java)
        assertEquals("HELP", screen.getStringExtra("moduleName"))
    }

    @Test
    fun aWebLinkOpensInTheHybridScreen() {
        val page = tap("https://foody.examplemart.my/help/faq", DriverHybridActivity::class.java)
        assertEquals("https://foody.examplemart.my/help/faq", page.getStringExtra("url"))
    }

    @Test
    fun theBenefitLinksOpenTheBenefitsPages() {
        val detail = tap("foody://driver/benefit/detail/b1?from=home", BenefitDetailActivity::class.java)
        assertEquals("b1", detail.getStringExtra(BenefitDetailActivity.BENEFIT_ID))
        assertEquals("home", detail.getStringExtra("from"))
        val use = tap("foody://driver/benefit/use/b2", BenefitUseActivity::class.java)
        assertEquals("b2", use.getStringExtra(BenefitUseActivity.BENEFIT_ID))
    }

    @Test
    fun theDriverAccountLinkOpensTheAccountPage() {
        tap("foody://driver/driver_account", ToBWebActivity::class.java)
    }

    @Test
    fun aLiveChatLinkOpensLiveChatWithTheLinksOptions() {
        val chat = tap("foody://driver/livechat?from=help_center", ProxyActivity::class.java)
        assertTrue(chat.getStringExtra("KEY_CHAT_ELDANOR")!!.contains("from=help_center"))
    }
}
