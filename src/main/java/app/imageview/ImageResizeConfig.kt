/*
 * Resize options: enlarge and shrink default to true, crop to false, and the scale option to null.
 */
package app.imageview

import com.pellavio.android.image.service.EnumImageResizeOpts

open class ImageResizeConfig(
    val enlarge: Boolean = true,
    val shrink: Boolean = true,
    val crop: Boolean = false,
    val scaleType: EnumImageResizeOpts? = null
)
