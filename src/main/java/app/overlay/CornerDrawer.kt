/*
 * Draws four L-shaped corner brackets around a capture rectangle on a Canvas. drawCorners clamps
 * the arm lengths to the rectangle and then calls one helper per corner. Each helper fills two
 * rectangles for the arms and a quarter-circle pie at the inner corner, using setArcBounds. The
 * caller's Rect and RectF are reused as scratch for every shape, so each draw call has to come
 * right after its set call.
 */
package app.overlay

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

object CornerDrawer {
    fun drawBottomLeftCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        rectF: RectF,
        left: Int,
        bottom: Int,
        cornerSize: Array<Int>,
        cornerWeight: Int
    ) {
        val top = bottom - cornerSize[1] - cornerWeight
        val innerX = left + cornerWeight
        val innerY = bottom - cornerWeight
        rect.set(left, top, innerX, innerY)
        canvas.drawRect(rect, paint)
        rect.set(innerX, innerY, left + cornerSize[0] + cornerWeight, bottom)
        canvas.drawRect(rect, paint)

        setArcBounds(rectF, innerX, innerY, cornerWeight)
        // From 90° to 180° is the lower-left quarter.
        canvas.drawArc(rectF, 90f, 90f, true, paint)
    }

    fun drawBottomRightCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        rectF: RectF,
        right: Int,
        bottom: Int,
        cornerSize: Array<Int>,
        cornerWeight: Int
    ) {
        val innerX = right - cornerWeight
        val top = bottom - cornerSize[1] - cornerWeight
        val innerY = bottom - cornerWeight
        rect.set(innerX, top, right, innerY)
        canvas.drawRect(rect, paint)
        rect.set(right - cornerSize[0] - cornerWeight, innerY, innerX, bottom)
        canvas.drawRect(rect, paint)

        setArcBounds(rectF, innerX, innerY, cornerWeight)
        // From 0° to 90° is the lower-right quarter.
        canvas.drawArc(rectF, 0f, 90f, true, paint)
    }

    fun drawCorners(
        canvas: Canvas,
        paint: Paint,
        rectF: RectF,
        captureRect: Rect,
        cornerSize: Int,
        cornerWeight: Int
    ) {
        val left = captureRect.left
        val top = captureRect.top
        val right = captureRect.right
        val bottom = captureRect.bottom
        // A fresh Rect is made for each call and shared by the four helpers.
        val rect = Rect()

        // Index 0 is the horizontal arm length and index 1 the vertical one. Each is capped at
        // half the side minus the weight: a 60-wide rectangle with size 40 and weight 8 gives 30 -
        // 8 = 22, so opposite arms end exactly at the midpoint.
        val xCorner = minOf(cornerSize, (right - left shr 1) - cornerWeight)
        val yCorner = minOf(cornerSize, (bottom - top shr 1) - cornerWeight)
        val cornerSizes = arrayOf(xCorner, yCorner)

        drawTopLeftCorner(canvas, paint, rect, rectF, left, top, cornerSizes, cornerWeight)
        drawTopRightCorner(canvas, paint, rect, rectF, right, top, cornerSizes, cornerWeight)
        drawBottomLeftCorner(canvas, paint, rect, rectF, left, bottom, cornerSizes, cornerWeight)
        drawBottomRightCorner(canvas, paint, rect, rectF, right, bottom, cornerSizes, cornerWeight)
    }

    fun drawTopLeftCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        rectF: RectF,
        left: Int,
        top: Int,
        cornerSize: Array<Int>,
        cornerWeight: Int
    ) {
        // With left 100, top 200, weight 8 and arms of 40, the horizontal bar spans 108..148 by
        // 200..208 and the vertical bar spans 100..108 by 208..248, with the pie centred at
        // (108,208).
        val innerX = left + cornerWeight
        val innerY = top + cornerWeight
        rect.set(innerX, top, cornerSize[0] + left + cornerWeight, innerY)
        canvas.drawRect(rect, paint)
        rect.set(left, innerY, innerX, top + cornerSize[1] + cornerWeight)
        canvas.drawRect(rect, paint)

        setArcBounds(rectF, innerX, innerY, cornerWeight)
        // Canvas angles run clockwise from 3 o'clock, so 180° to 270° is the upper-left quarter,
        // which rounds the outer corner.
        canvas.drawArc(rectF, 180f, 90f, true, paint)
    }

    fun drawTopRightCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        rectF: RectF,
        right: Int,
        top: Int,
        cornerSize: Array<Int>,
        cornerWeight: Int
    ) {
        val innerX = right - cornerWeight
        val innerY = top + cornerWeight
        rect.set(right - cornerSize[0] - cornerWeight, top, innerX, innerY)
        canvas.drawRect(rect, paint)
        rect.set(innerX, innerY, right, top + cornerSize[1] + cornerWeight)
        canvas.drawRect(rect, paint)

        setArcBounds(rectF, innerX, innerY, cornerWeight)
        // From 270° to 360° is the upper-right quarter.
        canvas.drawArc(rectF, 270f, 90f, true, paint)
    }

    /**
     * A square of side twice the weight, centred on the inner corner point; one quarter of this
     * pie fills exactly the gap left between the two arms.
     */
    fun setArcBounds(rectF: RectF, left: Int, top: Int, cornerWeight: Int) {
        rectF.set(
            (left - cornerWeight).toFloat(),
            (top - cornerWeight).toFloat(),
            (left + cornerWeight).toFloat(),
            (top + cornerWeight).toFloat()
        )
    }
}
