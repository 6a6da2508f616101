package start

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.ImageView
import action2.TestCoreLink.waitFor
import app.camera4.CameraState
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.camera.impl.CameraServiceTest
import com.dalveren.foody.camera.picture.CameraXDevice
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start on the phone's cameras: the photo capture page, opened from the start, saves its shot, shows it and hands it back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class, CameraServiceTest.JpegCamera::class, CameraXDevice.PreviewFrames::class])
class StartCameraTest {

    @Test
    fun thePhotoCapturePageSavesShowsAndHandsBackItsShot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = StartExample()
        start.cameras()
        start.homeHost()
        val shown = start.follow(start.launch(start.launcher()))
        ARouter.getInstance().build("/driver/new_camera").navigation(shown)

        val page = start.follow(shown) as DriverPhotoCaptureActivity
        waitFor { page.basePhotoCaptureViewModel.loggedUiState.value is CameraState.Released }
        page.findViewById<View>(R.id.camera_capture).performClick()
        waitFor { page.findViewById<ImageView>(R.id.camera_preview_image).drawable != null }
        page.findViewById<View>(R.id.camera_confirm).performClick()
        waitFor { page.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertNotNull(shadowOf(page).resultIntent.getStringExtra(DriverPhotoCaptureActivity.K_PICTURE_RESULT))
        assertTrue(page.findViewById<View>(R.id.camera_preview_image).visibility == View.VISIBLE)
    }
}
