package app.obtemex

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import app.AppContextHolder
import app.support2.GlobalConfig
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A delivery's map link with the driver's chosen navigation app installed: MapNavigator starts
 * that app's turn-by-turn navigation to the point; with none chosen, its sheet offers the apps and keeps the choice.
 */
@RunWith(RobolectricTestRunner::class)
class MapNavigatorTest {

    /** The choice is kept process-wide (MMKV): leave none behind for other tests. */
    @After
    fun forgetChoice() {
        GlobalConfig.instance.selectedMaps = ""
    }

    @Test
    fun mapLinkStartsTheChosenNavigationApp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.instance.selectedMaps = "com.google.android.apps.maps"
        val navigation = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=1.5,103.8&mode=l"))
            .setPackage("com.google.android.apps.maps")
        shadowOf(app.packageManager).addResolveInfoForIntent(navigation, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.google.android.apps.maps"
                name = "com.google.android.maps.MapsActivity"
            }
        })

        MapNavigator.openNavigation(1.5, 103.8, "delivery-1")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("com.google.android.apps.maps", started.`package`)
        assertEquals("google.navigation:q=1.5,103.8&mode=l", started.dataString)
    }

    @Test
    fun withNoChosenAppTheSheetOffersTheAppsAndKeepsTheDriversChoice() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The page in front, which the sheet attaches to.
        Robolectric.buildActivity(Activity::class.java).setup()

        MapNavigator.openNavigation(1.5, 103.8, "delivery-2")
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = ShadowDialog.getLatestDialog()
        // The driver reads the list before tapping (its rows ignore taps in their first 600 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet.findViewById<ViewGroup>(R.id.dialog_root).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("com.waze", GlobalConfig.instance.selectedMaps)
    }
}
