package com.dalveren.react.host

import android.content.Intent
import android.view.ViewGroup
import app.actionsheet.ActionSheetDialog2
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A call the driver can't make in the app, with both numbers known: the phone picker (chat's ActionSheetDialog2) asks which to dial. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class CallFailurePhonePickerTest {

    @Test
    fun theDriverPicksTheCustomersNumberAndItIsDialled() {
        val application = RuntimeEnvironment.getApplication()
        val host = appReactHost()
        // the screen the call is made from, alive while the sheet shows
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()

        host.call("GACall", "startOrShowOngoingCall",
            """{"callBizID":1,"receiverUserData":{"userBizID":9},""" +
                """"callAlternativeData":{"receiverPhoneNumber":"0901234567","phoneCallNumber":"0907654321"}}""")
        host.awaitAnswer(60_000)
        ShadowLooper.idleMainLooper()

        val sheet = ShadowDialog.getLatestDialog() as ActionSheetDialog2
        val items = sheet.findViewById<ViewGroup>(app.actionsheet.R.id.dialog_root)
        // the receiver's number, the customer's number, then cancel
        assertEquals(3, items.childCount)
        // the sheet's items ignore a tap within 600 ms of the clock's start, as on a just-booted phone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        items.getChildAt(1).performClick()

        val dial = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0907654321", dial.data.toString())
    }
}
