/*
 * Describes a shown section for Gson serialization: the same page, position and tracker identity
 * as the hidden model, plus optional target type strings and two optional property maps whose
 * values may be of any type.
 */
package com.dalveren.shopeetracker.duration.model

import com.google.gson.annotations.SerializedName

data class SectionShowModel(
    @SerializedName("page_id") override val pageId: String,
    @SerializedName("position_id") override val positionId: String,
    @SerializedName("tracker_id") override val trackerId: Long,

    @SerializedName("target_type") override val targetType: String? = null,
    @SerializedName("target_type_ext") override val targetTypeExt: String? = null,
    @SerializedName("target_property") override val targetProperty: Map<String, Any>? = null,
    @SerializedName("target_property_ext") override val targetPropertyExt: Map<String, Any>? = null
) : DurationUniqueInterface, DurationBaseInfoInterface, DurationDataInterface
