package start

import android.view.View
import com.dalveren.foody.driver.ar.NotificationActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A page of the "driver" route group opened from the app: the home's drawer opens the notifications by their route. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DriverRouteTest {

    @Test
    fun theDrawersNotificationEntryOpensTheNotificationPageByItsDriverRoute() {
        val start = StartExample()
        val home = start.openHome(4242L)
        assertFalse(home.isFinishing)
        val drawer = checkNotNull(home.supportFragmentManager.findFragmentById(R.id.drawer))

        // DrawerMenuLayout: the notification entry navigates to "/driver/notification".
        drawer.requireView().findViewById<View>(R.id.notification_entrance).performClick()
        start.follow(home)

        assertTrue(start.launched.last() is NotificationActivity)
    }
}
