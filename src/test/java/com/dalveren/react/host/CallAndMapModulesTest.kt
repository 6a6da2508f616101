package com.dalveren.react.host

import android.content.ComponentName
import android.content.Intent
import app.ForegroundTracker
import app.support2.GlobalConfig
import com.dalveren.react.sdk.activity.BaseReactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** What JS asks the app to do for a delivery: call the customer (GACall) and navigate there (DriverLocation). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class CallAndMapModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = appReactHost()

    @Test
    fun gaCallDialsTheCustomerWhenTheDriverHasNoInAppCall() {
        Robolectric.buildActivity(BaseReactActivity::class.java).setup()

        // Not signed in to in-app calls: the call service falls back to the phone's dialer with the one number given.
        host.call("GACall", "startOrShowOngoingCall",
            """{"callBizID":1,"receiverUserData":{"userBizID":9},"callAlternativeData":{"receiverPhoneNumber":"0901234567"}}""")
        val answer = host.awaitAnswer(10_000)!!.resolved as String
        ShadowLooper.idleMainLooper()

        assertTrue(answer, answer.contains("\"startCallResult\":1"))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0901234567", dial.data.toString())
    }

    @Test
    fun driverLocationStartsGoogleMapsNavigationToTheDelivery() {
        installViewer(ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), "google.navigation")

        host.call("DriverLocation", "openGoogleMap", """{"latitude":10.77,"longitude":106.7,"deliveryId":"D1"}""")
        ShadowLooper.idleMainLooper()

        val navigation = shadowOf(app).nextStartedActivity
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        assertEquals("google.navigation:q=10.77,106.7&mode=l", navigation.data.toString())
    }

    @Test
    fun driverLocationNavigatesToTheDeliveryWithTheDriversSavedMapApp() {
        installViewer(ComponentName("com.waze", "com.waze.FreeMapAppActivity"), "https")
        // The map app the driver chose in the settings.
        GlobalConfig.instance.selectedMaps = "com.waze"

        host.call("DriverLocation", "openMaps", """{"latitude":10.77,"longitude":106.7,"deliveryId":"D1"}""")
        ShadowLooper.idleMainLooper()

        val navigation = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals("com.waze", navigation.`package`)
        assertEquals("https://www.waze.com/ul?ll=10.77%2C106.7&navigate=yes&zoom=1", navigation.data.toString())
    }

    @Test
    fun driverLocationLetsTheDriverPickAMapAppWhenNoneIsSaved() {
        installViewer(ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), "google.navigation")
        GlobalConfig.instance.selectedMaps = ""
        // The app-choice sheet attaches to the screen in front.
        ForegroundTracker.register(app)
        Robolectric.buildActivity(ReactScreen::class.java).setup()

        host.call("DriverLocation", "openMaps", """{"latitude":10.77,"longitude":106.7,"deliveryId":"D1"}""")
        tap(awaitDialog(), "Google Maps")

        // The choice is kept for the next delivery.
        assertEquals("com.google.android.apps.maps", GlobalConfig.instance.selectedMaps)
        // Other screens the app opens meanwhile (its splash) may come before or after it.
        val navigation = generateSequence { shadowOf(app).nextStartedActivity }.first { it.`package` == "com.google.android.apps.maps" }
        assertEquals("google.navigation:q=10.77,106.7&mode=l", navigation.data.toString())
    }
}
