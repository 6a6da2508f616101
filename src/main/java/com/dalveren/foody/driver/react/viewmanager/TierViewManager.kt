/*
 * Bridges a TierView pager to React Native. The data prop is a JSON string, which is deserialized
 * into TierViewLevelInfo and handed to the view. Page selections inside the view are sent back to
 * JS as onLevelChange events carrying the selected index. TierViewNode is the shadow node, and any
 * extra data it produces is discarded.
 */
package com.dalveren.foody.driver.react.viewmanager

import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import json.fromJsonStringType
import app.log.LoggerFacade
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.widgets.tieringview.TierView
import com.dalveren.react.anotation.ReactViewManager
import react.node.TierViewNode
import tier.view.TierViewLevelInfo

@ReactViewManager(TierViewManager.NAME)
class TierViewManager internal constructor() : BaseViewManager<TierView, TierViewNode>() {

    companion object {
        private const val EVENT_ON_LEVEL_CHANGE = "onLevelChange"
        /**
         * NAME is used both by the annotation and by getName, so the JS component name is defined
         * in one place.
         */
        const val NAME = "TieringView"
        private const val TAG = "TierViewManager"
    }

    override fun getName(): String {
        return NAME
    }

    // The name is fixed, nothing to set
    fun setName(name: String) {
    }

    /**
     * Extra data from the TierViewNode shadow node is ignored, so nothing computed during layout
     * reaches the view this way.
     */
    override fun updateExtraData(root: TierView, extraData: Any?) {
        // do nothing
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        LoggerFacade.debug(TAG) { "getExportedCustomDirectEventTypeConstants()" }
        return MapBuilder.of(
            EVENT_ON_LEVEL_CHANGE, MapBuilder.of("registrationName", EVENT_ON_LEVEL_CHANGE)
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): TierView {
        val tierView = TierView(reactContext)
        // Only page selection is forwarded; scroll state and offsets are dropped. Selecting the
        // third page, for example, sends {index: 2} to JS.
        tierView.setOuterOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                val eventData = Arguments.createMap()
                eventData.putInt("index", position)
                reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    tierView.id,
                    EVENT_ON_LEVEL_CHANGE,
                    eventData
                )
            }
        })
        return tierView
    }

    override fun createShadowNodeInstance(context: ReactApplicationContext): TierViewNode {
        return TierViewNode()
    }

    /**
     * This class must match the node type returned by createShadowNodeInstance.
     */
    override fun getShadowNodeClass(): Class<TierViewNode> {
        return TierViewNode::class.java
    }

    @ReactProp(name = "data")
    fun setTierInfo(view: TierView, data: String?) {
        // If the string deserializes to null, the method logs and returns, so the view keeps its
        // previous tier info.
        val gson = Gsons.getDefault()
        val tierInfo: TierViewLevelInfo? =
            gson.fromJsonStringType(data, object : TypeToken<TierViewLevelInfo?>() {}.type)
        LoggerFacade.debug(TAG) { "data from rn : $tierInfo" }
        tierInfo ?: return
        view.setTierInfo(tierInfo)
    }
}
