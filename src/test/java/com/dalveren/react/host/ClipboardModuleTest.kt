package com.dalveren.react.host

import android.content.ClipboardManager
import android.content.Context
import clipboard.BaseClipboardPackage
import clipboard.SystemClipboardProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class ClipboardModuleTest {
    @Test
    fun gaClipboardCopiesAndReadsTheSystemClipboard() {
        val app = RuntimeEnvironment.getApplication()
        val host = ReactJsHost(app, listOf(object : BaseClipboardPackage(SystemClipboardProvider(app)) {}.createReactPackage()))

        val copied = host.call("GAClipboard", "copyText", 1, """{"text":"order 42","isSensitive":false}""")
        assertEquals("""{"error":0}""", copied.resolved)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("order 42", clipboard.primaryClip!!.getItemAt(0).text)

        assertEquals("""{"error":0,"data":{"text":"order 42"}}""", host.call("GAClipboard", "getText", 1, null).resolved)
        // A request without text is a failure result, never a rejected promise.
        assertEquals("""{"error":2}""", host.call("GAClipboard", "copyText", 1, "{}").resolved)
    }
}
