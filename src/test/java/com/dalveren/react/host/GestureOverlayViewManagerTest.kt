package com.dalveren.react.host

import android.app.Activity
import android.gesture.GestureOverlayView
import android.graphics.Color
import com.dalveren.foody.driver.react.viewmanager.GestureOverlayViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The signature pad view, named as DriverRNViewManagerMap names it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class GestureOverlayViewManagerTest {
    @Test
    fun theSignaturePadTakesItsStrokeColourAndWidthFromProps() {
        val host = ReactJsHost(RuntimeEnvironment.getApplication(), listOf(object : ReactPackage {
            override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = emptyList()

            override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
                listOf(GestureOverlayViewManager().apply { setName("GestureOverlayView") })
        }))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val pad = host.createView("GestureOverlayView", activity, mapOf("gestureColor" to "#1E88E5", "gestureWidth" to 6))
            as GestureOverlayView

        assertEquals(Color.parseColor("#1E88E5"), pad.gestureColor)
        assertEquals(Color.parseColor("#1E88E5"), pad.uncertainGestureColor)
        assertEquals(6f, pad.gestureStrokeWidth)
    }
}
