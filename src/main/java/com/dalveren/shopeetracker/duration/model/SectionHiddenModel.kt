/*
 * Holds the Gson-serialized identity of a hidden section, keyed by page, position and tracker id,
 * with optional target type strings and no property maps.
 */
package com.dalveren.shopeetracker.duration.model

import com.google.gson.annotations.SerializedName

data class SectionHiddenModel(
    @SerializedName("page_id") override val pageId: String,
    @SerializedName("position_id") override val positionId: String,
    @SerializedName("tracker_id") override val trackerId: Long,

    @SerializedName("target_type") override val targetType: String? = null,
    @SerializedName("target_type_ext") override val targetTypeExt: String? = null
) : DurationUniqueInterface, DurationBaseInfoInterface
