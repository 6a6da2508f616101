package app.cod.dialog

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.web.host.openHybridPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The COD terms intro (SpxCodConsentPreTask's dialog): its page, continue, and the error view until reloaded. */
@RunWith(RobolectricTestRunner::class)
class CodDialogTest {

    @Test
    fun theIntroLoadsItsPageContinuesAndShowsTheErrorViewUntilReloaded() {
        // the owner: a hybrid page, opened with the hybrid config as the app's init builds it (pages allowed)
        val activity = openHybridPage(HybridActivity::class.java, "https://cod.example.test/home")
        var continued = 0
        val dialog = CodDialog.Builder().setCancelable(false)
            .setUrl("https://cod.example.test/tos")
            .setOnClickListener { continued++ }
            .build(activity)
        dialog.show()

        val frame = dialog.findViewById<FrameLayout>(R.id.sl_consent)
        val webView = frame.getChildAt(0) as WebView
        val errorView = frame.getChildAt(1)
        // the web view loads once the cookies are set off the main thread
        val deadline = System.currentTimeMillis() + 60_000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("https://cod.example.test/tos", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, errorView.visibility)
        dialog.findViewById<View>(R.id.tv_continue).performClick()
        assertEquals(1, continued)

        dialog.onReceivedError(webView, -2, "host not found", "https://cod.example.test/tos")
        assertEquals(View.VISIBLE, errorView.visibility)
        errorView.findViewById<Button>(R.id.hybrid_error_view_reload).performClick()
        assertEquals(View.GONE, errorView.visibility)
    }
}
