package start

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import app.camera2.IntentExtrasReader
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.gallery.PhotoPickerActivity
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start on its stand-ins: the photo picker page hands over to the system's picker, gets the driver's picture and returns it to its caller. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class])
class StartPickerTest {

    @Test
    fun thePickerPageReturnsThePickedPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = StartExample()
        start.homeHost()
        val shown = start.follow(start.launch(start.launcher()))
        ARouter.getInstance().build("/driver/photo_picker").navigation(shown)

        val page = start.follow(shown)

        assertTrue(page is PhotoPickerActivity)
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val result = shadowOf(page).resultIntent
        assertEquals(1, result.getIntExtra("code", 0))
        // Read as the page's callers read it (the web view's file picker takes the first).
        val media = checkNotNull(IntentExtrasReader.readList(result, "media_list_gson"))
        assertEquals(1, media.size)
        val picture = page.contentResolver.openInputStream(media[0].uri).use { BitmapFactory.decodeStream(it) }
        assertEquals(64, picture.width)
    }
}
