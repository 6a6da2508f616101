package start

import android.Manifest
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.camera.qrcode.QrScanActivity
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start on its stand-ins (the settings saved before the app started point it at them): a page that asks for a permission gets it from the driver and opens. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class])
class StartPermissionTest {

    @Test
    fun aPageAskingForTheCameraGetsItAndOpens() {
        // Notifications allowed: the home's notification check puts no pop-up of its own over the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = StartExample()
        start.homeHost()
        val shown = start.follow(start.launch(start.launcher()))
        ARouter.getInstance().build("/driver/scan_code").navigation(shown)

        val page = start.follow(shown)

        assertTrue(page is QrScanActivity)
        assertFalse(page.isFinishing)
        assertEquals(PackageManager.PERMISSION_GRANTED, page.checkSelfPermission(Manifest.permission.CAMERA))
    }
}
