package start

import app.login.LoginRepository
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The program's start as the start example runs it, on its stand-ins: logged out it ends on the login page; with a
 * driver logged in as start.session logs in, on the home with the session open, which stays open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class])
class StartTest {

    @Test
    fun startShowsLoginWhenLoggedOutAndHomeWithItsDrawerAfterLogin() {
        val start = StartExample()
        start.homeHost()

        // No saved login: splash -> home -> the home sends the driver to the login page.
        assertTrue(start.follow(start.launch(start.launcher())) is LoginActivity)

        start.logIn(StartExample.standIns, 4242L)

        // Started again, the splash logs in with the saved token and opens the home with its drawer
        // (the home may put its pop-ups over it).
        start.follow(start.launch(start.launcher()))
        val home = start.launched.last { it is MainActivity } as MainActivity
        assertTrue(start.launched.indexOf(home) > start.launched.indexOfLast { it is LoginActivity })
        assertFalse(home.isFinishing)
        assertTrue(LoginRepository.hasLoginState())
        val drawer = home.supportFragmentManager.findFragmentById(R.id.drawer)
        assertTrue(drawer is DrawerMenuFragment)
        assertNotNull(drawer!!.view)
    }
}
