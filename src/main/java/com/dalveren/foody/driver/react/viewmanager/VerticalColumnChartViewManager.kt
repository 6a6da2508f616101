/*
 * Exposes a native column chart to React Native under the name "VerticalColumnChart". Each prop
 * setter passes its JS value straight to the WeekChartView. The data prop arrives as a JSON string
 * that Gson parses into a wrapper. After each batch of prop updates, the view is rebuilt once
 * through initViews.
 */
package com.dalveren.foody.driver.react.viewmanager

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import json.fromJsonStringType
import app.weekchart.WeekChartView

@ReactViewManager("VerticalColumnChart")
class VerticalColumnChartViewManager : BaseViewManager<WeekChartView>() {

    companion object {
        private const val TAG = "VerticalColumnChartViewManager"
    }

    /**
     * Mirrors the JSON payload shape, an object whose "data" key holds the list of chart entries.
     */
    data class ChartDataWrapper(
        @SerializedName("data") val data: List<WeekChartView.ChartData>
    )

    /**
     * Gives Gson the full generic type, so the list elements are built as WeekChartView.ChartData.
     */
    class ChartDataTypeToken : TypeToken<ChartDataWrapper>()

    @ReactProp(name = "data")
    fun setData(view: WeekChartView, data: String?) {
        /**
         * If parsing gives null, or the list is empty, setChartData is not called and the chart
         * keeps the data it already had.
         */
        Gsons.getDefault().fromJsonStringType<ChartDataWrapper>(data, ChartDataTypeToken().type)
                ?.let {
                    // Gson may leave the list null even though the type is non-null
                    if (!it.data.isNullOrEmpty()) {
                        view.setChartData(it.data)
                    }
                }
    }

    @ReactProp(name = "height")
    fun setHeight(view: WeekChartView, height: Int) {
        // The size is applied only when the view already has layout params; otherwise the value is
        // dropped. Assigning layoutParams back is what makes Android request a new layout.
        view.layoutParams?.let {
            it.height = height
            view.layoutParams = it
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: WeekChartView, width: Int) {
        view.layoutParams?.let {
            it.width = width
            view.layoutParams = it
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WeekChartView = WeekChartView(reactContext)

    /**
     * initViews runs after every prop batch, so the chart is rebuilt once with all the new props
     * applied rather than once per setter.
     */
    override fun onAfterUpdateTransaction(view: WeekChartView) {
        super.onAfterUpdateTransaction(view)
        view.initViews()
    }

    @ReactProp(name = "color")
    fun setColumnColor(view: WeekChartView, color: String) {
        view.setColor(color)
    }

    @ReactProp(name = "columnWidth")
    fun setColumnWidth(view: WeekChartView, columnWidth: Int) {
        view.setColumnWidth(columnWidth)
    }
}
