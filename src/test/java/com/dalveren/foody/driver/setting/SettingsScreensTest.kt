package com.dalveren.foody.driver.setting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import app.databinding.AboutBinding
import app.databinding.ActivityAboutBinding
import app.databinding.SettingBinding
import app.databinding.SystemSettingsBinding
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.CheckInRoutes
import backend.DriverServer
import com.dalveren.foody.driver.about.AboutActivity
import org.junit.Assert.assertNotEquals
import java.time.Duration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.NotificationSettingsBinding
import android.widget.TextView
import android.graphics.Rect
import androidx.appcompat.widget.Toolbar
import app.push.assignment.OrderPopScreen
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

/** The driver's settings screens (each closed by its title bar's back): settings, system settings, about, notification switches, the debug config page. */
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

    private fun <T : ViewDataBinding> bindingOf(activity: android.app.Activity): T =
        DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** The words a row shows, and whether the page's title bar is drawn on the screen with the page's title. */
    private fun words(row: View) = OrderPopScreen.texts(row)

    private fun assertTitleShown(activity: android.app.Activity, title: Int) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(title), toolbar.title)
        assertTrue(toolbar.getGlobalVisibleRect(Rect()))
    }

    /** The title bar's back (a drawn placeholder named Back) is shown, and a tap on it closes the page. */
    private fun assertBackCloses(activity: android.app.Activity) {
        val found = ArrayList<View>()
        activity.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(found, activity.getString(R.string.screens_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        val back = found.single { it.isShown && it.width > 0 }
        assertTrue(back.getGlobalVisibleRect(Rect()))
        back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theNotificationRowsNameTheirSwitchesAndASwitchIsSavedAndReadBack() {
        assertTrue(NotificationSettings().soundSwitchSp)
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val activity = controller.get()
        val binding = bindingOf<NotificationSettingsBinding>(activity)
        assertTitleShown(activity, R.string.notification_settings)
        // each row names what its switch turns on: sound, vibration, push notifications
        assertTrue(words(binding.frameOne).contains(activity.getString(R.string.screens_notification_sound)))
        assertTrue(words(binding.frameTwo).contains(activity.getString(R.string.screens_notification_vibration)))
        assertTrue(words(binding.frameThree).contains(activity.getString(R.string.screens_notification_push)))
        assertTrue(binding.switchOne.isChecked)

        tap(binding.frameOne)

        assertFalse(binding.switchOne.isChecked)
        assertFalse(NotificationSettings().soundSwitchSp)
        assertTrue(NotificationSettings().vibrateSwitchSp)
        controller.pause().stop().destroy()

        val again = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val rebound = bindingOf<NotificationSettingsBinding>(again)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(rebound.switchOne.isChecked)
        assertTrue(rebound.switchTwo.isChecked)
        assertBackCloses(again)
    }

    @Test
    fun theConfigPageListsTheAppConfig() {
        val activity = Robolectric.buildActivity(DriveConfigInfoActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.config_info).text.toString()
        val terms = ConfigHolder.configManager.config.termsConfig.termsUrl
        assertTrue(text, text.lines().any { it.startsWith("terms : ") && it.contains(terms) })
    }

    @Test
    fun theSettingsPageTurnsAutoAcceptOnAtTheServer() {
        val server = CheckInRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
        // the driver is logged in (the page's requests run in the login scope)
        LoginScope.ensureActive()
        try {
            val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            val binding = bindingOf<SettingBinding>(activity)
            val switch = binding.switchAutoAccept.findViewById<SwitchCompat>(R.id.switch_check_in)
            assertFalse(switch.isChecked)

            // the page has loaded the driver's setting (OFF) before the driver taps: all its loads
            // are answered, so none of them lands after the tap's answer
            val model = binding.viewModel!!
            waitUntil { model.autoAcceptStatus.value != null && model.viewModelScope.coroutineContext[Job]!!.children.none { it.isActive } }
            assertFalse(switch.isChecked)
            // (the row drops taps within a second of the last one, counted from the clock's start)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            binding.autoAcceptOrder.performClick()

            waitUntil { switch.isChecked }
            assertEquals("ON", CheckInRoutes.status(server)["auto_accept_status"].asString)
            assertTrue(switch.isChecked)
            assertBackCloses(activity)
        } finally {
            GlobalConfig.mockUrl = null
            server.close()
        }
    }

    @Test
    fun theAutoAcceptSwitchShowsItsSpinnerWhileItLoads() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val switch = bindingOf<SettingBinding>(activity).switchAutoAccept

        switch.setLoading(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, switch.findViewById<View>(R.id.loading_image).visibility)
    }

    @Test
    fun theSystemSettingsRowsNameTheirSwitchesAndTheCameraSwitchAsksForTheCamera() {
        val controller = Robolectric.buildActivity(SystemSettingsActivity::class.java).setup()
        val activity = controller.get()
        val binding = bindingOf<SystemSettingsBinding>(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTitleShown(activity, R.string.system_settings)
        // each row names the permission its switch asks for
        assertTrue(words(binding.topFrame).contains(activity.getString(R.string.screens_system_settings_album)))
        assertTrue(words(binding.accessCamera).contains(activity.getString(R.string.screens_system_settings_camera)))
        assertTrue(words(binding.displayOverOtherApps).contains(activity.getString(R.string.screens_system_settings_overlay)))
        assertFalse(binding.switchAccessCamera.isChecked)

        binding.accessCamera.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // the driver allows it in the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(binding.switchAccessCamera.isChecked)
        assertBackCloses(activity)
    }

    @Test
    fun theAboutPageShowsItsTitleVersionAndCacheAndClearsTheCache() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val binding = bindingOf<ActivityAboutBinding>(activity)
        val model = binding.viewModel!!
        shadowOf(Looper.getMainLooper()).idle()
        assertTitleShown(activity, R.string.about)
        assertTrue(binding.versionView.text.endsWith(model.versionInfo))
        waitUntil { binding.cacheSizeView.text.isNotEmpty() }
        // the clear cache row shows its words beside the cache's size
        assertTrue(words((binding as AboutBinding).layoutCache).containsAll(listOf(activity.getString(R.string.screens_about_clear_cache), binding.cacheSizeView.text.toString())))

        // the cache row asks to confirm; the confirmed dialog clears the cache
        assertNotEquals(true, model.clearCacheEventData.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        (binding as AboutBinding).layoutCache.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.clearCacheEventData.value)
        model.doClearCache()
        waitUntil { binding.cacheSizeView.text.toString() == "0KB" }
        assertEquals("0KB", binding.cacheSizeView.text.toString())
        assertBackCloses(activity)
    }
}
