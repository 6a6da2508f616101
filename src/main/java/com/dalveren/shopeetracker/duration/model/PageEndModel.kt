package com.dalveren.shopeetracker.duration.model

import com.google.gson.annotations.SerializedName

/**
 * A page left: ends its duration record. Written from PageEndTask; the same keys as
 * SectionHiddenModel.
 */
data class PageEndModel(
    @SerializedName("page_id") override val pageId: String,
    @SerializedName("position_id") override val positionId: String = "",
    @SerializedName("tracker_id") override val trackerId: Long,

    @SerializedName("target_type") override val targetType: String? = null,
    @SerializedName("target_type_ext") override val targetTypeExt: String? = null
) : DurationUniqueInterface, DurationBaseInfoInterface
