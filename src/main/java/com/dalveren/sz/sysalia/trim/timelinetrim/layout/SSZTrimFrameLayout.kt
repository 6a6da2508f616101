package com.dalveren.sz.sysalia.trim.timelinetrim.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame layout that takes a fixed size in pixels (the timeline's width) once one is set. */
class SSZTrimFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private var specificWidth = -1
    private var specificHeight = -1

    fun setSpecificDimen(width: Int, height: Int) {
        specificWidth = width
        specificHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (specificWidth >= 0 && specificHeight >= 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(specificWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(specificHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
