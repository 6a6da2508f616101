package com.dalveren.react.host

import android.view.View
import app.chat.retry.ChatBadgeStore
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.react.sdk.ReactSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * OngoingOrder: the home screen's JS hands over the driver's ongoing orders; with an unread chat the drawer's
 * order-history entry shows its red dot. The home (MainActivity) stays open on a main runtime whose React
 * instance is running (JsEvents plays it: no bundle runs on the JVM).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class OngoingOrderModuleTest {
    @Test
    fun ongoingOrdersFromJsAndAnUnreadChatShowTheOrderHistoryRedDot() {
        JsEvents(RuntimeEnvironment.getApplication()).attachTo(checkNotNull(ReactSDK.forkReactRuntime("main")))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(home.isFinishing)
        val host = appReactHost()
        host.resume(home)
        val redDot = { home.findViewById<View>(R.id.order_history_badge_view).visibility }
        ChatBadgeStore.onNewMessage(7001L, 15L, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, redDot())

        host.call("OngoingOrder", "onFetchOngoingOrderSuccess", """{"ongoingOrders":[{"orderId":"A42","buyerId":"9","serviceType":1}]}""")
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, redDot())
        // An empty list clears it.
        host.call("OngoingOrder", "onFetchOngoingOrderSuccess", """{"ongoingOrders":[]}""")
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, redDot())
    }
}
