package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.AppContextHolder
import com.tencent.mmkv.MMKV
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PhotoPickerActivityTest {

    private fun openPicker(): PhotoPickerActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)).setup().get()
    }

    private fun settle(activity: Activity) {
        repeat(1200) {
            ShadowLooper.idleMainLooper()
            if (activity.isFinishing) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aPickedPhotoGoesBackToTheCaller() {
        val activity = openPicker()
        val started = shadowOf(activity).nextStartedActivityForResult
        val photo = Uri.parse("content://media/external/images/media/7")

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
        settle(activity)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(1, result.getIntExtra("code", 0))
        assertTrue(result.getStringExtra("media_list_gson")!!.contains(photo.toString()))
    }

    @Test
    fun aCancelledPickFinishesWithoutAResult() {
        val activity = openPicker()
        val started = shadowOf(activity).nextStartedActivityForResult

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        settle(activity)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun afterTheScreenIsRecreatedNoSecondPickerOpensAndThePickStillGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val controller = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java)).setup()
        val started = shadowOf(controller.get()).nextStartedActivityForResult
        val photo = Uri.parse("content://media/external/images/media/7")

        val activity = controller.recreate().get()
        val startedAgain = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        assertTrue(startedAgain.none { it.requestCode == started.requestCode })
        activity.activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, Intent().setData(photo))
        settle(activity)

        assertTrue(activity.isFinishing)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("code", 0))
    }
}
