package app.obtemex

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.AppContextHolder
import app.support2.GlobalConfig
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A delivery's map link with the driver's chosen navigation app installed: MapNavigator starts
 * that app's turn-by-turn navigation to the point.
 */
@RunWith(RobolectricTestRunner::class)
class MapNavigatorTest {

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
}
