package com.dalveren.foody.driver.account

import android.app.Activity
import android.os.Looper
import app.AppContextHolder
import app.support2.GlobalConfig
import backend.DriverServer
import backend.ProfileRoutes
import com.dalveren.foody.driver.account.email.ChangeEmailActivity
import com.dalveren.foody.driver.account.phonenumber.ChangePhoneNumActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The change email (/driver/slc/change_email_slc) and change phone (/driver/slc/change_phone_slc) pages: the
 * driver's profile asks for no selfie check, so each opens the accounts site's page and closes.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeAccountPagesTest {
    private lateinit var server: DriverServer

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        server = ProfileRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun openedUrl(page: Class<out Activity>): String {
        val activity = Robolectric.buildActivity(page).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        val started = shadowOf(activity).nextStartedActivity
        return started.getStringExtra("url").orEmpty()
    }

    @Test
    fun theEmailPageOpensTheAccountsEmailPage() {
        val url = openedUrl(ChangeEmailActivity::class.java)
        assertTrue(url, url.contains("/user/email?is_initial=true"))
    }

    @Test
    fun thePhonePageOpensTheAccountsPhonePage() {
        val url = openedUrl(ChangePhoneNumActivity::class.java)
        assertTrue(url, url.contains("/user/phone?is_initial=true"))
    }
}
