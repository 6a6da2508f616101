/*
 * A TextView that, when it has an offscreen NonClippingCanvas, draws its text into that canvas's
 * bitmap and then copies the bitmap onto the real canvas; otherwise it draws normally.
 * onSizeChanged replaces the bitmap whenever the view's dimensions change, so the bitmap matches
 * the view size.
 */
package com.dalveren.sz.sysalia.ui.view.fontpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import font.picker.NonClippingCanvas

class SSZNonClippableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @JvmField
    var bitmapCanvas: NonClippingCanvas? = null

    override fun onDraw(canvas: Canvas) {
        bitmapCanvas?.apply {
            // Erases the previous frame's pixels so that text from earlier draws does not pile up.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            super.onDraw(this)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
        } ?: super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        if (w != oldw || h != oldh) {
            // A zero width or height passes this check, but createBitmap rejects it, so the catch
            // leaves bitmapCanvas null and onDraw falls back to direct drawing.
            if (w >= 0 && h >= 0) {
                bitmapCanvas?.bitmap?.recycle()
                try {
                    Bitmap.createBitmap(
                        w, h,
                        Bitmap.Config.ARGB_8888
                    )?.let {
                        bitmapCanvas = NonClippingCanvas(it)
                    }
                } catch (e: Throwable) {
                    bitmapCanvas?.bitmap?.recycle()
                    bitmapCanvas = null
                }
            }
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
