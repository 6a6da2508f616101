package start

import android.view.View
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.ar.NotificationActivity
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A page of the "driver" route group opened from the app: the home's drawer opens the notifications by their route. */
@RunWith(RobolectricTestRunner::class)
class DriverRouteTest {

    @Test
    fun theDrawersNotificationEntryOpensTheNotificationPageByItsDriverRoute() {
        val app = RuntimeEnvironment.getApplication()
        val start = StartExample()
        start.login(4242L)
        start.follow(start.launch(checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))))
        val home = start.launched.last { it is MainActivity } as MainActivity
        val drawer = checkNotNull(home.supportFragmentManager.findFragmentById(R.id.drawer))

        // DrawerMenuLayout: the notification entry navigates to "/driver/notification".
        drawer.requireView().findViewById<View>(R.id.notification_entrance).performClick()
        start.follow(home)

        assertTrue(start.launched.last() is NotificationActivity)
    }
}
