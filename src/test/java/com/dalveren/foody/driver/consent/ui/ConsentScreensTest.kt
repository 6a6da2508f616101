package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.widget.CheckBox
import androidx.databinding.DataBindingUtil
import app.databinding.DataSharingFragmentBinding
import app.databinding.DialogTaxpayerConsentBinding
import app.consent2.TaxpayerConsentDialog
import app.databinding.DialogShopeeTosConsentBinding
import dorvilio.TosConsentsDialog
import app.consent.ui.TosConsentsDialog as KJNTosConsentsDialog
import checkin.UserRepository
import driver.dto.DriverDetail
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.MainActivity
import android.view.View
import consent2.DataSharingFragment
import androidx.appcompat.widget.SwitchCompat
import android.widget.TextView
import app.AppContextHolder
import app.consent.ConsentStatusPrefetcher
import app.consent.web.BaseConsentFragment
import app.login.LoginScope
import app.config4.ConfigHolder
import app.cronet.queue.HttpConfig
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import backend.ConsentRoutes
import backend.DriverServer
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import consent2.InstantTermsConsentFragment
import consent2.PrivacyPolicyFragment
import consent2.TermOfServiceConsent
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The instant-terms consent page (/driver/spx_consent_acquire): agreed and sent, or left with back;
 * the consent settings page (/driver/consent_settings): the server's consents shown, a switch sends
 * the grant or the revoke; the consent acquire page (/driver/consent_acquire): the data-sharing
 * and marketing consents accepted on one page, sent, and the page closed; the terms and privacy pages
 * agreed in turn; the taxpayer consent dialog: sent with
 * the uploaded photo; the terms-of-service sheet: agreed and sent.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentScreensTest {

    companion object {
        // one server for the class: ConsentRepository keeps the network service it first made
        private val server = ConsentRoutes.install(DriverServer().start())
    }

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        // the terms page is served by the stand-in server, a host the web pages may open
        server.config.add("consent", JsonObject().apply { addProperty("consent_spx", server.url() + "terms/instant") })
        runBlocking { ConfigHolder.getConfigManager().requestConfigsSafely(server.url(), 1, "1.0.0") }
    }

    @After
    fun forget() = ConsentRoutes.replies(server).clear()

    private fun openInstantTerms(): Pair<Activity, BaseConsentFragment> {
        val activity = Robolectric.buildActivity(SpxConsentAcquireActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = (activity as SpxConsentAcquireActivity).supportFragmentManager.fragments
            .filterIsInstance<InstantTermsConsentFragment>().single()
        return activity to fragment
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theConsentIsAgreedOnceThePageLoadedAndTheBoxIsTicked() {
        val (activity, fragment) = openInstantTerms()
        val view = fragment.requireView()
        assertEquals(activity.getString(R.string.spx_instant_tos),
            view.findViewById<TextView>(R.id.tl_text_view).text.toString())
        val agree = view.findViewById<TextView>(R.id.tv_agree_btn)

        view.findViewById<CheckBox>(R.id.cb_agree_checkbox).performClick()
        assertFalse(agree.isEnabled) // the terms page has not loaded yet
        fragment.onPageFinished(null, server.url() + "terms/instant")
        assertTrue(agree.isEnabled)

        // the button drops clicks within 600 ms of the clock's start, as of any click before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        agree.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(mapOf(ConsentType.SPX_TERM_OF_SERVICE.consentId to 1L), ConsentRoutes.replies(server).toMap())
    }

    @Test
    fun backLeavesThePageCancelledAndSendsNothing() {
        val (activity, fragment) = openInstantTerms()
        fragment.onReceivedError(null, -2, "offline", GlobalConfig.mockUrl)
        fragment.requireView().findViewById<CheckBox>(R.id.cb_agree_checkbox).performClick()
        // a page that failed to load can't be agreed to
        assertFalse(fragment.requireView().findViewById<TextView>(R.id.tv_agree_btn).isEnabled)

        val back = fragment.requireView().findViewById<android.widget.ImageView>(R.id.iv_back)
        assertNotNull(back.drawable)
        back.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(ConsentRoutes.replies(server).isEmpty())
    }

    @Test
    fun theConsentSettingsShowTheServersConsentsAndASwitchSendsTheChange() {
        ConsentRoutes.replies(server)[ConsentType.MARKETING_COMMUNICATION.consentId] = 1L
        val activity = Robolectric.buildActivity(ConsentSettingsActivity::class.java).setup().get()
        val marketing = activity.findViewById<SwitchCompat>(R.id.switch_marketing)
        val dataSharing = activity.findViewById<SwitchCompat>(R.id.switch_data_sharing)
        waitUntil { marketing.isEnabled && dataSharing.isEnabled }
        assertTrue(marketing.isChecked)
        assertFalse(dataSharing.isChecked)

        dataSharing.performClick()
        waitUntil { dataSharing.isEnabled }
        assertTrue(dataSharing.isChecked)
        assertEquals(1L, ConsentRoutes.replies(server)[ConsentType.DATA_SHARING_AFFILIATES.consentId])

        marketing.performClick()
        waitUntil { marketing.isEnabled }
        assertFalse(marketing.isChecked)
        assertEquals(2L, ConsentRoutes.replies(server)[ConsentType.MARKETING_COMMUNICATION.consentId])
        assertEquals(activity.getString(R.string.consent_decline_success),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
    }

    /** Opens the consent acquire page asking for [consents]. */
    private fun openAcquire(consents: ArrayList<String>): ConsentAcquireActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsentAcquireActivity::class.java)
            .putStringArrayListExtra(ConsentAcquireActivity.KEY_NEED_SHOW_CONSENTS, consents)
        return Robolectric.buildActivity(ConsentAcquireActivity::class.java, intent).setup().get()
    }

    @Test
    fun theConsentAcquirePageSendsTheAcceptedConsentsAndCloses() {
        val consents = arrayListOf(ConsentType.DATA_SHARING_AFFILIATES.consentId, ConsentType.MARKETING_COMMUNICATION.consentId)
        val activity = openAcquire(consents)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // both consents are asked on one data-sharing page
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DataSharingFragment>().single()
        val binding = DataBindingUtil.findBinding<DataSharingFragmentBinding>(fragment.requireView())!!

        binding.actionText.performClick()
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(mapOf(consents[0] to 1L, consents[1] to 1L), ConsentRoutes.replies(server).toMap())
    }

    @Test
    fun aDataSharingConsentTheServerDoesNotTakeShowsTheNetworkErrorAndThePageStays() {
        server.route("POST", "/api/driver/consents/-/action/agree") { _, _ -> DriverServer.error(500, 500, "unavailable") }
        try {
            val activity = openAcquire(arrayListOf(ConsentType.DATA_SHARING_AFFILIATES.consentId))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DataSharingFragment>().single()
            val toasts = ShadowToast.shownToastCount()
            DataBindingUtil.findBinding<DataSharingFragmentBinding>(fragment.requireView())!!.actionText.performClick()
            waitUntil { ShadowToast.shownToastCount() > toasts || activity.isFinishing }

            assertFalse(activity.isFinishing)
            assertEquals(activity.getString(R.string.network_error),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        } finally {
            ConsentRoutes.install(server)
        }
    }

    @Test
    fun theConsentAcquirePageAsksTheTermsThenThePrivacyPolicyAndSendsBoth() {
        val consents = arrayListOf(ConsentType.TERM_OF_SERVICE.consentId, ConsentType.PRIVACY_POLICY.consentId)
        val activity = openAcquire(consents)
        val shown = mutableListOf<Class<*>>()
        // each page in turn: its terms loaded, the box ticked, agreed
        repeat(consents.size) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BaseConsentFragment>().single()
            shown += fragment.javaClass
            fragment.requireView().findViewById<CheckBox>(R.id.cb_agree_checkbox).performClick()
            fragment.onPageFinished(null, null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            fragment.requireView().findViewById<TextView>(R.id.tv_agree_btn).performClick()
            waitUntil { !fragment.isAdded }
        }

        assertEquals(listOf(TermOfServiceConsent::class.java, PrivacyPolicyFragment::class.java), shown)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(mapOf(consents[0] to 1L, consents[1] to 1L), ConsentRoutes.replies(server).toMap())
    }

    /** Opens a terms page, ticks the box once the terms loaded and agrees: the page closes with RESULT_OK. */
    private fun agreeOn(page: Class<out androidx.fragment.app.FragmentActivity>): Activity {
        val activity = Robolectric.buildActivity(page).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BaseConsentFragment>().single()
        val view = fragment.requireView()
        view.findViewById<CheckBox>(R.id.cb_agree_checkbox).performClick()
        fragment.onPageFinished(null, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.findViewById<TextView>(R.id.tv_agree_btn).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return activity
    }

    @Test
    fun theCodTermsPageSendsTheCodConsent() {
        agreeOn(SpxCodConsentsAcquireActivity::class.java)
        assertEquals(mapOf(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE.consentId to 1L), ConsentRoutes.replies(server).toMap())
    }

    @Test
    fun theSameDayTermsPageSendsTheSameDayConsent() {
        agreeOn(SpxSameDayConsentActivity::class.java)
        assertEquals(mapOf(ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE.consentId to 1L), ConsentRoutes.replies(server).toMap())
    }

    @Test
    fun theTaxpayerConsentIsSentWithTheUploadedPhotoOnceTheBoxIsTicked() {
        val owner = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = TaxpayerConsentDialog.create(owner)!!
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = DataBindingUtil.findBinding<DialogTaxpayerConsentBinding>(dialog.findViewById(R.id.dialog_root))!!
        val submit = binding.labelTwo
        binding.agreeCheckBox.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(submit.isEnabled) // no photo yet

        // the camera hands back the uploaded photo
        val photo = """{"result":[{"originPhoto":"/sdcard/family.jpg","s3Name":"family-register.jpg"}]}"""
        assertTrue(dialog.handleActivityResult(Robolectric.buildActivity(MainActivity::class.java).get(), 999,
            Activity.RESULT_OK, Intent().putExtra("K_PICTURE_RESULT", photo)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.rightFrame.visibility)
        assertTrue(submit.isEnabled)

        submit.performClick()
        waitUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        assertEquals(1L, ConsentRoutes.replies(server)[ConsentType.TAXPAYER_CONSENT.consentId])
        val sent = server.requests.last { it.path.endsWith("/action/agree") }.bodyText()
        assertTrue(sent, sent.contains("family-register.jpg"))
    }

    @Test
    fun theTermsOfServiceSheetSendsTheAgreementToTheServersVersion() {
        val owner = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = TosConsentsDialog.create(owner)!!
        dialog.show()
        val binding = DataBindingUtil.findBinding<DialogShopeeTosConsentBinding>(dialog.findViewById(R.id.title_view))!!
        // the server's consent has no box to tick: the agree button is enabled once it is loaded
        waitUntil { binding.confirmView.isEnabled && binding.contentLayout.visibility == View.VISIBLE }
        assertEquals(owner.getString(R.string.agree), binding.confirmView.text.toString())

        binding.confirmView.performClick()
        waitUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        assertEquals(1L, ConsentRoutes.replies(server)[ConsentType.SHOPEE_TOS_CONSENTS.consentId])
    }

    @Test
    fun theKjnTermsSheetSendsTheAgreementOnceEachBoxIsTicked() {
        // the sheet shows the driver's cached details, and agreeing needs a name among them
        UserRepository.getDriverDetail().value = DriverDetail(UserProfile(name = "Ali", phone = "60123456789"))
        try {
            val owner = Robolectric.buildActivity(Activity::class.java).setup().get()
            val dialog = KJNTosConsentsDialog.create(owner)!!
            dialog.show()
            val agree = dialog.findViewById<View>(R.id.btn_agree)
            val boxes = listOf(R.id.check_name, R.id.check_phone_number, R.id.check_id_card_number, R.id.check_address, R.id.check_terms)
            boxes.dropLast(1).forEach { dialog.findViewById<CheckBox>(it).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(agree.isEnabled)
            dialog.findViewById<CheckBox>(boxes.last()).performClick()
            waitUntil { agree.isEnabled }

            agree.performClick()
            waitUntil { !dialog.isShowing }
            assertFalse(dialog.isShowing)
            assertEquals(1L, ConsentRoutes.replies(server)[ConsentType.SHOPEEFOOD_KJN_TOS.consentId])
        } finally {
            UserRepository.getDriverDetail().value = null
        }
    }

    @Test
    fun theConsentStatusFetchedAtLoginIsKept() {
        ConsentRoutes.replies(server)[ConsentType.TERM_OF_SERVICE.consentId] = 1L
        ConsentStatusPrefetcher.onStart() // logged out: nothing known, every consent reads as signed
        LoginScope.ensureActive()
        ConsentStatusPrefetcher.fetchConsents()
        val deadline = System.currentTimeMillis() + 60_000
        while (ConsentStatusPrefetcher.hasSignedConsent(ConsentType.PRIVACY_POLICY) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // the server has a reply for the terms of service only
        assertTrue(ConsentStatusPrefetcher.hasSignedConsent(ConsentType.TERM_OF_SERVICE))
        assertFalse(ConsentStatusPrefetcher.hasSignedConsent(ConsentType.PRIVACY_POLICY))
    }
}
