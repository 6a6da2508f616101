package app.login

import action2.TestCoreLink.waitFor
import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.income.business.DriverIncomeFetcher
import com.dalveren.foody.driver.login.tob.protocol.TobAccount
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.react.host.ShadowArguments
import com.dalveren.react.host.awaitDialog
import com.dalveren.react.host.tap
import com.dalveren.react.host.withText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import login.state.LoginStateMachine
import start.StartExample

/**
 * A session the server ends, as the driver meets it from the start: driver 7301 logged in, the income page's
 * request is refused for the session's token, and the app tells the driver and logs him out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class])
class SessionEndTest {
    private val start = StartExample()
    private val server = StartExample.standIns
    private val app = RuntimeEnvironment.getApplication()

    /** Logs driver 7301 in, starts the app on the home, lets [serverSide] act on the session, and opens the income page. */
    private fun openIncomeAfter(serverSide: (String) -> Unit): Activity {
        start.homeHost()
        start.logIn(server, DRIVER)
        val home = start.follow(start.launch(start.launcher()))
        serverSide(LoginRepository.getDataStore().getTobToken()!!)
        ARouter.getInstance().build("/driver/income_summary").navigation(home)
        return start.follow(home)
    }

    @Test
    fun aTokenTheServerForgotShowsTheExpiryDialogWhoseOkGoesToTheLoginPage() {
        val income = openIncomeAfter { token -> server.core.login.tokens.remove(token) }
        val dialog = awaitDialog()
        assertNotNull(dialog.window!!.decorView.withText(app.getString(R.string.account_session_expiry)))
        tap(dialog, app.getString(R.string.ok))
        assertTrue(start.follow(income) is LoginActivity)
        assertFalse(LoginServiceHelper.isLoggedIn())
    }

    @Test
    fun inTheBackgroundAForgottenTokenLogsOutWithoutADialog() {
        // No page started: the app is in the background when its income request is refused.
        start.logIn(server, DRIVER)
        server.core.login.tokens.remove(LoginRepository.getDataStore().getTobToken())
        runBlocking { DriverIncomeFetcher.fetchIncome("2026-01-01", "2026-01-07") }
        waitFor { LoginStateMachine.isLogout() }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aTokenAnotherDevicesLoginTookShowsTheAnotherDeviceDialog() {
        openIncomeAfter { server.core.login.login(TobAccount.Builder().userid(DRIVER).build(), "another-phone") }
        assertNotNull(awaitDialog().window!!.decorView.withText(app.getString(R.string.account_multiple_device_login)))
    }

    private companion object {
        const val DRIVER = 7301L
    }
}
