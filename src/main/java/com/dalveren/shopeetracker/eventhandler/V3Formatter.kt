package com.dalveren.shopeetracker.eventhandler

import xc.*
import behavior.PopDataModel
import behavior.UserBehaviorBuilder

object V3Formatter {

    /**
     * Defaults: operation, page type, page section and target type become "", usageId becomes 0,
     * the rest become null.
     */
    fun handle(jsonObject: k): PopDataModel {
        // info is null unless m() holds on the "info" entry; every info-derived field then takes
        // its default.
        val info = if (jsonObject.get("info") != null && jsonObject.get("info").m()) jsonObject.get("info").e() else null
        val operation = if (info?.get("operation") != null) info.get("operation").j() else ""
        val pageType = if (info?.get("page_type") != null) info.get("page_type").j() else ""
        val pageSection =
            if (info?.get("page_section") != null) info.get("page_section").j() else ""
        val targetType = if (info?.get("target_type") != null) info.get("target_type").j() else ""
        val usageId = if (info?.get("usage_id") != null) info.get("usage_id").c() else 0
        val source =
            if (jsonObject.get("source") != null) jsonObject.get("source").j() else null
        val trackerId =
            if (info?.get("tracker_id") != null) {
                info.get("tracker_id").i()
            } else {
                null
            }
        val positionId =
            if (info?.get("position_id") != null) info.get("position_id").j() else null
        val timestamp =
            if (jsonObject.get("timestamp") != null) jsonObject.get("timestamp").i() else null
        val targetTypeExt =
            if (info?.get("target_type_ext") != null) {
                info.get("target_type_ext").j()
            } else {
                null
            }
        val beGroupId = if (info?.get("be_group_id") != null) {
            ArrayList<Long>().apply {
                // Elements for which n() is false are dropped, so the list can be shorter than the
                // input, or empty.
                val array = info.get("be_group_id").d()
                for (value in array) {
                    if (value.n()) {
                        add(value.i())
                    }
                }
            }
        } else {
            null
        }
        // LinkedHashMap keeps keys in the order z() yields them.
        val data = LinkedHashMap<String, h>().apply {
            // Needs both a non-null entry and m(); otherwise the map stays empty, never null.
            if (info?.get("data") != null && info.get("data").m()) {
                val dataObject = info.get("data").e()
                for (key in dataObject.z()) {
                    val value = dataObject.get(key)
                    put(key, value)
                }
            }
        }
        val targetProperty = LinkedHashMap<String, h>().apply {
            if (info?.get("target_property") != null && info.get("target_property").m()) {
                val targetPropertyObject = info.get("target_property").e()
                for (key in targetPropertyObject.z()) {
                    val value = targetPropertyObject.get(key)
                    put(key, value)
                }
            }
        }
        // Unlike data and targetProperty, an absent entry or one failing m() gives null here, not
        // an empty map.
        val targetPropertyExt =
            if (info?.get("target_property_ext") != null && info.get("target_property_ext").m()) {
                LinkedHashMap<String, h>().apply {
                    val targetPropertyExtObject = info.get("target_property_ext").e()
                    for (key in targetPropertyExtObject.z()) {
                        val value = targetPropertyExtObject.get(key)
                        put(key, value)
                    }
                }
            } else {
                null
            }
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
