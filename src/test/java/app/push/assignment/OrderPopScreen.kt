package app.push.assignment

import action2.TestCoreLink.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginScope
import app.push.processor.PushPackets
import app.support2.GlobalConfig
import backend.DriverServer
import backend.OrderRoutes
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app at home with a logged-in driver, as the order tests need it, and the pops it starts. */
object OrderPopScreen {

    /** Logs a driver in against [server], connects its push channel, and puts a page of the app in front, so order pops may show. */
    fun loggedInAtHome(server: DriverServer): PushPackets {
        GlobalConfig.mockUrl = server.url()
        // Logs in a driver of its own and connects the app's push channel to the server.
        val packets = PushPackets(server)
        LoginScope.ensureActive()
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return packets
    }

    /** Waits for the pop activity the app starts next and shows it as the driver reads it (its taps wait 600 ms). */
    fun awaitPop(): PopActivity {
        var started: Intent? = null
        waitFor {
            started = started ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { it.component?.className == PopActivity::class.java.name }
            started != null
        }
        val pop = Robolectric.buildActivity(PopActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return pop
    }

    /** A test rule: the order server stand-in with a driver logged in at home on it before each test, closed after. */
    class AtHome : ExternalResource() {
        val server: DriverServer = OrderRoutes.install(DriverServer().start())
        lateinit var packets: PushPackets

        override fun before() {
            packets = loggedInAtHome(server)
        }

        override fun after() {
            GlobalConfig.mockUrl = null
            server.close()
        }
    }

    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}
