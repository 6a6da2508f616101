package start

import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The program's start as the start example runs it: logged out it ends on the login page, logged in on the home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsLoginWhenLoggedOutAndHomeWithItsDrawerAfterLogin() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = { checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) }
        val start = StartExample()

        // No saved login: splash -> home -> the home sends the driver to the login page.
        assertTrue(start.follow(start.launch(launcher())) is LoginActivity)

        start.login(4242L)
        assertTrue(LoginServiceHelper.isLoggedIn())

        // Started again, the splash logs in with the saved token and opens the home with its drawer
        // (the home may put its pop-ups over it).
        start.follow(start.launch(launcher()))
        val home = start.launched.last { it is MainActivity } as MainActivity
        assertTrue(start.launched.indexOf(home) > start.launched.indexOfLast { it is LoginActivity })
        val drawer = home.supportFragmentManager.findFragmentById(R.id.drawer)
        assertTrue(drawer is DrawerMenuFragment)
        assertNotNull(drawer!!.view)
    }
}
