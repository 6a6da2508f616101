/*
 * A ConstraintLayout that fills its whole area with a translucent overlay color and cuts a
 * transparent rounded hole where one target descendant sits. onLayout copies the target's hit rect
 * into childHitRect, and onDraw paints the overlay and then clears that rect with a CLEAR-mode
 * paint. Until a layout pass has found the target, the rect stays empty and nothing is cleared.
 */
package com.dalveren.foody.driver.camera.view

import com.dalveren.foody.driver.my.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class OverlapEraserView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * This default never takes effect: init always overwrites it, with transparent when the
     * attribute is absent.
     */
    private var overlayColor: Int = Color.parseColor("#80000000")
    /**
     * With NO_ID, findViewById returns null, so the hole rect stays empty.
     */
    private var targetViewId: Int = View.NO_ID
    /**
     * getHitRect reports offsets relative to the target's own parent, so they match this canvas
     * only when the target is a direct child.
     */
    private var childHitRect: Rect = Rect()
    private var erasePaint: Paint? = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    companion object {
        private const val CORNER_RADIUS = 6f
    }

    init {
        // ViewGroups skip onDraw by default; without this the overlay would never be painted.
        setWillNotDraw(false)
        context.obtainStyledAttributes(attrs, R.styleable.OverlapEraserView).apply {
            // Indexes 0 and 1 follow the attribute order in the OverlapEraserView styleable.
            overlayColor = getColor(0, Color.TRANSPARENT)
            targetViewId = getResourceId(1, NO_ID)
            recycle()
        }
        // A software layer makes the CLEAR xfermode punch real transparency instead of black
        // pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // fill the whole canvas with the overlay color
        canvas.drawColor(overlayColor)

        // clear a rounded hole over the target view
        erasePaint?.let {
            canvas.drawRoundRect(
                childHitRect.left.toFloat(),
                childHitRect.top.toFloat(),
                childHitRect.right.toFloat(),
                childHitRect.bottom.toFloat(),
                CORNER_RADIUS,
                CORNER_RADIUS,
                it
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rect is refreshed on every layout, so the hole follows the target when it moves or
        // resizes.
        findViewById<View>(targetViewId)?.let {
            //calculate the relative position of the target view, and get the hit rect
            it.getHitRect(childHitRect)
        }
    }
}
