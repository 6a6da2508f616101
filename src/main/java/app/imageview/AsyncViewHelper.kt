/*
 * Small helpers for async image views: load a drawable without throwing, read one float styled
 * attribute, and map scale-type enum values to integer codes. On failure each method returns a
 * fallback of null or 0f instead of throwing.
 */
package app.imageview

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.imagestyle.ImageViewStyleable
import app.log.LoggerFacade
import com.pellavio.android.image.service.EnumAsyncImageScaleType

internal object AsyncViewHelper {
    fun getDrawableSafely(context: Context, resId: Int): Drawable? {
        // -1 marks an unset resource id
        if (resId == -1) return null
        // A missing resource is logged and turned into null, so callers only need a null check.
        return try {
            context.getDrawable(resId)
        } catch (ex: Resources.NotFoundException) {
            LoggerFacade.error("AsyncViewHelper") { "getDrawableSafely() >>> resource not found by id[$resId]:$ex" }
            null
        }
    }

    fun readFloatAttribute(context: Context?, attrs: AttributeSet?): Float = context
        ?.obtainStyledAttributes(attrs, ImageViewStyleable.attrs)
        ?.let {
            // An absent attribute gives 0f, and a null context also ends at the 0f fallback.
            val value = if (it.hasValue(ImageViewStyleable.floatIndex)) it.getFloat(ImageViewStyleable.floatIndex, 0f)
            else 0f
            // Recycle only after the value is read, because the typed array must not be used once
            // it is recycled.
            it.recycle()
            value
        } ?: 0f

    /**
     * Codes run from -1 for NONE to 8 for FIT_BOTTOM_START; for example, CENTER_CROP gives 6.
     */
    fun scaleTypeToInt(scaleType: EnumAsyncImageScaleType): Int = when (scaleType) {
        EnumAsyncImageScaleType.NONE -> -1
        EnumAsyncImageScaleType.FIT_XY -> 0
        EnumAsyncImageScaleType.FIT_START -> 1
        EnumAsyncImageScaleType.FIT_CENTER -> 2
        EnumAsyncImageScaleType.FIT_END -> 3
        EnumAsyncImageScaleType.CENTER -> 4
        EnumAsyncImageScaleType.CENTER_INSIDE -> 5
        EnumAsyncImageScaleType.CENTER_CROP -> 6
        EnumAsyncImageScaleType.FOCUS_CROP -> 7
        EnumAsyncImageScaleType.FIT_BOTTOM_START -> 8
    }

}
