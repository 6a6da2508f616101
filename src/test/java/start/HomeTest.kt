package start

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import app.push.assignment.OrderPopScreen
import com.dalveren.foody.driver.my.R
import com.dalveren.react.host.ShadowArguments
import com.facebook.react.modules.core.PermissionListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The home (MainActivity) stays open on the start example's React host, and its dialogs show over it:
 * a permission its JS asked for, denied for good, brings the app-permissions dialog, whose button opens
 * the app's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class HomeTest {

    @Test
    fun aPermissionDeniedForGoodOnTheHomeOffersTheAppSettings() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications allowed: the home's notification check puts no pop-up of its own over it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = StartExample()
        val home = start.openHome(4242L)
        assertFalse(home.isFinishing)

        // The home's JS asks for the camera (React Native's PermissionAwareActivity); the system asks the driver.
        var answer: IntArray? = null
        home.requestPermissions(arrayOf(Manifest.permission.CAMERA), 42, PermissionListener { _, _, grants -> answer = grants; true })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(42, shadowOf(home).lastRequestedPermission.requestCode)

        // The driver denies it and asks not to be asked again.
        home.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(intArrayOf(PackageManager.PERMISSION_DENIED), answer)

        val title = app.getString(R.string.app_permissions_grant_title)
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && title in start.texts(it.window!!.decorView) }
        OrderPopScreen.views(dialog.window!!.decorView).filterIsInstance<TextView>()
            .first { it.text.toString() == app.getString(R.string.to_authorize) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(opened.toString(), opened.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && it.data?.schemeSpecificPart == app.packageName })
    }
}
