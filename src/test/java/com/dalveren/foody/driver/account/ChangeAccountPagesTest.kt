package com.dalveren.foody.driver.account

import android.app.Activity
import android.os.Looper
import app.AppContextHolder
import app.support2.GlobalConfig
import backend.DriverServer
import backend.ProfileRoutes
import com.dalveren.foody.driver.account.deletion.AccountDeletionActivity
import com.dalveren.foody.driver.account.deletion.AccountDeletionResultActivity
import com.dalveren.foody.driver.account.email.ChangeEmailActivity
import com.dalveren.foody.driver.my.R
import app.databinding.DeletionFailedBinding
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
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
 * driver's profile asks for no selfie check, so each opens the accounts site's page and closes. The account
 * deletion page: the server's blocking conditions shown on the result page.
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

    @Test
    fun aDeletionTheServerRefusesShowsItsConditionsOnTheResultPage() {
        val app = RuntimeEnvironment.getApplication()
        ProfileRoutes.blockers(server).add(JsonObject().apply {
            addProperty("condition", 2)
            addProperty("driver_wallet_balance", "15000")
        })
        val page = Robolectric.buildActivity(AccountDeletionActivity::class.java).setup().get()
        page.mBinding.checkBox.isChecked = true
        page.mBinding.confirmButton.performClick()
        var started: android.content.Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // the page opened directly also relaunches the splash: skip it
            started = shadowOf(page).nextStartedActivity?.takeIf { it.component?.className == AccountDeletionResultActivity::class.java.name }
            Thread.sleep(20)
        }
        assertEquals(3, started!!.getIntExtra("K_DELETE_RESULT_CODE", -1))

        val result = Robolectric.buildActivity(AccountDeletionResultActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = DataBindingUtil.findBinding<DeletionFailedBinding>(
            result.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        assertEquals(app.getString(R.string.account_deletion_failed), binding.titleText.text.toString())
        assertEquals(View.VISIBLE, binding.conditionsView.visibility)
        assertEquals(View.GONE, binding.submitButton.visibility)
        val row = binding.conditionsView.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString()
        assertTrue(row, row.startsWith(app.getString(R.string.account_delete_failed_balance_title, "").trim()))
    }
}
