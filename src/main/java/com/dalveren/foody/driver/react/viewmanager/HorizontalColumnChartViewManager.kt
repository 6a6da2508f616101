/*
 * Registers HorizontalColumnChartView with React Native and feeds it chart data that JS sends as a
 * JSON string. The data prop is decoded into ChartDataWrapper, and its two headers and column list
 * reach the view in one call. The width and height props edit the view's existing layout params.
 * It also supplies HorizontalColumnChartNode as the shadow node type, through both factory
 * overloads and the class getter, and ignores any extra data from the shadow tree.
 */
package com.dalveren.foody.driver.react.viewmanager

import json.fromJsonStringType
import app.weekchart.HorizontalColumnChartView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.ReactViewManager
import react.node.HorizontalColumnChartNode
import com.google.gson.annotations.SerializedName

@ReactViewManager(HorizontalColumnChartViewManager.NAME)
class HorizontalColumnChartViewManager :
    BaseViewManager<HorizontalColumnChartView, HorizontalColumnChartNode>() {

    companion object {
        const val NAME = "HorizontalColumnChart"
    }

    override fun getName(): String {
        return NAME
    }

    fun setName(name: String) {
        // The name is fixed; see NAME
    }

    override fun createViewInstance(reactContext: ThemedReactContext): HorizontalColumnChartView {
        return HorizontalColumnChartView(reactContext)
    }

    @ReactProp(name = "data")
    fun setData(view: HorizontalColumnChartView, data: String?) {
        // When decoding yields null, the block below is skipped and the view keeps whatever data
        // it had.
        val wrapper = fromJsonStringType<ChartDataWrapper>(Gsons.getDefault(), data)
        wrapper?.apply {
            view.setLabelsAndData(
                leftLabel = leftHeader,
                rightLabel = rightHeader,
                data = this.data
            )
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: HorizontalColumnChartView, width: Int) {
        // If the view has no layout params yet, the width is dropped. Assigning the same object
        // back is what makes the view request a new layout with the changed size.
        view.layoutParams?.apply {
            this.width = width
            view.layoutParams = this
        }
    }

    @ReactProp(name = "height")
    fun setHeight(view: HorizontalColumnChartView, height: Int) {
        // Follows the same rules as width: a view without layout params ignores the value.
        view.layoutParams?.apply {
            this.height = height
            view.layoutParams = this
        }
    }

    override fun updateExtraData(root: HorizontalColumnChartView, extraData: Any?) {
        // do nothing
    }

    override fun createShadowNodeInstance(): HorizontalColumnChartNode {
        return HorizontalColumnChartNode()
    }

    /**
     * Returns the same node type as the no-argument overload, here built with the application
     * context.
     */
    override fun createShadowNodeInstance(context: ReactApplicationContext): HorizontalColumnChartNode {
        return HorizontalColumnChartNode(context)
    }

    override fun getShadowNodeClass(): Class<out HorizontalColumnChartNode> {
        return HorizontalColumnChartNode::class.java
    }

    /**
     * Mirrors the JSON in the data prop; column entries decode straight into the view's own
     * ChartColumn type.
     */
    data class ChartDataWrapper(
        @SerializedName("leftHeader")
        val leftHeader: String = "",
        @SerializedName("rightHeader")
        val rightHeader: String = "",
        @SerializedName("data")
        val data: List<HorizontalColumnChartView.ChartColumn> = emptyList()
    )
}
