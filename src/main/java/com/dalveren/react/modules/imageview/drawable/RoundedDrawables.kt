package com.dalveren.react.modules.imageview.drawable

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable

/** The corner radii, border and overlay colour a [Rounded] drawable draws with. */
internal class RoundedParams : Rounded {
    private val radii = FloatArray(8) { Rounded.DEFAULT_RADIUS }
    private var borderWidth = 0f
    private var borderColors: ColorStateList = ColorStateList.valueOf(Rounded.DEFAULT_BORDER_COLOR)
    private var overlayColor = Rounded.DEFAULT_OVERLAY_COLOR
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Called after each change, so the drawable redraws. */
    var onChange: () -> Unit = {}

    override fun setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .copyInto(radii)
        onChange()
    }

    override fun setBorderWidth(width: Float) {
        borderWidth = width
        onChange()
    }

    override fun setBorderColor(color: Int) {
        borderColors = ColorStateList.valueOf(color)
        onChange()
    }

    override fun setBorderColor(colors: ColorStateList) {
        borderColors = colors
        onChange()
    }

    override fun setOverlayColor(color: Int) {
        overlayColor = color
        onChange()
    }

    private fun outline(bounds: Rect, inset: Float = 0f) = Path().apply {
        addRoundRect(RectF(bounds).apply { inset(inset, inset) }, radii, Path.Direction.CW)
    }

    /** Draws [content] clipped to the rounded bounds, then the overlay outside the corners and the border. */
    fun draw(canvas: Canvas, bounds: Rect, state: IntArray, content: (Canvas) -> Unit) {
        val count = canvas.save()
        canvas.clipPath(outline(bounds))
        content(canvas)
        canvas.restoreToCount(count)
        if (overlayColor != Color.TRANSPARENT) {
            paint.style = Paint.Style.FILL
            paint.color = overlayColor
            val overlayCount = canvas.save()
            canvas.clipRect(bounds)
            canvas.drawPath(outline(bounds).apply { fillType = Path.FillType.INVERSE_WINDING }, paint)
            canvas.restoreToCount(overlayCount)
        }
        if (borderWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth
            paint.color = borderColors.getColorForState(state, borderColors.defaultColor)
            canvas.drawPath(outline(bounds, borderWidth / 2), paint)
        }
    }
}

/** A bitmap drawn with rounded corners, a border and an overlay colour. */
class RoundedBitmapDrawable private constructor(bitmap: Bitmap, private val params: RoundedParams) :
    BitmapDrawable(null as Resources?, bitmap), Rounded by params {
    constructor(bitmap: Bitmap) : this(bitmap, RoundedParams())

    init {
        params.onChange = ::invalidateSelf
    }

    override fun draw(canvas: Canvas) = params.draw(canvas, bounds, state) { super.draw(it) }
}

/**
 * Wraps a drawable that must keep updating (an animation, a drawable with callbacks) and draws it
 * with rounded corners, a border and an overlay colour.
 */
class RoundedForwardingDrawable private constructor(drawable: Drawable, private val params: RoundedParams) :
    InsetDrawable(drawable, 0), Rounded by params {
    constructor(drawable: Drawable) : this(drawable, RoundedParams())

    init {
        params.onChange = ::invalidateSelf
    }

    override fun draw(canvas: Canvas) = params.draw(canvas, bounds, state) { super.draw(it) }
}
