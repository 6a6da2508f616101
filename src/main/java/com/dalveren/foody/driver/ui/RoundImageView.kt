/*
 * Draws an image inside a circular or rounded-rectangle clip, with an optional stroked border on
 * top. Styled attributes are read once at construction. When the view is a circle, onMeasure
 * forces a square size, and onSizeChanged fills in a radius of half the shorter side if none was
 * set. onDraw then builds the clip and border paths from the radii and padding, clips the canvas,
 * draws the image, and strokes the border.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.flags.StyleableAttrIds

/**
 * An ImageView clipped to a circle or to a rectangle with rounded corners, with an optional border.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * These paths and rects are reset and reused on each draw; borderPath is filled only in the
     * rounded-rectangle branch.
     */
    private val clipPath = Path()
    private val clipRect = RectF()

    private val borderPath = Path()
    private val borderRect = RectF()

    private var isCircle: Boolean = false
    private var borderColor = 0
    private var borderWidth = 0.0f
    private var radius = 0.0f
    private var topLeftRadius = 0.0f
    private var topRightRadius = 0.0f
    private var bottomLeftRadius = 0.0f
    private var bottomRightRadius = 0.0f

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.roundImageView)
        // The numbers are positions in the StyleableAttrIds.roundImageView array, so that array's
        // order decides which attribute fills each field.
        isCircle = typedArray.getBoolean(5, false)
        borderColor = typedArray.getColor(0, 0)
        borderWidth = typedArray.getDimension(1, 0.0f)
        radius = typedArray.getDimension(4, 0.0f)
        topLeftRadius = typedArray.getDimension(6, 0.0f)
        topRightRadius = typedArray.getDimension(7, 0.0f)
        bottomLeftRadius = typedArray.getDimension(2, 0.0f)
        bottomRightRadius = typedArray.getDimension(3, 0.0f)
        typedArray.recycle()
        setupBorderPaint()
    }

    /**
     * 设置边框画笔
     */
    private fun setupBorderPaint() {
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth
        // A stroke is centred on its path, so half of borderWidth falls on each side.
        borderPaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        /**
         * 设置裁剪
         */
        val borderOffset = borderWidth / 2
        // With every radius at zero, no clip is applied and the image draws as a plain rectangle.
        if (radius > 0 || topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            clipPath.reset()
            borderPath.reset()
            // The circle is centred at (radius, radius), so it starts at the top-left corner and
            // does not account for padding.
            if (isCircle) {
                // 裁剪成圆形
                clipPath.addCircle(radius, radius, radius, Path.Direction.CW)
            } else {
                // 分别的圆角半径
                val radii = FloatArray(8)
                // A corner left at 0 takes the shared radius, and the field itself is overwritten,
                // so later draws see the substituted value.
                if (topLeftRadius == 0f) {
                    topLeftRadius = radius
                }
                if (topRightRadius == 0f) {
                    topRightRadius = radius
                }
                if (bottomLeftRadius == 0f) {
                    bottomLeftRadius = radius
                }
                if (bottomRightRadius == 0f) {
                    bottomRightRadius = radius
                }
                // Path.addRoundRect expects x/y radius pairs clockwise from top-left: top-left,
                // top-right, bottom-right, bottom-left.
                radii[0] = topLeftRadius
                radii[1] = topLeftRadius

                radii[2] = topRightRadius
                radii[3] = topRightRadius

                radii[4] = bottomRightRadius
                radii[5] = bottomRightRadius

                radii[6] = bottomLeftRadius
                radii[7] = bottomLeftRadius

                borderRect.set(
                    paddingLeft + borderOffset,
                    paddingTop + borderOffset,
                    measuredWidth.toFloat() - paddingRight - borderOffset,
                    measuredHeight.toFloat() - paddingBottom - borderOffset,
                )
                borderPath.addRoundRect(borderRect, radii, Path.Direction.CW)
                // The clip rect extends past the border rect by the offset, so rounded corners
                // grow by the same amount to stay concentric. Example: radius 10 and width 4 give
                // a border radius of 10 and a clip radius of 12, while square corners stay square.
                if (borderOffset > 0) {
                    for (i in radii.indices) {
                        if (radii[i] > 0) {
                            radii[i] = radii[i] + borderOffset
                        }
                    }
                }

                clipRect.set(
                    paddingLeft.toFloat(),
                    paddingTop.toFloat(),
                    measuredWidth.toFloat() - paddingRight,
                    measuredHeight.toFloat() - paddingBottom
                )
                clipPath.addRoundRect(clipRect, radii, Path.Direction.CW)
            }
            // Clipping before super.onDraw cuts the image itself.
            canvas.clipPath(clipPath)
        }

        super.onDraw(canvas)

        if (borderWidth > 0) {
            if (isCircle) {
                // Shrinking the radius by the offset puts the stroke's outer edge on the clip
                // circle. Example: radius 50 and width 4 draw at 48, so the stroke spans 46 to 50.
                canvas.drawCircle(radius, radius, radius - borderOffset, borderPaint)
            } else {
                canvas.drawPath(borderPath, borderPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        /**
         * 设置为圆形时，强制宽高相等，使用宽高的最小值
         */
        if (isCircle && widthSize > 0 && heightSize > 0 && widthSize != heightSize) {
            // Example: 200 by 120 becomes 120 by 120, whatever the measure-spec mode. Zero or
            // already equal sizes go to the normal measure.
            val upperOverflow = widthSize.coerceAtMost(heightSize)
            setMeasuredDimension(upperOverflow, upperOverflow)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // This applies only when no radius was configured. Example: 120 by 120 gives 60, and later
        // size changes keep that value because it is now positive.
        if (isCircle && radius <= 0) {
            radius = width.coerceAtMost(height) / 2.0F
        }
    }
}
