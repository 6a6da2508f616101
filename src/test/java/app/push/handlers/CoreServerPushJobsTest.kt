package app.push.handlers

import action2.TestCoreLink
import action2.TestCoreLink.waitFor
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.text
import app.push.processor.PushPackets.Companion.title
import app.push.processor.RnEvents
import app.support2.GlobalConfig
import backend.ActionRoutes
import backend.DriverServer
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification as CoreNotification
import com.google.gson.JsonParser
import database.UserDbProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.StartExample

/**
 * Notifications the core server sends over its TCP link (the server stand-in's endpoint) to the
 * logged-in app in the background: the link hands each to PushProcessor, whose task processor, as
 * CoreServerInitTask registered it by notice code or task name, does its work.
 */
@RunWith(RobolectricTestRunner::class)
class CoreServerPushJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ActionRoutes.install(DriverServer().start())
    private lateinit var rn: RnEvents

    @Before
    fun loggedInLink() {
        StartExample().login(DRIVER)
        LoginScope.ensureActive()
        GlobalConfig.mockUrl = server.url()
        rn = RnEvents()
        TestCoreLink.connect(app, server)
    }

    @After
    fun stop() = TestCoreLink.close(server)

    private fun notify(task: String, customData: String? = null) = server.core.notify(0, task, customData)

    private fun rnEvent(name: String): Any? {
        waitFor { rn.named(name).isNotEmpty() }
        return rn.named(name).last()
    }

    @Test
    fun accountBannedLogsTheDriverOut() {
        server.core.notify(NotiCode.TOB_LOGOUT_ACCOUNT_BANNED.value, null, null)
        waitFor { !LoginServiceHelper.isLoggedIn() }
    }

    @Test
    fun accountDeletedLogsTheDriverOut() {
        server.core.notify(NotiCode.TOB_LOGOUT_ACCOUNT_DELETED.value, null, null)
        waitFor { !LoginServiceHelper.isLoggedIn() }
    }

    @Test
    fun credentialChangedLogsTheDriverOut() {
        server.core.notify(NotiCode.TOB_LOGOUT_CREDENTIAL_CHANGED.value, null, null)
        waitFor { !LoginServiceHelper.isLoggedIn() }
    }

    @Test
    fun loginOnAnotherDeviceLogsTheDriverOut() {
        server.core.notify(NotiCode.TOB_LOGOUT_MULTIPLE_DEVICE_LOGIN.value, null, null)
        waitFor { !LoginServiceHelper.isLoggedIn() }
    }

    @Test
    fun actionSystemMessageStoresTheServersActionInTheInbox() {
        ActionRoutes.add(server, 7100L, 1, "Pay", "Your weekly pay is ready")
        server.core.notify(CoreNotification.Builder().noticode(NotiCode.ACTION_SYSTEM_MESSAGE.value)
            .action_cate(1).action_id(7100L))
        val dao = UserDbProvider.getCurrentUserDb()!!.simpleActionDao()!!
        waitFor { runBlocking { dao.querySimpleActions(7100L) }.isNotEmpty() }
    }

    @Test
    fun systemMessagePostsItsNotification() {
        server.core.notify(CoreNotification.Builder().noticode(NotiCode.PN_SYSTEM_MESSAGE.value)
            .push_title("Ops").push_content("Heavy rain in District 1"))
        val notification = awaitNotification()
        assertEquals("Ops", notification.title())
        assertEquals("Heavy rain in District 1", notification.text())
    }

    @Test
    fun activeStatusTellsRnTheDriverWorksAgain() {
        notify("VN Driver App Active Work Status")
        assertEquals(1, status(rnEvent("driverWorkStatusChange")))
    }

    @Test
    fun suspendTellsRnTheDriverIsSuspended() {
        notify("VN Driver App Suspended")
        assertEquals(2, status(rnEvent("driverWorkStatusChange")))
    }

    @Test
    fun resignationCancelTellsRnTheDriversStatus() {
        notify("VN Driver App Resignation Request Cancelled")
        assertEquals(0, status(rnEvent("driverWorkStatusChange")))
    }

    @Test
    fun createProfileTellsRn() {
        notify("VN Driver App Create Profile")
        assertEquals("{}", rnEvent("vnDriverAppCreateProfile"))
    }

    @Test
    fun quotaUpdateHandsTheQuotaToRn() {
        notify("VN Driver App Turn Off DN In App", """{"quota":3}""")
        assertEquals(3, JsonParser.parseString(rnEvent("destinationQuotaUpdates") as String).asJsonObject["quota"].asInt)
    }

    @Test
    fun selfieAppealApprovedTellsRn() {
        notify("Face Verification Appeal Successful IDMYTH")
        assertEquals(false, rnEvent("selfieEvent"))
    }

    @Test
    fun qmsRestrictionOnAndOffReachRn() {
        val sent = { rn.named("vnDriverAppQMSStatusChange").map { JsonParser.parseString(it as String).asJsonObject["enabled"].asInt } }
        notify("QMS Restriction Enabled", """{"enabled":1}""")
        waitFor { 1 in sent() }
        notify("QMS Restriction Disabled", """{"enabled":0}""")
        waitFor { 0 in sent() }
    }

    private fun status(event: Any?) = JsonParser.parseString(event as String).asJsonObject["status"].asInt

    private companion object {
        const val DRIVER = 5151L
    }
}
