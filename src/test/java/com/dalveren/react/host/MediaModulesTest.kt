package com.dalveren.react.host

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import app.media2.MediaItem
import com.dalveren.foody.driver.wallet.spm.PaymentInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sharing, media and payment-page modules of the app's package list, called from the screen in front. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class MediaModulesTest {
    private val host = appReactHost()
    private val screen = Robolectric.buildActivity(ReactAppCompatScreen::class.java).setup().get().also { host.resume(it) }

    private fun answer(): String {
        shadowOf(Looper.getMainLooper()).idle()
        return host.awaitAnswer(10_000)!!.resolved as String
    }

    @Test
    fun gaShareCopiesTheLinkToTheClipboard() {
        host.call("GAShare", "shareData", screen.reactTag, """{"type":"copyLink","data":{"link":"https://food.example/r/42"}}""")

        val answer = answer()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://food.example/r/42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(answer, answer.contains("\"errorCode\":0"))
    }

    @Test
    fun gaMediaBrowserOpensTheChosenPictureInTheImageBrowser() {
        host.call("GAMediaBrowser", "startBrowsing", screen.reactTag, """{"mediaList":[{"imageUrl":"https://img.example/a.jpg","type":0},""" +
            """{"imageUrl":"https://img.example/b.jpg","type":0}],"currentIndex":1,"isMuted":true}""")
        shadowOf(Looper.getMainLooper()).idle()

        // The request is answered when the browser closes (ImageBrowserTest).
        val browser = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("com.dalveren.android.fullscreen.ImageBrowserActivity", browser.component?.className)
        assertEquals(1, browser.getIntExtra("curIndex", -1))
        assertEquals("https://img.example/b.jpg", browser.getParcelableArrayListExtra<MediaItem>("media")!![1].url)
    }

    @Test
    fun gaFilePreviewOpensThePreviewPageOfTheFile() {
        host.call("GAFilePreview", "previewFile", screen.reactTag, """{"url":"https://files.example/contract.pdf","fileName":"Contract"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val preview = shadowOf(screen).nextStartedActivity
        assertEquals("https://files.example/contract.pdf", preview.getStringExtra("FILE_URL"))
        assertEquals("Contract", preview.getStringExtra("FILE_NAME"))
    }

    @Test
    fun spmOpensThePaymentCodePageWithItsCookies() {
        host.call("SPM", "openPayCodePage", """{"url":"https://pay.example/code","cookies":{"SPC_EC":"t-1"}}""")

        val page = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PaymentInfoActivity::class.java.name, page.intent.component?.className)
        assertEquals("https://pay.example/code", page.intent.getStringExtra("url"))
        assertEquals("""{"SPC_EC":"t-1"}""", page.intent.getStringExtra("cookies"))
    }
}
