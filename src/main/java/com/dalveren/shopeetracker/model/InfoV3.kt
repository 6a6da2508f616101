package com.dalveren.shopeetracker.model

import com.google.gson.annotations.SerializedName

/**
 * The info block of a v3 tracking event, its fields in the order V3Formatter reads them back:
 * operation, page type, page section, target type, usage id and data.
 */
open class InfoV3(
    val operation: String?,
    @SerializedName("page_type") val pageType: String?,
    @SerializedName("page_section") val pageSection: String?,
    @SerializedName("target_type") val targetType: String?,
    @SerializedName("usage_id") val usageId: Int,
    val data: Map<String, Any>?,
)
