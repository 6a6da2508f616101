package start

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.support2.GlobalConfig
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.shpssdk.SHPSSDK
import fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The privacy reminder from the start: until it is agreed to, the login page shows it and the
 * security SDK stays unbuilt; "Agree" takes it away, clears showReminder and starts the SDK.
 */
@RunWith(RobolectricTestRunner::class)
class LoginReminderTest {

    @Test
    fun agreeingToTheReminderStartsTheSecuritySdk() {
        GlobalConfig.showReminder = true
        val app = RuntimeEnvironment.getApplication()
        val start = StartExample()
        start.follow(start.launch(checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))))
        val login = start.launched.last { it is LoginActivity } as LoginActivity

        val reminder = login.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name) as LoginFragment
        assertTrue(reminder.isVisible)
        assertEquals(login.getString(R.string.login_reminder_msg), reminder.requireView().findViewById<TextView>(R.id.reminder_text).text.toString())
        assertFalse(SHPSSDK.getInstance().isInitialised)

        reminder.requireView().findViewById<View>(R.id.reminder_accept).performClick()
        assertNull(login.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name))
        assertFalse(GlobalConfig.showReminder)
        val end = System.currentTimeMillis() + 60_000
        while (!SHPSSDK.getInstance().isInitialised && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(SHPSSDK.getInstance().isInitialised)
    }
}
