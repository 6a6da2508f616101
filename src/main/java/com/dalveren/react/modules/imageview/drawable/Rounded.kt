package com.dalveren.react.modules.imageview.drawable

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import androidx.annotation.ColorInt
import kotlin.math.max

/**
 * Interface implemented by drawables that can round-up themselves. For example, if a drawable needs
 * to be displayed as a circle it should implement this interface and set a flag to clip its shape
 * to a circle during its draw time.
 */
interface Rounded {
    /**
     * Sets corners radii.
     *
     * @param topLeft top-left corner radius
     * @param topRight top-right corner radius
     * @param bottomRight bottom-right corner radius
     * @param bottomLeft bottom-left corner radius
     */
    fun setCornerRadius(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    )
    /**
     * Sets the width of the border in pixels.
     * @param width The width in pixels.
     */
    fun setBorderWidth(width: Float)
    /**
     * Sets the color of the border in non-pressed state.
     * @param color The color
     */
    fun setBorderColor(@ColorInt color: Int)
    /**
     * Sets the list of colors used to display the border in different states.
     * @param colors The ColorStates to set.
     */
    fun setBorderColor(colors: ColorStateList)
    /**
     * Sets the color used to overlay the content.
     *
     * @param color The color.
     */
    fun setOverlayColor(color: Int)

    companion object {
        /** Default radius.  */
        const val DEFAULT_RADIUS = 0f

        /** Default border color.  */
        const val DEFAULT_BORDER_COLOR = Color.TRANSPARENT

        /** Default overlay color.  */
        const val DEFAULT_OVERLAY_COLOR = Color.TRANSPARENT

        /**
         * Wraps a [Drawable] into a [Rounded] if possible.
         *
         * If [Rounded] not applicable, returns the original [Drawable].
         *
         * @param drawable The drawable to wrap.
         */
        fun fromDrawable(drawable: Drawable?): Drawable? {
            if (drawable == null) {
                return null
            }
            if (drawable is Rounded) {
                return drawable
            }
            if (drawable is LayerDrawable) {
                val layerDrawable = drawable
                val numLayers = layerDrawable.numberOfLayers
                // Layers can be replaced by index directly from API 23; older releases can only
                // replace a layer by its id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (i in 0 until numLayers) {
                        val childDrawable = layerDrawable.getDrawable(i)
                        // Each child is wrapped recursively, so nested layer drawables are also
                        // rewritten in place.
                        layerDrawable.setDrawable(i, fromDrawable(childDrawable))
                    }
                } else {
                    for (i in 0 until numLayers) {
                        // Before API 23, layers without an id (-1) take their index as id so that
                        // setDrawableByLayerId can reach them.
                        if (layerDrawable.getId(i) == -1) {
                            layerDrawable.setId(i, i)
                        }
                    }
                    for (i in 0 until numLayers) {
                        val childDrawable = layerDrawable.getDrawable(i)
                        layerDrawable.setDrawableByLayerId(layerDrawable.getId(i), fromDrawable(childDrawable))
                    }
                }
                // The same LayerDrawable instance is returned, now holding the wrapped children.
                return drawable
            }
            // A callback or animatable drawable would stop updating if it were flattened into one
            // bitmap, so it is wrapped and keeps forwarding to the original.
            if (drawable is Drawable.Callback || drawable is Animatable) {
                return RoundedForwardingDrawable(drawable)
            }
            // Any other drawable is drawn into a bitmap once; if that fails, the original drawable
            // is returned without rounding.
            val bitmap = drawableToBitmap(drawable)
            return if (bitmap != null) {
                fromBitmap(bitmap)
            } else drawable
        }

        /**
         * Wrap a [Bitmap] into a [Rounded].
         *
         * @param bitmap The bitmap to wrap.
         */
        fun fromBitmap(bitmap: Bitmap?): RoundedBitmapDrawable? {
            // A null bitmap gives null rather than an empty drawable.
            return bitmap?.let {
                RoundedBitmapDrawable(it)
            }
        }

        /**
         * Converts a drawable to a bitmap.
         *
         * If the drawable is a [BitmapDrawable], the stored bitmap will be returned.
         * Otherwise, a new bitmap will be created and rendered into.
         *
         * The new bitmap will have at least 2 pixels in each dimension. If the drawable has no size
         * (e.g. a color drawable), it will be rendered into a 2x2 bitmap.
         *
         * @param drawable Drawable that should be converted into a bitmap
         * @return The bitmap that was extracted or rendered
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap? {
            // This bitmap may be null if the BitmapDrawable holds none.
            if (drawable is BitmapDrawable) {
                // Return the bitmap field if we have access to it
                return drawable.bitmap
            }

            // We have to create a new bitmap.
            // But to avoid resulting in an unusable 0x0 bitmap, use a 2x2 bitmap as a minimum
            val width = max(drawable.intrinsicWidth, 2)
            // Intrinsic size is -1 when the drawable has none. For example, a drawable of 100 by
            // -1 renders into a 100x2 bitmap.
            val height = max(drawable.intrinsicHeight, 2)
            return try {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // This overwrites the bounds of the caller's drawable with the bitmap size.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                Log.w("RoundedBitmapDrawable", "Failed to create bitmap from drawable!")
                null
            }
        }
    }
}
