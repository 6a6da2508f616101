package com.dalveren.luban.module.custom.data

/** One custom event as it is reported: its type, values, dimensions and label. */
class CustomInfo(val eventType: Int) {
    private var values: List<Double> = emptyList()
    private var dimensions: List<String> = emptyList()
    private var extra: String? = null

    fun getValues(): List<Double> = values
    fun setValues(values: List<Double>) { this.values = ArrayList(values) }
    fun getDimensions(): List<String> = dimensions
    fun setDimensions(dimensions: List<String>) { this.dimensions = ArrayList(dimensions) }
    fun getExtra(): String? = extra
    fun setExtra(extra: String?) { this.extra = extra }
}
