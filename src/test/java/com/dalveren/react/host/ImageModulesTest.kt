package com.dalveren.react.host

import android.app.Activity
import android.graphics.Bitmap
import app.imageloader4.ImageViewPackage
import app.mms.AppModules
import app.react2.ShopeeReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.dalveren.android.react.impl.view.scratch.RNScratchViewManager
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import scratchcard.ScratchListener
import java.io.File

/** The image modules of ImageViewPackage (image loader, image URLs) and the scratch card of ShopeeReactPackage, the packages ReactInterfaceImpl hands to React Native. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class ImageModulesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun imageHost() = ReactJsHost(app, listOf(ImageViewPackage(checkNotNull(AppModules.appModule))))

    @Test
    fun imageLoaderGivesTheSizeOfAnImageFile() {
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = imageHost()

        host.call("ImageLoader", "getSize", file.toURI().toString())

        val size = checkNotNull(host.awaitAnswer()).resolved as JavaOnlyMap
        assertEquals(30, size.getInt("width"))
        assertEquals(20, size.getInt("height"))
    }

    @Test
    fun theMmsManagersAnswerAnImageUrlRequest() {
        val host = imageHost()
        val request = """{"imgId":"abc123","biz":1,"suffix":""}"""
        val url = """{"hasSucceed":true,"imgUrl":"https://img.sp.mms.storefront-com-my.example/abc123"}"""

        assertEquals(url, host.call("MMCRNImgUrlManager", "getImgUrl", request).resolved)
        assertEquals(url, host.call("MMSRNImgUrlManager", "getImgUrl", request).resolved)
    }

    @Test
    fun theScratchCardTakesItsPropsAndRevealsOnCommand() {
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The view as the manager makes it; its event emitters need React Native's running UI manager.
        val manager = host.viewManagers.getValue("RNScratchView") as RNScratchViewManager
        val card = manager.createViewInstance(ThemedReactContext(host.reactContext, activity))
        manager.updateProperties(card, ReactStylesDiffMap(JavaOnlyMap.of("placeHolder", "Scratch here", "isScratchEnabled", true)))
        val events = ArrayList<String>()
        card.setScratchCardListener(object : ScratchListener {
            override fun onScratchProgressChanged(progress: Float) { events.add("progress $progress") }
            override fun onScratchStarted() { events.add("started") }
            override fun onScratchDone() { events.add("done") }
        })

        manager.receiveCommand(card, checkNotNull(manager.commandsMap).getValue("revealAll"), null)

        assertEquals(listOf("progress 1.0", "done"), events)
    }
}
