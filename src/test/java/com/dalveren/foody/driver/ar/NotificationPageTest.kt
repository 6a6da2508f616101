package com.dalveren.foody.driver.ar

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.ActionRoutes
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The notification (action-required) list page, /driver/notification, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationPageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ActionRoutes.install(DriverServer().start())

    @Before
    fun loggedIn() {
        LoginRepository.saveLoginToken("ar-session", DRIVER)
        LoginScope.ensureActive()
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    /** Waits for the list, letting the main looper's clock run so data-binding frames execute. */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun thePageListsTheServersActionsAndATapOpensTheActionsLink() {
        ActionRoutes.add(server, 7002L, 1, "Pay", "Your weekly pay is ready")
        ActionRoutes.add(server, 7003L, 1, "Rules", "New pickup rules from Monday")
            .addProperty("eldanor", "tel:19001234")

        val page = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { "Pay" in texts(list) }
        // Newest first, as the server pages them, each row its title over its text; the second page is empty, so no footer stays.
        fun row(i: Int) = list.getChildAt(i).let { it.findViewById<TextView>(R.id.title_text).text.toString() to it.findViewById<TextView>(R.id.toggle).text.toString() }
        assertEquals(listOf("Rules" to "New pickup rules from Monday", "Pay" to "Your weekly pay is ready"), listOf(row(0), row(1)))

        list.getChildAt(0).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("tel:19001234"), opened.data)
    }

    @Test
    fun aFailedPageOffersARetryThatLoadsIt() {
        ActionRoutes.add(server, 7101L, 1, "Pay", "Bonus paid")
        server.route("POST", "/api/v4/notification/get_action_id_list") { _, _ -> DriverServer.error(500, 500, "down") }

        val page = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { "Tap to retry" in texts(list) }

        ActionRoutes.install(server)
        ActionRoutes.add(server, 7101L, 1, "Pay", "Bonus paid")
        list.getChildAt(list.childCount - 1).performClick()
        waitFor { "Bonus paid" in texts(list) }
    }

    private companion object {
        const val DRIVER = 6161L
    }
}
