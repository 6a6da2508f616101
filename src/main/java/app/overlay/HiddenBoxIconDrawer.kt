/*
 * Stamps one icon bitmap at the centre of each HiddenBox, scaled to an iconSize square.
 * drawHiddenIcons goes through the boxes in list order and hands each one to drawIconCentered.
 */
package app.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.res.drawables.HiddenBox

object HiddenBoxIconDrawer {

    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private val iconPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
    }

    fun drawIconCentered(
        canvas: Canvas,
        hiddenBox: HiddenBox,
        iconBitmap: Bitmap,
        iconSize: Int
    ) {
        // The centre uses integer halving: a box at left 10 with width 51 centres at 35, and
        // iconSize 24 gives the span 23..47.
        val centerX = hiddenBox.left + (hiddenBox.width shr 1)
        val centerY = hiddenBox.top + (hiddenBox.height shr 1)
        val halfSize = iconSize / 2f

        // A null source rect scales the whole bitmap into the square, whatever its own aspect
        // ratio.
        canvas.drawBitmap(
            iconBitmap,
            null,
            RectF(
                centerX - halfSize,
                centerY - halfSize,
                centerX + halfSize,
                centerY + halfSize
            ),
            iconPaint
        )
    }

    fun drawHiddenIcons(
        canvas: Canvas,
        hiddenBoxes: List<HiddenBox>,
        iconBitmap: Bitmap,
        iconSize: Int
    ) {
        hiddenBoxes.forEach { hiddenBox ->
            drawIconCentered(
                canvas = canvas,
                hiddenBox = hiddenBox,
                iconBitmap = iconBitmap,
                iconSize = iconSize
            )
        }
    }
}
