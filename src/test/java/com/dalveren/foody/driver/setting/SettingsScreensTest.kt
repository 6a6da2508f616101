package com.dalveren.foody.driver.setting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.NotificationSettingsBinding
import android.widget.TextView
import app.AppContextHolder
import app.config4.ConfigHolder
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity
import com.dalveren.foody.driver.test.DriveConfigInfoActivity
import com.tencent.mmkv.MMKV
import notification.settings.NotificationSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The driver's settings screens: notification switches, the debug config page. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bindingOf(activity: android.app.Activity): NotificationSettingsBinding =
        DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    @Test
    fun aNotificationSwitchIsSavedAndReadBack() {
        assertTrue(NotificationSettings().soundSwitchSp)
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val activity = controller.get()
        val binding = bindingOf(activity)
        assertTrue(binding.switchOne.isChecked)

        tap(binding.frameOne)

        assertFalse(binding.switchOne.isChecked)
        assertFalse(NotificationSettings().soundSwitchSp)
        assertTrue(NotificationSettings().vibrateSwitchSp)
        controller.pause().stop().destroy()

        val again = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val rebound = bindingOf(again)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(rebound.switchOne.isChecked)
        assertTrue(rebound.switchTwo.isChecked)
    }

    @Test
    fun theConfigPageListsTheAppConfig() {
        val activity = Robolectric.buildActivity(DriveConfigInfoActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.config_info).text.toString()
        val terms = ConfigHolder.configManager.config.termsConfig.termsUrl
        assertTrue(text, text.lines().any { it.startsWith("terms : ") && it.contains(terms) })
    }
}
