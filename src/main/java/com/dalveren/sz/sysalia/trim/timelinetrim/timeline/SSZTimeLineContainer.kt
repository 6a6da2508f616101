/*
 * A ViewGroup whose measuring and drawing defer to the base class and whose layout step places no
 * children.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup

class SSZTimeLineContainer : ViewGroup {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    // . 设置布局大小
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base measure ignores children and sizes from the suggested minimum and the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

}
