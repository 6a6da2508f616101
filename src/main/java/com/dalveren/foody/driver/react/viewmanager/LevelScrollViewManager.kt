/*
 * Bridges LevelScrollView, a pager of levels, to React Native. JS sends level data as a JSON
 * string, and native code reports back through an onLevelChange direct event whenever a page is
 * selected. The view is created full size, gets its page listener, and only then has its pager
 * initialised. Decoded data goes to the view as is, even when decoding produced null.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import json.fromJsonStringType
import app.level.LevelInfos
import log.AppLogger
import com.facebook.react.bridge.Arguments
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.widgets.LevelScrollView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager

@Suppress("unused")
@ReactViewManager("LevelScrollView")
class LevelScrollViewManager : BaseViewManager<LevelScrollView>() {

    companion object {
        private const val TAG = "LevelScrollViewManager"
        private const val EVENT_ON_LEVEL_CHANGE = "onLevelChange"
    }

    /**
     * Maps the native event name to the same JS registration name, so a component receives the
     * event through its onLevelChange prop.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        AppLogger.d(TAG) { "getExportedCustomDirectEventTypeConstants()" }
        return MapBuilder.of(
            EVENT_ON_LEVEL_CHANGE,
            MapBuilder.of("registrationName", EVENT_ON_LEVEL_CHANGE)
        )
    }

    @ReactProp(name = "data")
    fun setLevelInfo(view: LevelScrollView, data: String?) {
        // The result is passed on even when null, so handling missing or undecodable data is left
        // to the view.
        val wrapper = fromJsonStringType<LevelInfos>(Gsons.getDefault(), data)
        AppLogger.d(TAG) { "data from rn : $wrapper" }
        view.setLevelInfos(wrapper)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): LevelScrollView {
        AppLogger.d(TAG) { "createViewInstance()" }
        return LevelScrollView(reactContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Only page selection is reported; scroll offsets and scroll state changes are
            // ignored.
            setOuterOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // The event is addressed by the view's id, so it reaches the JS component that
                    // owns this instance.
                    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                        this@apply.id,
                        EVENT_ON_LEVEL_CHANGE,
                        Arguments.createMap().apply {
                            // Pager positions are zero-based, so the first page reports index 1
                            // and the third reports index 3.
                            putInt("index", position + 1)
                        }
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
            // Pager setup runs last, once the layout params and the listener are in place.
            initPager()
        }
    }
}
