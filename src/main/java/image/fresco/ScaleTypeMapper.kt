package image.fresco

import com.facebook.drawee.drawable.ScalingUtils.ScaleType

/** Fresco's scale type for the number an image view passes (AsyncViewHelper.scaleTypeToInt, Fresco's attribute values); -1 or another number: none. */
object ScaleTypeMapper {
    fun fromInt(value: Int): ScaleType? = when (value) {
        0 -> ScaleType.FIT_XY
        1 -> ScaleType.FIT_START
        2 -> ScaleType.FIT_CENTER
        3 -> ScaleType.FIT_END
        4 -> ScaleType.CENTER
        5 -> ScaleType.CENTER_INSIDE
        6 -> ScaleType.CENTER_CROP
        7 -> ScaleType.FOCUS_CROP
        8 -> ScaleType.FIT_BOTTOM_START
        else -> null
    }
}
