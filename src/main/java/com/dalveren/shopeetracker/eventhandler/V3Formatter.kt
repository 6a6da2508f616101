package com.dalveren.shopeetracker.eventhandler

import xc.h
import xc.k
import behaviormodel.PopDataModel
import behaviormodel.UserBehaviorBuilder

object V3Formatter {

    /**
     * Defaults: operation, page type, page section and target type become "", usageId becomes 0,
     * the rest become null.
     */
    fun handle(jsonObject: k): PopDataModel {
        // info is null unless m() holds on the "info" entry; every info-derived field then takes
        // its default.
        val info = if (jsonObject.u("info").m()) jsonObject.u("info").e() else null
        val operation = if (info?.u("operation") != null) info.u("operation").j() else ""
        val pageType = if (info?.u("page_type") != null) info.u("page_type").j() else ""
        val pageSection =
            if (info?.u("page_section") != null) info.u("page_section").j() else ""
        val targetType = if (info?.u("target_type") != null) info.u("target_type").j() else ""
        val usageId = if (info?.u("usage_id") != null) info.u("usage_id").c() else 0
        val source =
            if (jsonObject.u("source") != null) jsonObject.u("source").j() else null
        val trackerId =
            if (info?.u("tracker_id") != null) {
                info.u("tracker_id").i()
            } else {
                null
            }
        val positionId =
            if (info?.u("position_id") != null) info.u("position_id").j() else null
        val timestamp =
            if (jsonObject.u("timestamp") != null) jsonObject.u("timestamp").i() else null
        val targetTypeExt =
            if (info?.u("target_type_ext") != null) {
                info.u("target_type_ext").j()
            } else {
                null
            }
        val beGroupId = if (info?.u("be_group_id") != null) {
            ArrayList<Long>().apply {
                // Elements for which n() is false are dropped, so the list can be shorter than the
                // input, or empty.
                val array = info.u("be_group_id").d()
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
            if (info?.u("data") != null && info.u("data").m()) {
                val dataObject = info.u("data").e()
                for (key in dataObject.z()) {
                    val value = dataObject.u(key)
                    put(key, value)
                }
            }
        }
        val targetProperty = LinkedHashMap<String, h>().apply {
            if (info?.u("target_property") != null && info.u("target_property").m()) {
                val targetPropertyObject = info.u("target_property").e()
                for (key in targetPropertyObject.z()) {
                    val value = targetPropertyObject.u(key)
                    put(key, value)
                }
            }
        }
        // Unlike data and targetProperty, an absent entry or one failing m() gives null here, not
        // an empty map.
        val targetPropertyExt =
            if (info?.u("target_property_ext") != null && info.u("target_property_ext").m()) {
                LinkedHashMap<String, h>().apply {
                    val targetPropertyExtObject = info.u("target_property_ext").e()
                    for (key in targetPropertyExtObject.z()) {
                        val value = targetPropertyExtObject.u(key)
                        put(key, value)
                    }
                }
            } else {
                null
            }
        val userBehaviorBuilder = UserBehaviorBuilder()
        userBehaviorBuilder.setOperation(operation)
        userBehaviorBuilder.setPageType(pageType)
        userBehaviorBuilder.setPageSection(pageSection)
        userBehaviorBuilder.setTargetType(targetType)
        userBehaviorBuilder.setData(data)
        userBehaviorBuilder.setUsageId(usageId)
        userBehaviorBuilder.setSource(source)
        userBehaviorBuilder.setTrackerId(trackerId)
        userBehaviorBuilder.setPositionId(positionId)
        userBehaviorBuilder.setTargetProperty(targetProperty)
        userBehaviorBuilder.setTimestamp(timestamp)
        userBehaviorBuilder.setTargetTypeExt(targetTypeExt)
        userBehaviorBuilder.setTargetPropertyExt(targetPropertyExt)
        userBehaviorBuilder.setBeGroupId(beGroupId)
        return PopDataModel(userBehaviorBuilder)
    }
}
