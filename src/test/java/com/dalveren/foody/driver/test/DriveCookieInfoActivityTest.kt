package com.dalveren.foody.driver.test

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.TextView
import app.AppContextHolder
import app.support2.GlobalConfig
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DriveCookieInfoActivityTest {

    @Test
    fun showsTheServerHostAndCopiesTheCookies() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val activity = Robolectric.buildActivity(DriveCookieInfoActivity::class.java).setup().get()

        assertEquals(Uri.parse(GlobalConfig.foodyBaseUrl).host,
            activity.findViewById<TextView>(R.id.domain_info).text.toString())

        activity.findViewById<TextView>(R.id.btn_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(activity.findViewById<TextView>(R.id.cookie_info).text.toString(),
            clip.getItemAt(0).text.toString())
    }
}
