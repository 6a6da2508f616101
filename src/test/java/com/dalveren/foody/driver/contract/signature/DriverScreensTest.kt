package com.dalveren.foody.driver.contract.signature

import android.app.Activity
import android.content.Intent
import com.dalveren.android.hybrid.HybridActivity
import android.graphics.BitmapFactory
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import app.AppContextHolder
import com.dalveren.foody.driver.wallet.spm.PaymentInfoActivity
import com.dalveren.foody.driver.wallet.spm.PaymentMethodActivity
import app.push.processor.RnEvents
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebView
import com.dalveren.web.host.openHybridPage
import org.junit.Assert.assertSame
import com.tencent.mmkv.MMKV
import com.dalveren.foody.driver.my.R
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The driver's own screens: the contract signature pad (/driver/user/signature_pad), the wallet's
 * payment method page (/driver/wallet/payment_method).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DriverScreensTest {

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    /** One stroke across the view, as a finger draws it. */
    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.3f, 0))
        for (i in 1..20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.03f), h * (0.3f + i * 0.01f), 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0))
        idle()
    }

    /** The top of [view] on the screen, and its bottom. */
    private fun span(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1].let { it to it + view.height }

    /** The page's title bar's back: shown, named Back. */
    private fun back(activity: Activity): View = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, activity.getString(R.string.screens_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.single { it.isShown && it.width > 0 }

    @Test
    fun aDrawnSignatureIsAcceptedAndHandedBackAsAnImage() {
        val activity = Robolectric.buildActivity(ContractSignatureActivity::class.java).setup().get()
        val binding = activity.mBinding
        idle()
        // top to bottom: the title bar (back, title), the hint, the pad, Submit
        assertEquals(activity.getString(R.string.contract_signature_title), binding.includedTitleBar.toolbar.title)
        val order = listOf(binding.includedTitleBar.toolbar, binding.textHint, binding.signaturePad, binding.buttonSubmit).map { span(it) }
        assertTrue(order.toString(), order.zipWithNext().all { (above, below) -> above.second <= below.first })
        assertTrue(span(back(activity)).second <= order[1].first)
        // nothing drawn yet: accept is off
        assertFalse(binding.buttonSubmit.isEnabled)

        stroke(binding.signaturePad)
        assertTrue(binding.buttonSubmit.isEnabled)
        // erase (shown, named) clears the pad, and accept is off again
        assertNotNull(binding.imageClose.drawable)
        assertEquals(activity.getString(R.string.screens_clear), binding.imageClose.contentDescription)
        binding.imageClose.performClick()
        idle()
        assertFalse(binding.buttonSubmit.isEnabled)

        stroke(binding.signaturePad)
        binding.buttonSubmit.performClick()
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val image = Base64.decode(shadowOf(activity).resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT), Base64.NO_WRAP)
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.size))

        // the title bar's back leaves the pad
        val again = Robolectric.buildActivity(ContractSignatureActivity::class.java).setup().get()
        idle()
        back(again).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun theSignatureImageHandedBackKeepsItsLastBytes() {
        val activity = Robolectric.buildActivity(ContractSignatureActivity::class.java).setup().get()
        idle()
        stroke(activity.mBinding.signaturePad)
        activity.mBinding.buttonSubmit.performClick()
        waitUntil { activity.isFinishing }
        val image = Base64.decode(shadowOf(activity).resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT), Base64.NO_WRAP)
        // a PNG ends with its IEND chunk: the type, then that chunk's CRC AE 42 60 82
        assertEquals("IEND", String(image, image.size - 8, 4, Charsets.US_ASCII))
        assertEquals(0x82.toByte(), image.last())
    }

    @Test
    fun thePaymentMethodPageKeepsItsPreloadedWebViewForTheNextVisit() {
        val url = "https://pay.example/methods"
        // the first visit sets the hybrid config as the app's init does
        val first = openHybridPage(PaymentMethodActivity::class.java, url)
        assertEquals(PaymentSelectWebView.State.PRELOAD, (first.webView as PaymentSelectWebView).state)

        val intent = Intent(first, PaymentMethodActivity::class.java).putExtra(HybridActivity.KEY_URL, url)
        val page = Robolectric.buildActivity(PaymentMethodActivity::class.java, intent).setup()
        val webView = page.get().webView as PaymentSelectWebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertTrue(webView.isReady())

        // leaving the page hands its ready web view back to the pool, and the next visit takes it
        page.pause().stop().destroy()
        val next = Robolectric.buildActivity(PaymentMethodActivity::class.java, intent).setup().get()
        assertSame(webView, next.webView)
    }

    @Test
    fun thePaymentInfoPageShowsThePayCodePageAndTellsReactNativeTheTopUpEndedOnBack() {
        val events = RnEvents()
        val url = "https://pay.example/code"
        val page = openHybridPage(PaymentInfoActivity::class.java, url)
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)

        page.onBackPressed()
        assertEquals(listOf<Any?>(""), events.named("topUpEndEvent"))
        assertTrue(page.isFinishing)
    }
}
