/*
 * A LinearLayout whose measured height is capped. The cap comes from a styled dimension or,
 * failing that, from a styled ratio times the screen height, and is read once when the view is
 * built. onMeasure only lowers the incoming height limit and leaves the rest of measuring to
 * LinearLayout.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.flags.StyleableAttrIds
import app.screen.ScreenUtils

class MaxHeightLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var maxHeight: Int = 0
    var heightRatio = 0f


    init {
        val styledAttrs = context.theme.obtainStyledAttributes(
            attrs,
            StyleableAttrIds.maxHeightLinearLayout,
            0,
            0
        )
        try {
            maxHeight = styledAttrs.getDimensionPixelSize(0, 0)
            // Without a fixed max height, fall back to a fraction of the screen height
            if (maxHeight == 0) {
                heightRatio = styledAttrs.getFloat(1, 0f)
                // Example: a ratio of 0.6 on a 2000 px screen gives maxHeight 1200. A ratio of 0
                // leaves maxHeight at 0, which turns the cap off.
                maxHeight = (heightRatio * ScreenUtils().getScreenHeight()).toInt()
            }
        } finally {
            styledAttrs.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // With maxHeight 1200, an incoming size of 1800 in any mode becomes AT_MOST 1200.
            // Sizes at or below 1200 pass through with their mode unchanged.
            if (height > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
