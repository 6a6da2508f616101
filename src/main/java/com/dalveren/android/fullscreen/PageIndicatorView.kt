/*
 * Draws a row of page dots. setIndicators adds one inactive dot per page and keeps them in a list
 * whose order matches the child views. updateIndicator restyles one dot by its index. Only the
 * named dot changes, so a caller moving pages must deactivate the old dot and activate the new
 * one.
 */
package com.dalveren.android.fullscreen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.res.ids.IndicatorDrawables
import il.DensityUtils

internal class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val dotSize: Int = DensityUtils.dpToPx(context, 6)
    private val dotMargin: Int = DensityUtils.dpToPx(context, 4)
    private val indicators: MutableList<View> = mutableListOf()

    fun updateIndicator(currentPosition: Int, setActivated: Boolean) {
        // Positions outside the list are ignored; with three dots, index 3 or -1 changes nothing.
        if (currentPosition in 0 until indicators.size) {
            val indicator = indicators[currentPosition]
            if (setActivated) {
                indicator.setBackgroundResource(
                        IndicatorDrawables.activeDot
                )
            } else {
                indicator.setBackgroundResource(
                        IndicatorDrawables.inactiveDot
                )
            }
        }
    }

    fun setIndicators(size: Int) {
        // Dots are appended, so a second call adds to the existing ones; a size of 0 or less adds
        // none.
        for (i in 1..size) {
            val indicator = View(context)
            indicator.setBackgroundResource(IndicatorDrawables.inactiveDot)

            // Each dot is 6dp square with 4dp on every side, giving 8dp between neighbouring dots.
            val layoutParams = LayoutParams(dotSize, dotSize)
            layoutParams.leftMargin = dotMargin
            layoutParams.rightMargin = dotMargin
            layoutParams.topMargin = dotMargin
            layoutParams.bottomMargin = dotMargin

            this@PageIndicatorView.addView(indicator, layoutParams)
            indicators.add(indicator)
        }
    }
}
