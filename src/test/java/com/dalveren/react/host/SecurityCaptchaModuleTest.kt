package com.dalveren.react.host

import app.ForegroundTracker
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.foody.driver.react.module.securitycaptcha.SecurityCaptchaModule
import com.dalveren.web.host.openHybridPage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** GASecurityCaptcha, named as DriverRNModuleMap names it: is the captcha page in front? */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class SecurityCaptchaModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = ReactJsHost(app, listOf(object : ReactPackage {
        override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
            listOf(SecurityCaptchaModule(context).apply { setName("GASecurityCaptcha") })

        override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }))

    @Test
    fun isOnCaptchaIsTrueWhileTheTrafficCaptchaPageIsInFront() {
        ForegroundTracker.register(app)
        // The captcha flow opens the verification page in the hybrid screen.
        openHybridPage(DriverHybridActivity::class.java, "https://sec.examplemart.my/verify/traffic?from=rn")

        val answer = host.call("GASecurityCaptcha", "isOnCaptcha", "{}").resolved as String

        assertTrue(answer, answer.contains("\"result\":true"))
    }
}
