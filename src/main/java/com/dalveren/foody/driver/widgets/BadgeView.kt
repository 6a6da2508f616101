/*
 * Draws one filled, anti-aliased circle centred in the view, using a radius and colour read once
 * from the BadgeView styleable during construction; nothing in the class changes them afterwards.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.AppContextHolder
import density.DensityUtils
import com.dalveren.foody.driver.my.R

class BadgeView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    private var radius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        loadAttributes(attributeSet)
    }

    /**
     * Integer halving truncates, so a 25 px wide view centres at x = 12. The radius is not limited
     * to the view bounds, so a larger one is clipped.
     */
    override fun onDraw(canvas: Canvas) {
        val cx = width / 2
        val cy = height / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, paint)
    }

    private fun loadAttributes(attributeSet: AttributeSet?) {
        // With a null attribute set both fallbacks apply: dp2px of 4 and R.color.red.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.BadgeView)
        // styleable index 1 is the radius, index 0 the color
        radius = ta.getDimension(
            1,
            DensityUtils.dp2px(AppContextHolder.getAppContext(), 4).toFloat()
        )
        paint.color = ta.getColor(0, resources.getColor(R.color.red))
        ta.recycle()
    }

    companion object {

    }
}
