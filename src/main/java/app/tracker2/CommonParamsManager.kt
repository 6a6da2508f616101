/*
 * Keeps one process-wide bundle of common tracking parameters and merges it into event data for
 * view and auto view operations. A view merges the bundle under "view_common" and marks it as
 * sent. A later auto view merges it under "auto_pv_common" and then clears the bundle. If an auto
 * view comes before any view, it returns null. A view that comes again before an auto view also
 * returns null.
 */
package app.tracker2

import android.os.Bundle
import com.google.gson.JsonObject

object CommonParamsManager {
    private var commonSent = false
    private var commonBundle = Bundle()

    fun resetCommonData() {
        commonBundle = Bundle()
        commonSent = false
    }

    /**
     * Null values are dropped, so the returned map fits the non-null Any value type.
     */
    fun collectCommonData(): Map<String, Any> {
        val common: MutableMap<String, Any> = mutableMapOf()
        for (key in commonBundle.keySet()) {
            val value = commonBundle.get(key)
            if (value != null) {
                common[key] = value
            }
        }
        return common
    }

    /**
     * 合并 common, 只有 auto view 和 manual view 会触发合并
     */
    fun mergeCommonData(data: Map<String, Any>?, keyword: String): Map<String, Any> {
        val common = collectCommonData()

        // The merge works on a copy, so the caller's map is left unchanged.
        val result = data?.toMutableMap() ?: mutableMapOf()
        when (val property = result[keyword]) {
            is Map<*, *> -> {
                // map, 需要额外处理
                @Suppress("UNCHECKED_CAST")
                val map = (property as Map<String, Any>).toMutableMap()

                // mutable 和 common 取并集, common 优先级更高
                common.forEach { (k, v) ->
                    map[k] = v
                }
                result[keyword] = map
            }
            is JsonObject -> {
                val mutableData = mutableMapOf<String, Any>()
                // Here the common keys go in first and the JsonObject's keys after, so the event's
                // own values win on a conflict. This is the opposite of the Map branch.
                common.forEach { (k, v) ->
                    mutableData[k] = v
                }
                property.keySet().forEach {  key ->
                    mutableData[key] = property.get(key)
                }

                result[keyword] = mutableData
            }
            else -> {
                // not map
                result[keyword] = common
            }
        }

        // Returns a read-only copy, so later changes to result cannot reach the caller.
        return result.toMap()
    }

    fun trackOperation(operation: String, data: Map<String, Any>?): Map<String, Any>? {
        // With an empty bundle nothing is merged and neither commonSent nor the bundle changes,
        // whatever the operation is.
        if (commonBundle.isEmpty) {
            return null
        }
        return when(operation) {
            "view" ->  trackView(data)
            "auto_view" -> trackAutoView(data)
            else -> null
        }
    }

    private fun trackAutoView(mutable: Map<String, Any>?): Map<String, Any>? {
        if (!commonSent) {
            return null
        }

        val result = mergeCommonData(mutable, "auto_pv_common")
        // Clearing here also resets commonSent. The next view can then merge again, but only once
        // the bundle has been filled again.
        resetCommonData()
        return result
    }

    private fun trackView(mutable: Map<String, Any>?): Map<String, Any>? {
        if (commonSent) {
            return null
        }

        val result = mergeCommonData(mutable, "view_common")
        commonSent = true
        return result
    }
}
