package app.driver.status

import app.AppContextHolder
import com.tencent.mmkv.MMKV
import driver.dto.DriverStatus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The driver's cached status: a check-in is kept with the status, and the cached check-in value
 * lapses back to "not checked in" (1) a day after it was saved.
 */
@RunWith(RobolectricTestRunner::class)
class DriverStatusSpDelegateTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    @Test
    fun checkInIsCachedWithTheStatusAndLapsesAfterADay() {
        val store = DriverStatusSpDelegate()
        store.saveDriverStatus(DriverStatus().apply { id = 7L; helpCheckInStatus = 1 })

        store.updateCheckInStatus(2)
        assertEquals(7L, store.driverStatus.id)
        assertEquals(2, store.driverStatus.helpCheckInStatus)

        store.mLastCheckInUpdate = System.currentTimeMillis() - 86_400_001L
        assertEquals(1, store.driverStatus.helpCheckInStatus)
    }
}
