package com.dalveren.shopeetracker.duration.model

import com.google.gson.annotations.SerializedName

/**
 * New target properties for a page whose duration record is open. Written from PageUpdateTask.
 */
data class PageUpdateModel(
    @SerializedName("page_id") override val pageId: String,
    @SerializedName("position_id") override val positionId: String = "",
    @SerializedName("tracker_id") override val trackerId: Long,
    @SerializedName("target_property") override val targetProperty: Map<String, Any>? = null,
    @SerializedName("target_property_ext") override val targetPropertyExt: Map<String, Any>? = null
) : DurationUniqueInterface, DurationDataInterface
