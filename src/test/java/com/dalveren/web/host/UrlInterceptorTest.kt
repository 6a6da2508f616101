package com.dalveren.web.host

import android.app.Activity
import android.content.Intent
import app.deeplink2.PhoneDialUrlHandler
import app.deeplink2.SmsUrlHandler
import app.deeplink4.UrlSchemeFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlInterceptorTest {
    @Test
    fun telSmsAndAppLinksLeaveThePageForTheirApps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interceptors = listOf(PhoneDialUrlHandler(), SmsUrlHandler(), UrlSchemeFilter())
        fun open(url: String) = interceptors.any { it.intercept(activity, url) }

        assertTrue(open("tel:+6612345678"))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+6612345678", dial.dataString)

        assertTrue(open("sms:+6612345678"))
        assertEquals("smsto:+6612345678", shadowOf(activity).nextStartedActivity.dataString)

        assertTrue(open("zoomus://zoom.us/join?confno=1"))
        assertEquals("zoomus://zoom.us/join?confno=1", shadowOf(activity).nextStartedActivity.dataString)

        // A web link stays in the page.
        assertFalse(open("https://example.com/help"))
    }
}
