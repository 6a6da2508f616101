/*
 * Turns a JSON event into a PopDataModel. It reads source and timestamp from the top level and
 * every other field from the info object, then copies them onto a UserBehaviorBuilder. Absent keys
 * get defaults instead of failing: empty strings for the four name fields, 0 for usageId, empty
 * maps for data and targetProperty, and null for the rest.
 */
package com.dalveren.shopeetracker.eventhandler

import behavior.PopDataModel
import behavior.UserBehaviorBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object V3Formatter {

    fun handle(jsonObject: JsonObject): PopDataModel {
        // A missing or non-object info becomes null, which sends every info-based field below to
        // its default.
        val info = if (jsonObject.get("info") != null && jsonObject.get("info").isJsonObject) jsonObject.get("info").asJsonObject else null
        val operation = if (info?.get("operation") != null) info.get("operation").asString else ""
        val pageType = if (info?.get("page_type") != null) info.get("page_type").asString else ""
        val pageSection =
            if (info?.get("page_section") != null) info.get("page_section").asString else ""
        val targetType = if (info?.get("target_type") != null) info.get("target_type").asString else ""
        // usageId is the only number that defaults to 0 rather than null.
        val usageId = if (info?.get("usage_id") != null) info.get("usage_id").asInt else 0
        val source =
            if (jsonObject.get("source") != null) jsonObject.get("source").asString else null
        val trackerId =
            if (info?.get("tracker_id") != null) {
                info.get("tracker_id").asLong
            } else {
                null
            }
        val positionId =
            if (info?.get("position_id") != null) info.get("position_id").asString else null
        // timestamp comes from the top level, not from info, and is null when missing.
        val timestamp =
            if (jsonObject.get("timestamp") != null) jsonObject.get("timestamp").asLong else null
        val targetTypeExt =
            if (info?.get("target_type_ext") != null) {
                info.get("target_type_ext").asString
            } else {
                null
            }
        // When present, be_group_id must be a JSON array, or asJsonArray throws. Only primitive
        // elements are kept, so [1, {"a":2}, "3"] gives [1, 3].
        val beGroupId = if (info?.get("be_group_id") != null) {
            ArrayList<Long>().apply {
                val array = info.get("be_group_id").asJsonArray
                for (value in array) {
                    if (value.isJsonPrimitive) {
                        add(value.asLong)
                    }
                }
            }
        } else {
            null
        }
        // LinkedHashMap keeps keys in the order keySet() yields them.
        val data = LinkedHashMap<String, JsonElement>().apply {
            // A data key that is not an object is ignored and leaves the map empty rather than
            // failing.
            if (info?.get("data") != null && info.get("data").isJsonObject) {
                val dataObject = info.get("data").asJsonObject
                for (key in dataObject.keySet()) {
                    // Values keep their JSON form, so nested objects and arrays reach the builder
                    // as JsonElement.
                    val value = dataObject.get(key)
                    put(key, value)
                }
            }
        }
        val targetProperty = LinkedHashMap<String, JsonElement>().apply {
            if (info?.get("target_property") != null && info.get("target_property").isJsonObject) {
                val targetPropertyObject = info.get("target_property").asJsonObject
                for (key in targetPropertyObject.keySet()) {
                    val value = targetPropertyObject.get(key)
                    put(key, value)
                }
            }
        }
        // Unlike data and targetProperty, this stays null when the key is absent or not an object,
        // so absence gives null and not an empty map.
        val targetPropertyExt =
            if (info?.get("target_property_ext") != null && info.get("target_property_ext").isJsonObject) {
                LinkedHashMap<String, JsonElement>().apply {
                    val targetPropertyExtObject = info.get("target_property_ext").asJsonObject
                    for (key in targetPropertyExtObject.keySet()) {
                        val value = targetPropertyExtObject.get(key)
                        put(key, value)
                    }
                }
            } else {
                null
            }
        // All fields are set before the builder is passed to the PopDataModel constructor.
        val userBehaviorBuilder = UserBehaviorBuilder()
        userBehaviorBuilder.operation = operation
        userBehaviorBuilder.pageType = pageType
        userBehaviorBuilder.pageSection = pageSection
        userBehaviorBuilder.targetType = targetType
        userBehaviorBuilder.data = data
        userBehaviorBuilder.usageId = usageId
        userBehaviorBuilder.source = source
        userBehaviorBuilder.trackerId = trackerId
        userBehaviorBuilder.positionId = positionId
        userBehaviorBuilder.targetProperty = targetProperty
        userBehaviorBuilder.timestamp = timestamp
        userBehaviorBuilder.targetTypeExt = targetTypeExt
        userBehaviorBuilder.targetPropertyExt = targetPropertyExt
        userBehaviorBuilder.beGroupId = beGroupId
        return PopDataModel(userBehaviorBuilder)
    }
}
