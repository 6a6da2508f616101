package com.dalveren.react.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.display.DensityUtils
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.text.ReactTextInlineImageShadowNode
import com.facebook.react.views.text.TextInlineImageSpan
import com.google.gson.JsonObject
import react.amountinput.AmountInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * View managers of the app's package list: JS makes each view by its name, sets its props and hears its events
 * (through RCTEventEmitter, or the running UIManagerModule's event dispatcher: JsUIManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class ViewManagersTest {
    private val host = appReactHost()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The events views send JS (RCTEventEmitter.receiveEvent: view id, event name, its map). */
    private val events = CopyOnWriteArrayList<Pair<String, JavaOnlyMap?>>()

    /** The layout data views hand React Native (UIManagerModule.setViewLocalData: view id, data). */
    private val localData = CopyOnWriteArrayList<Pair<Int, Any?>>()
    private val uiManager: JsUIManager = JsUIManager.create(Proxy.newProxyInstance(EventDispatcher::class.java.classLoader,
        arrayOf(EventDispatcher::class.java)) { _, method, args ->
        if (method.name == "dispatchEvent") (args[0] as Event<*>).dispatch(jsContext.getJSModule(RCTEventEmitter::class.java))
        null
    } as EventDispatcher) { tag, data -> localData.add(tag to data) }
    private val jsContext = object : ThemedReactContext(host.reactContext, activity) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
                if (method.name == "receiveEvent") events.add(args[1] as String to args[2] as JavaOnlyMap?)
                null
            } as T

        @Suppress("UNCHECKED_CAST")
        override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? =
            if (nativeModuleInterface == UIManagerModule::class.java) uiManager as T else null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <V : View> view(name: String, props: Map<String, Any?>): V {
        val manager = host.viewManagers.getValue(name) as ViewManager<View, *>
        val view = manager.createView(1, jsContext, null, null, JSResponderHandler())
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props.flatMap { listOf(it.key, it.value) }.toTypedArray())))
        return view as V
    }

    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun grayScaleViewGreysItsContent() {
        val view = host.createView("GrayScaleView", activity, mapOf("grayScale" to 1.0))

        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
    }

    @Test
    fun circleProgressBarShowsItsTextInItsColour() {
        val bar = view<View>("CircleProgressBar", mapOf("progress" to 60, "text" to "3/5", "textColor" to "#E53935"))

        val text = bar.findViewById<TextView>(R.id.tv_circle_bar_text)
        assertEquals("3/5", text.text.toString())
        assertEquals(Color.parseColor("#E53935"), text.currentTextColor)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circleProgressBarDrawsItsRingAsWideAsJsSetsIt() {
        val bar = view<View>("CircleProgressBar", mapOf("strokeWidth" to 20.0))
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)

        bar.draw(Canvas(bitmap))

        // the ring's circle is inset by the width and its band runs half the width either side of it
        assertEquals(Color.parseColor("#E8E8E8"), bitmap.getPixel(PixelUtil.toPixelFromDIP(12f).toInt(), 100))
    }

    @Test
    fun verticalColumnChartShowsOneColumnPerDay() {
        val chart = view<View>("VerticalColumnChart", mapOf("color" to "#111111-#222222-#333333-#444444", "data" to
            """{"data":[{"valueText":"120k","date":"14/12","week":"Mon","value":120,"type":1},""" +
            """{"valueText":"80k","date":"15/12","week":"Tue","value":80,"type":2}]}"""))

        assertEquals(listOf("120k", "14/12", "Mon", "80k", "15/12", "Tue"), chart.texts())
    }

    @Test
    fun wheelDatePickerConfirmsThePickedMonthToJs() {
        val picker = view<View>("WheelDatePicker", mapOf("range" to "2024.1-2026.12", "defaultDate" to "2025.3"))
        // The confirm button drops taps that come within 600 ms of the clock's start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        picker.findViewById<View>(R.id.btn_confirm).performClick()

        assertEquals("onConfirm", events.single().first)
        assertEquals("2025-3", events.single().second!!.getString("selected"))
    }

    @Test
    fun levelScrollViewShowsTheLevelsAndTellsJsTheOneTheDriverScrollsTo() {
        val levels = view<ViewPager>("LevelScrollView", mapOf("data" to """{"currentLevel":2,"activeLevel":2,"data":[""" +
            """{"levelTitle":"Bronze"},{"levelTitle":"Silver","currentTitle":"You are here"},{"levelTitle":"Gold"}]}"""))
        activity.setContentView(levels)
        ShadowLooper.idleMainLooper()
        assertEquals(setOf("Bronze", "Silver", "You are here", "Gold"), levels.texts().toSet())

        levels.currentItem = 2

        // JS counts levels from 1.
        assertEquals("onLevelChange" to 3, events.last().let { it.first to it.second!!.getInt("index") })
    }

    @Test
    fun levelScrollViewShowsTheLevelsJsSendsAgain() {
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManagers.getValue("LevelScrollView") as ViewManager<View, *>
        val levels = view<ViewPager>("LevelScrollView", mapOf("data" to """{"currentLevel":1,"activeLevel":1,"data":[""" +
            """{"levelTitle":"Bronze"},{"levelTitle":"Silver"}]}"""))
        activity.setContentView(levels)
        ShadowLooper.idleMainLooper()

        manager.updateProperties(levels, ReactStylesDiffMap(JavaOnlyMap.of("data", """{"currentLevel":2,"activeLevel":2,"data":[""" +
            """{"levelTitle":"Bronze"},{"levelTitle":"Silver","currentTitle":"You are here"},{"levelTitle":"Gold"}]}""")))
        ShadowLooper.idleMainLooper()

        assertEquals(setOf("Bronze", "Silver", "You are here", "Gold"), levels.texts().toSet())
    }

    @Test
    fun tieringViewShowsTheTierScrolledToAndTellsJs() {
        val tiers = view<View>("TieringView", mapOf("data" to """{"currentLevel":1,"activeLevel":1,"data":[""" +
            """{"title":"Bronze","levelTitle":"Lv 1","tips":"Keep going"},{"title":"Silver","levelTitle":"Lv 2","tips":"20 more orders"}]}"""))
        activity.setContentView(tiers)
        ShadowLooper.idleMainLooper()
        assertEquals("Bronze", tiers.findViewById<TextView>(R.id.title).text.toString())

        tiers.findViewById<ViewPager>(R.id.tier_scroll_view).currentItem = 1

        assertEquals(listOf("Silver", "(Lv 2)", "20 more orders"),
            listOf(R.id.title, R.id.level_title, R.id.tv_level_tip).map { tiers.findViewById<TextView>(it).text.toString() })
        assertEquals("onLevelChange" to 1, events.last().let { it.first to it.second!!.getInt("index") })
    }

    @Test
    fun tieringViewKeepsItsTierWhenJsSetsItsDataToNull() {
        val tiers = view<View>("TieringView", mapOf("data" to """{"currentLevel":1,"activeLevel":1,"data":[{"title":"Bronze","levelTitle":"Lv 1"}]}"""))
        activity.setContentView(tiers)
        ShadowLooper.idleMainLooper()

        @Suppress("UNCHECKED_CAST")
        (host.viewManagers.getValue("TieringView") as ViewManager<View, *>).updateProperties(tiers, ReactStylesDiffMap(JavaOnlyMap.of("data", null)))

        assertEquals("Bronze", tiers.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun tierScrollViewScrollsOnJsCommandsRoundTheCarousel() {
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManagers.getValue("TierScrollView") as ViewManager<View, *>
        val carousel = view<View>("TierScrollView", mapOf("itemUrl" to JavaOnlyArray.of("https://img.example/t1.png",
            "https://img.example/t2.png", "https://img.example/t3.png"), "initPosition" to 2))

        // From the last tier the next one is the first again.
        manager.receiveCommand(carousel, "scrollNext", null)
        assertEquals("onPageSelected" to 0, events.last().let { it.first to it.second!!.getInt("position") })

        manager.receiveCommand(carousel, "scrollBack", null)
        assertEquals("onPageSelected" to 2, events.last().let { it.first to it.second!!.getInt("position") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun horizontalColumnChartDrawsEachRowInItsColoursByWeight() {
        val chart = view<View>("HorizontalColumnChart", mapOf("data" to
            """{"data":[{"weights":[0.25,0.75],"colors":["#E53935","#1E88E5"]}]}"""))
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 400, 200)
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)

        chart.draw(Canvas(bitmap))

        val row = chart.paddingTop + 3
        assertEquals(listOf(Color.WHITE, Color.parseColor("#E53935"), Color.parseColor("#1E88E5")),
            listOf(bitmap.getPixel(50, 2), bitmap.getPixel(50, row), bitmap.getPixel(300, row)))
        // React Native sizes the view by the height the chart reports: its one 14 dp row between its paddings.
        assertEquals(chart.paddingTop + DensityUtils.dpToPx(activity, 14) + chart.paddingBottom,
            (localData.last().second as JsonObject)["column_height_key"].asInt)
    }

    /**
     * An RCTImageView with these props, shown at 30x20 and given the server's picture at [path] as its source; waits
     * (10 s at most) until [shown], and checks that the picture was asked for.
     */
    private fun rctImageViewLoading(server: DriverServer, props: Map<String, Any?>, path: String, shown: (ImageView) -> Boolean): ImageView {
        val image = view<ImageView>("RCTImageView", props)
        activity.setContentView(image, ViewGroup.LayoutParams(30, 20))
        ShadowLooper.idleMainLooper()

        @Suppress("UNCHECKED_CAST")
        (host.viewManagers.getValue("RCTImageView") as ViewManager<View, *>).updateProperties(image, ReactStylesDiffMap(
            JavaOnlyMap.of("src", JavaOnlyArray.of(JavaOnlyMap.of("uri", server.url() + path.removePrefix("/"))))))
        val deadline = System.currentTimeMillis() + 10_000
        while (!shown(image) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(path, server.requests.last().path)
        return image
    }

    @Test
    fun rctImageViewShowsThePictureAtItsUri() {
        val server = DriverServer().start()
        try {
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            server.route("GET", "/img/avatar.png") { _, _ -> DriverServer.Response.bytes(png.toByteArray(), "image/png") }
            val image = rctImageViewLoading(server, emptyMap(), "/img/avatar.png") { it.drawable != null }

            assertEquals(30 to 20, image.drawable.intrinsicWidth to image.drawable.intrinsicHeight)
        } finally {
            server.close()
        }
    }

    @Test
    fun rctImageViewShowsItsDefaultPictureWhenItsUriFails() {
        val server = DriverServer().start()
        try {
            val default = activity.getDrawable(R.drawable.call_hangup_art)!!.let { it.intrinsicWidth to it.intrinsicHeight }
            val image = rctImageViewLoading(server, mapOf("defaultSrc" to "call_hangup_art", "loadingIndicatorSrc" to "background"),
                "/img/missing.png") { it.drawable?.let { d -> d.intrinsicWidth to d.intrinsicHeight } == default }

            assertEquals(default, image.drawable?.let { it.intrinsicWidth to it.intrinsicHeight })
        } finally {
            server.close()
        }
    }

    @Test
    @Config(shadows = [ShadowYogaConfigProvider::class])
    fun rctTextInlineImageDrawsThePictureAtItsUriInsideTheText() {
        val server = DriverServer().start()
        try {
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            server.route("GET", "/img/badge.png") { _, _ -> DriverServer.Response.bytes(png.toByteArray(), "image/png") }
            val text = TextView(activity).also { activity.setContentView(it) }
            // As React Native's UIImplementation makes a text's child image: the manager's shadow node, its props.
            val node = host.viewManagers.getValue("RCTTextInlineImage").createShadowNodeInstance() as ReactTextInlineImageShadowNode
            node.setThemedContext(jsContext)
            node.updateProperties(ReactStylesDiffMap(JavaOnlyMap.of(
                "src", JavaOnlyArray.of(JavaOnlyMap.of("uri", server.url() + "img/badge.png")), "width", 30.0, "height", 20.0)))

            // The parent text builds the image's span into its text and attaches it to its view, as ReactTextView does.
            val span = node.buildInlineImageSpan()
            TextInlineImageSpan.possiblyUpdateInlineImageSpans(SpannableString("\u200b").also { it.setSpan(span, 0, 1, 0) }, text)
            val deadline = System.currentTimeMillis() + 60_000
            while (span.drawable == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }

            assertNotNull("no picture reached the text", span.drawable)
            assertEquals("/img/badge.png", server.requests.last().path)
            assertEquals(PixelUtil.toPixelFromDIP(30f).toInt(), span.getSize(Paint(), text.text, 0, 0, null))
        } finally {
            server.close()
        }
    }

    @Test
    fun slideViewTellsJsTheDriverSlidToTheEnd() {
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManagers.getValue("SlideView") as ViewManager<View, *>
        val slide = view<View>("SlideView", mapOf("text" to "Slide to start work", "subText" to "You are offline"))
        assertEquals("Slide to start work", slide.findViewById<TextView>(R.id.slide_view_text).text.toString())

        manager.receiveCommand(slide, manager.commandsMap!!.getValue("slideToProgress"), JavaOnlyArray.of(100.0))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertEquals("onSlideSuccess", events.single().first)
    }

    @Test
    fun amountTextInputGroupsTheAmountAndTellsJsWhatItHolds() {
        @Suppress("UNCHECKED_CAST")
        val manager = host.viewManagers.getValue("AmountTextInput") as ViewManager<View, *>
        val amount = view<AmountInputView>("AmountTextInput", mapOf("autoFormat" to 1, "prefix" to "VND", "text" to "1500000"))
        assertEquals("1,500,000", amount.getEditText().text.toString())

        manager.receiveCommand(amount, manager.commandsMap!!.getValue("setText"), JavaOnlyArray.of("2500000", true))

        assertEquals("onChange" to "2,500,000", events.last().let { it.first to it.second!!.getString("text") })
    }

    @Test
    fun pdfViewFetchesTheDocumentJsAsksForAndTellsJsTheOutcome() {
        val server = DriverServer().start()
        try {
            server.route("GET", "/docs/terms.pdf") { _, _ -> DriverServer.Response.bytes("%PDF-1.4\n%%EOF\n".toByteArray(), "application/pdf") }
            @Suppress("UNCHECKED_CAST")
            val manager = host.viewManagers.getValue("PdfView") as ViewManager<View, *>
            val pdf = view<View>("PdfView", emptyMap())

            manager.receiveCommand(pdf, "loadPdf", JavaOnlyArray.of(server.url() + "docs/terms.pdf"))
            val deadline = System.currentTimeMillis() + 60_000
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }

            assertEquals("/docs/terms.pdf", server.requests.single().path)
            // The platform's PdfRenderer is native, so under the JVM the fetched document fails to render.
            assertEquals("onLoadFail", events.single().first)
        } finally {
            server.close()
        }
    }

    @Test
    fun pdfViewTellsJsWhenTheDocumentIsMissing() {
        val server = DriverServer().start()
        try {
            @Suppress("UNCHECKED_CAST")
            val manager = host.viewManagers.getValue("PdfView") as ViewManager<View, *>
            val pdf = view<View>("PdfView", emptyMap())

            manager.receiveCommand(pdf, "loadPdf", JavaOnlyArray.of(server.url() + "docs/gone.pdf"))
            val deadline = System.currentTimeMillis() + 10_000
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }

            assertEquals("onLoadFail", events.single().first)
        } finally {
            server.close()
        }
    }
}
