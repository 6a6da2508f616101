package checkin

import android.os.Looper
import app.support2.GlobalConfig
import backend.CheckInRoutes
import backend.DriverServer
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kv.cache.Result2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Check-in, check-out and auto-accept through UserRepository against the driver server stand-in, which keeps the state. */
@RunWith(RobolectricTestRunner::class)
class CheckInJobsTest {

    private val server = CheckInRoutes.install(DriverServer().start())

    @Before
    fun pointAtServer() {
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun serverCheckIn() = CheckInRoutes.status(server)["check_in_status"].asInt

    @Test
    fun checkInAndCheckOutChangeTheDriverStateAtTheServer() {
        assertTrue(UserRepository.updateCheckInStatus(true) is Result2.Success)
        assertEquals(2, serverCheckIn())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, UserRepository.driverStatusLiveData.value?.helpCheckInStatus)

        // An automatic checkout goes out with reason 1, a manual one with 0.
        assertTrue(UserRepository.checkOut(true) is Result2.Success)
        assertEquals(1, serverCheckIn())
        assertTrue(UserRepository.updateCheckInStatus(false) is Result2.Success)
        assertEquals(listOf(1, 0), CheckInRoutes.checkoutReasons(server))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, UserRepository.driverStatusLiveData.value?.helpCheckInStatus)
    }

    @Test
    fun autoAcceptIsSwitchedAtTheServerAndStatusIsLoadedBack() {
        assertTrue(UserRepository.setAutoAcceptStatus(AutoAcceptStatus.ON) is Result2.Success)
        assertEquals("ON", CheckInRoutes.status(server)["auto_accept_status"].asString)
        UserRepository.updateCheckInStatus(true)
        val loaded = UserRepository.loadDriverStatus()
        assertTrue(loaded is Result2.Success)
        assertEquals(2, (loaded as Result2.Success).data.helpCheckInStatus)
        assertTrue(UserRepository.setAutoAcceptStatus(AutoAcceptStatus.OFF) is Result2.Success)
        assertEquals("OFF", CheckInRoutes.status(server)["auto_accept_status"].asString)
    }

    @Test
    fun autoAcceptStatusIsLoadedFromTheServerIntoTheCacheAndTheObservers() {
        CheckInRoutes.status(server).addProperty("auto_accept_status", "ON")
        val scope = CoroutineScope(Job())
        // The drawer's load: the profile, the status, then the auto-accept flow (cache first, then the server).
        UserRepository.loadUserData(scope)
        val deadline = System.currentTimeMillis() + 60_000
        while (UserRepository.autoAcceptLiveData.value != Result2.Success(AutoAcceptStatus.ON) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        scope.cancel()
        assertEquals(Result2.Success(AutoAcceptStatus.ON), UserRepository.autoAcceptLiveData.value)
        assertEquals(AutoAcceptStatus.ON, UserRepository.userRepo.getAutoAcceptStatus())
    }
}
