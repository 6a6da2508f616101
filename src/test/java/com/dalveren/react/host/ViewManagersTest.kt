package com.dalveren.react.host

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Activity

/**
 * View managers of the app's package list: JS makes each view by its name and sets its props. (SlideView and
 * AmountTextInput measure themselves through React Native's running UIManagerModule, which needs the native
 * engine: not here.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class ViewManagersTest {
    private val host = appReactHost()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun grayScaleViewGreysItsContent() {
        val view = host.createView("GrayScaleView", activity, mapOf("grayScale" to 1.0))

        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
    }
}
