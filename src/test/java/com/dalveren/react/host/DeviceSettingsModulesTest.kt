package com.dalveren.react.host

import android.content.Intent
import app.AppContextHolder
import com.dalveren.foody.driver.react.module.NavBarModule
import com.dalveren.foody.driver.react.module.PhoneDialModule
import com.dalveren.foody.driver.react.module.SystemSettingModule
import com.facebook.react.ReactPackage
import com.tencent.mmkv.MMKV
import notification.settings.NotificationSettings
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** PhoneDial, SystemSetting and NavBar, named as DriverRNModuleMap names them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], application = android.app.Application::class)
class DeviceSettingsModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = ReactJsHost(app, listOf(object : ReactPackage {
        override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
            PhoneDialModule(context).apply { setName("PhoneDial") },
            SystemSettingModule(context).apply { setName("SystemSetting") },
            NavBarModule(context).apply { setName("NavBar") },
        )

        override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }))

    init {
        AppContextHolder.init(app)
        // As DriverApplication does before anything reads the app's stores.
        MMKV.initialize(app)
    }

    @Test
    fun phoneDialOpensTheDialerWithTheNumber() {
        assertEquals(1, host.call("PhoneDial", "gotoPhoneDialPage", """{"phoneNumber":"+6612345678"}""").resolved)

        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+6612345678", dial.dataString)
    }

    @Test
    fun systemSettingReadsTheDriversNotificationSwitches() {
        // The driver turned the sound off on the notification settings screen.
        NotificationSettings().soundSwitchSp = false

        assertEquals(
            """{"notification_push_enable":true,"notification_sound_enable":false,"notification_vibration_enable":true}""",
            host.call("SystemSetting", "getConfig").resolved,
        )
    }

    @Test
    fun navBarReportsAHiddenBarWithNoHeight() {
        // No activity has shown a navigation bar yet.
        assertEquals(false, host.call("NavBar", "isNavBarShow").resolved)
        assertEquals(0, host.call("NavBar", "getCurrentNavBarHeight").resolved)
    }
}
