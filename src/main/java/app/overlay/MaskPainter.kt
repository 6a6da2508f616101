/*
 * Paints everything outside a capture rectangle with maskPaint and leaves the rectangle itself
 * unpainted.
 */
package app.overlay

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

object MaskPainter {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#6A000000")
    }

    fun drawOutsideMask(
        canvas: Canvas,
        captureRect: Rect,
        width: Int,
        height: Int
    ) {
        // Four non-overlapping bands: full-width strips above and below, and side strips only as
        // tall as the rectangle, so no area is painted twice.
        canvas.drawRect(0f, 0f, width.toFloat(), captureRect.top.toFloat(), maskPaint)
        canvas.drawRect(
            0f,
            captureRect.top.toFloat(),
            captureRect.left.toFloat(),
            captureRect.bottom.toFloat(),
            maskPaint
        )
        canvas.drawRect(
            captureRect.right.toFloat(),
            captureRect.top.toFloat(),
            width.toFloat(),
            captureRect.bottom.toFloat(),
            maskPaint
        )
        canvas.drawRect(0f, captureRect.bottom.toFloat(), width.toFloat(), height.toFloat(), maskPaint)
    }
}
